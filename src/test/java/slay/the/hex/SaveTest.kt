package slay.the.hex

import org.junit.Assert.assertEquals
import org.junit.Test

class SaveTest {

    private fun position(game: TestGame) = game.board.fields.iteratorActiveFields()
        .map { "${it.row},${it.col}:${it.fraction}:${it.unitInside?.unitType}:${it.province?.balance}" }.toList()

    @Test
    fun movesAreSavedAndANewStartResumesTheLevelAtTheLastStep() {
        val game = level(2)
        game.tap(game.screen.bottomPanel.buttonEndTurn)
        val played = position(game)
        Thread.sleep(2100)
        game.frames()
        while (SavesManager.flushLock) Thread.sleep(20)

        val resumed = TestGame(game.dataDir).start()
        assertEquals(2, resumed.board.level)
        assertEquals(played, position(resumed))
    }
}
