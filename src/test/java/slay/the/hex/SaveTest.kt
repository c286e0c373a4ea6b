package slay.the.hex

import org.junit.Assert.assertEquals
import org.junit.Test

class SaveTest {

    @Test
    fun movesAreSavedAndANewStartResumesTheLevelAtTheLastStep() {
        val game = level(2)
        game.tap(game.screen.bottomPanel.buttonEndTurn)
        val played = game.position()
        game.saved()

        val resumed = TestGame(game.dataDir).start()
        assertEquals(2, resumed.board.level)
        assertEquals(played, resumed.position())
    }
}
