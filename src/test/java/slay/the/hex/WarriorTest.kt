/*
 * Checks how the player's warriors move, by tap-and-tap and by drag. A warrior takes an enemy
 * field weaker than itself, and that ends its move. A move onto a field held by an equal unit, or
 * one out of reach, is refused. Merged strength is capped at four, and clearing a tree ends the
 * move.
 */
package slay.the.hex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.HandInfo

class WarriorTest {
    /**
     * Row 0 holds fraction 1's town, plain field and MAN2 facing fraction 2's MAN, plain field and
     * town. Row 1 holds another fraction 1 MAN.
     */
    private val battle = """
        1:TOWN 1 1:MAN2 2:MAN 2 2:TOWN
        1 1:MAN . 2
        """

    @Test
    fun aWarriorIsPickedOrDraggedAndTakesAWeakerField() {
        val game = level()
        game.scenario(battle)
        game.board.fields.activateAllUnits()
        game.tap(0, 2)
        game.tap(0, 3)
        val taken = game.field(0, 3)
        assertEquals(UnitType.MAN2, taken.unitInside?.unitType)
        assertEquals(Params.fractionPlayer, taken.fraction)
        assertNull(game.field(0, 2).unitInside)
        assertFalse("taking a field ends the warrior's move", taken.unitInside!!.active)
        // Fraction 2's province shrinks from four fields to three.
        assertEquals(3, game.field(0, 4).province!!.fields.size)

        // The MAN at (1, 1) joins the MAN2 now on (0, 3) and makes MAN3.
        game.drag(game.on(1, 1), game.on(0, 3))
        assertEquals("merged", UnitType.MAN3, taken.unitInside?.unitType)
        assertNull(game.field(1, 1).unitInside)
    }

    @Test
    fun aWarriorReachesOnlyWeakerFieldsOneStepOutsideItsProvince() {
        val game = level()
        game.scenario(battle)
        game.board.fields.activateAllUnits()
        game.tap(1, 1)
        game.tap(0, 3)
        assertEquals("a man can't take a field a man holds", UnitType.MAN, game.field(0, 3).unitInside?.unitType)
        assertEquals(UnitType.MAN, game.field(1, 1).unitInside?.unitType)
        // After a refused move, no unit is left held in the hand.
        assertNull(HandInfo.fieldUnit)

        game.tap(0, 2)
        // Field (0, 4) is out of the MAN2's reach, so it stays with fraction 2 and the warrior
        // stays on (0, 2).
        game.tap(0, 4)
        assertEquals(2, game.field(0, 4).fraction)
        assertEquals(UnitType.MAN2, game.field(0, 2).unitInside?.unitType)
    }

    @Test
    fun warriorsMergeUpToStrengthFourAndClearTrees() {
        val game = level()
        game.scenario("1:TOWN 1:MAN2 1:MAN2 1:MAN3 1:PINE 1")
        game.board.fields.activateAllUnits()
        // MAN3 onto MAN2 would make 5, above the cap of 4, so both stay where they are.
        game.drag(game.on(0, 3), game.on(0, 2))
        assertEquals("2 + 3 is over 4", UnitType.MAN3, game.field(0, 3).unitInside?.unitType)
        assertEquals(UnitType.MAN2, game.field(0, 2).unitInside?.unitType)

        game.tap(0, 1)
        game.tap(0, 2)
        assertEquals(UnitType.MAN4, game.field(0, 2).unitInside?.unitType)
        // Both MAN2s were active, so the merged MAN4 stays active.
        assertTrue(game.field(0, 2).unitInside!!.active)
        game.tap(0, 3)
        // MAN3 onto MAN4 is refused as well.
        game.tap(0, 2)
        assertEquals(UnitType.MAN3, game.field(0, 3).unitInside?.unitType)

        game.tap(0, 3)
        game.tap(0, 4)
        assertEquals(UnitType.MAN3, game.field(0, 4).unitInside?.unitType)
        assertFalse("clearing a tree ends the move", game.field(0, 4).unitInside!!.active)
        assertNull(game.field(0, 3).unitInside)
    }
}
