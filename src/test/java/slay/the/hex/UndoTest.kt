/*
 * Checks the revert button. It starts disabled, and one capture by a warrior enables it. One tap
 * then restores the captured field's fraction, both units and the enemy province, disables the
 * button again and counts one revert in the stats.
 */
package slay.the.hex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.UnitType

class UndoTest {

    @Test
    fun theRevertButtonUndoesTheLastStepUntilNoneIsLeft() {
        val game = level()
        game.scenario("1:TOWN 1 1:MAN2 2:MAN 2 2:TOWN")
        // Units must be active before the MAN2 can attack.
        game.board.fields.activateAllUnits()
        val revert = game.screen.bottomPanel.buttonRevert
        assertTrue(revert.disabled)

        game.tap(0, 2)
        game.tap(0, 3)
        assertEquals(Params.fractionPlayer, game.field(0, 3).fraction)
        assertFalse(revert.disabled)

        game.tap(revert)
        assertEquals(2, game.field(0, 3).fraction)
        assertEquals(UnitType.MAN, game.field(0, 3).unitInside?.unitType)
        assertEquals(UnitType.MAN2, game.field(0, 2).unitInside?.unitType)
        // The restored fraction 2 province again spans its MAN, its plain field and its town.
        assertEquals(3, game.field(0, 3).province!!.fields.size)
        assertTrue(revert.disabled)
        assertEquals(1, game.screen.stats.revertCount)
    }
}
