/*
 * Tests `FieldUnit` merging and the hex layout maths directly, without taps. They cover strength
 * adding up to MAN4, refusals above that and for buildings, and obstacles cleared at the cost of
 * the move. For both orientations, a point near a hex's centre must map back to the same hex, and
 * the first corner offset must land where the orientation puts it.
 */
package slay.the.hex

import com.badlogic.gdx.math.Vector2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.UnitType
import slay.the.hex.hexagon_lib.Hex
import slay.the.hex.hexagon_lib.Layout

/**
 * Rules that hold without the running game: merging units and the hex geometry that turns taps
 * into fields.
 */
class UnitRulesTest {

    @Test
    fun warriorsMergeUpToStrengthFourAndClearTreesAndGraves() {
        // The boolean is the unit's active flag.
        val man = FieldUnit(UnitType.MAN, true)
        val man2 = FieldUnit(UnitType.MAN2, true)
        // `mergeTo` returns the target unit and changes it in place. MAN (1) plus MAN2 (2) makes
        // MAN3.
        assertSame(man2, man.mergeTo(man2))
        assertEquals(UnitType.MAN3, man2.unitType)
        assertTrue(man2.active)

        val tired = FieldUnit(UnitType.MAN, false)
        // MAN (1) plus MAN3 (3) makes MAN4.
        tired.mergeTo(man2)
        assertEquals(UnitType.MAN4, man2.unitType)
        assertFalse("a merged warrior stays active only if both were", man2.active)

        // `addStrength` refuses by returning false, both at MAN4 and for a tower.
        assertFalse(FieldUnit(UnitType.MAN4).addStrength(1))
        assertFalse(FieldUnit(UnitType.TOWER).addStrength(1))

        for (obstacle in listOf(UnitType.PINE, UnitType.PALM, UnitType.GRAVE)) {
            val warrior = FieldUnit(UnitType.MAN2, true)
            // When a warrior merges into a tree or grave, the warrior comes back with its type
            // unchanged.
            assertSame(warrior, warrior.mergeTo(FieldUnit(obstacle)))
            assertEquals(UnitType.MAN2, warrior.unitType)
            assertFalse("clearing $obstacle uses up the move", warrior.active)
        }
        assertFalse(FieldUnit(UnitType.TOWN).merge(UnitType.PINE))
    }

    @Test
    fun everyHexCentreMapsBackToItsHexInBothOrientations() {
        for (orientation in listOf(Layout.flat, Layout.pointy)) {
            // The size is 60 by 45 and the origin is offset by (13, -7), so the test does not rely
            // on a square size or a zero origin.
            val layout = Layout(orientation, Vector2(60f, 45f), Vector2(13f, -7f))
            for (row in 0..6) for (col in 0..6) {
                // The offset of (10, -8) stays inside the hex, so rounding must still give q = col
                // and r = row.
                val hex = layout.pixelToHex(layout.hexToPixel(Hex(col, row)).add(10f, -8f)).hexRound()
                assertEquals(col, hex.q)
                assertEquals(row, hex.r)
            }
        }
        // The first corner lies on the right: flat on the x axis, pointy 30 degrees above it.
        assertEquals(Vector2(60f, 0f), Layout(Layout.flat, Vector2(60f, 45f), Vector2()).hexCornerOffset(0))
        val pointy = Layout(Layout.pointy, Vector2(60f, 45f), Vector2()).hexCornerOffset(0)
        // For pointy hexes the expected values are 60 * cos 30° ≈ 51.96 and 45 * sin 30° = 22.5.
        assertEquals(60f * 0.866f, pointy.x, 0.01f)
        assertEquals(45f * 0.5f, pointy.y, 0.01f)
    }
}
