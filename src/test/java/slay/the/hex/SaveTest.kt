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
        // The steps read back hold each unit's own type, as the board restored from them does.
        assertEquals(
            resumed.board.fields.iteratorActiveFields().map { it.unitInside?.unitType }.toList(),
            SavesManager.saves.last().fields.iteratorActiveFields().map { it.unitInside?.unitType }.toList()
        )
    }
}
