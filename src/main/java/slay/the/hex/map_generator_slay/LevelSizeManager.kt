/*
 * Scales the current game board's width and height into boardBounds by a factor chosen from
 * levelType: SMALL keeps the board size, MEDIUM doubles only the width, BIG doubles both and HUGE
 * triples both.
 */
package slay.the.hex.map_generator_slay

import slay.the.hex.GameBoard
import slay.the.hex.GameScreen
import slay.the.hex.data_classes.LevelType

class LevelSizeManager {
    var levelType: LevelType = LevelType.SMALL
    val boardBounds = Bounds()

    /**
     * Read from the GameScreen singleton on each access, so updateBounds uses whatever board is
     * current when called.
     */
    val board: GameBoard get() = GameScreen.instance.board

    fun updateBounds() {
        val w = board.width
        val h = board.height
        when (levelType) {
            LevelType.SMALL -> {
                boardBounds.width = w
                boardBounds.height = h
            }
            LevelType.MEDIUM -> {
                boardBounds.width = 2 * w
                boardBounds.height = h
            }
            LevelType.BIG -> {
                boardBounds.width = 2 * w
                boardBounds.height = 2 * h
            }
            LevelType.HUGE -> {
                boardBounds.width = 3 * w
                boardBounds.height = 3 * h
            }
            else -> {
                // Any other LevelType, such as LEVELS, leaves boardBounds as it was and only logs.
                println("LevelSizeManager.updateBounds(): problem")
            }
        }
    }
}
