/*
 * Checks what ending a turn does and how the computer player spends money and moves its warriors.
 * Each test first lays out a board with `game.scenario`. It then either taps the end-turn button
 * or runs one computer turn directly through `AIManager.turnFraction()` after setting
 * `AIManager.fractionId`. The assertions read back province balances, unit types and field
 * fractions. Several tests call `scenario` again on the same game, and `AIManager.fractionId`
 * keeps its value between those calls.
 */
package slay.the.hex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.UnitType

class TurnTest {

    /**
     * Counts PINE units on active fields. The scenario in the first test places two pines, so a
     * count above 2 shows that at least one tree grew.
     */
    private fun pines(game: TestGame) = game.board.fields.iteratorActiveFields().count { it.unitInside?.unitType == UnitType.PINE }

    @Test
    fun endingTheTurnPaysProfitsPlaysTheComputerGrowsTreesAndWakesWarriors() {
        val game = level()
        game.scenario(
            """
            1:TOWN 1 1 1:MAN . 2:TOWN 2 2 3
            . . . . . . . . .
            1:TOWN 1:MAN4 1
            . . . . . . . . .
            0 3 0:PINE 3 0 3 0:PINE 3
            4 5 4 5 4 5 4 5
            . . . . . . . . .
            0:TOWN 0 0 3
            """
        )
        // This is the province holding the fraction 2 town at (0, 5), taken before the turn so its
        // balance can be checked afterwards.
        val computer = game.field(0, 5).province!!
        game.tap(game.screen.bottomPanel.buttonEndTurn)

        assertEquals(12, game.field(0, 0).province!!.balance)
        // Field (2, 1) starts as a MAN4 of fraction 1, and the next assertion expects that
        // province's balance to be 0 once the upkeep is charged.
        assertEquals("upkeep over balance kills the warriors", UnitType.GRAVE, game.field(2, 1).unitInside?.unitType)
        assertEquals(0, game.field(2, 0).province!!.balance)
        // Field (0, 8) starts as a plain fraction 3 field, so finding a fraction 2 MAN there means
        // the computer both bought and attacked.
        assertEquals("the computer bought a man and took a field", UnitType.MAN, game.field(0, 8).unitInside?.unitType)
        assertEquals(2, game.field(0, 8).fraction)
        assertEquals(3, computer.balance)
        // Field (7, 3) starts as fraction 3, next to fraction 0's fields.
        assertEquals("fraction 0 plays too", 0, game.field(7, 3).fraction)
        assertTrue(pines(game) > 2)
        assertTrue(game.field(0, 3).unitInside!!.active)
        // One tap of the end-turn button advances the turn counter from 0 to 1.
        assertEquals(1, game.screen.stats.turn)
    }

    @Test
    fun theComputerBuysWhatItCanAffordAndAttacksTheMostExposedField() {
        val game = level()
        game.scenario(
            """
            3 2:TOWN 2 4
            . 5
            """
        )
        // Runs one computer turn for fraction 2 without going through the end-turn button.
        AIManager.fractionId = 2
        AIManager.turnFraction()
        // Field (1, 1) is the fraction 5 field below the town, and two fraction 2 fields border
        // it.
        assertEquals("two of its fields border this one", UnitType.MAN, game.field(1, 1).unitInside?.unitType)
        assertEquals(2, game.field(1, 1).fraction)
        assertEquals(0, game.field(0, 1).province!!.balance)

        game.scenario(
            """
            3 2:TOWN 2:MAN3
            . 5
            """
        )
        AIManager.turnFraction()
        assertEquals("with one warrior it buys a man all the same", UnitType.MAN, game.field(1, 1).unitInside?.unitType)

        game.scenario(
            """
            3 2:TOWN 2:MAN3 2:MAN
            . 5
            """
        )
        AIManager.turnFraction()
        // After the MAN3 and the MAN, one more man's upkeep would leave the province short. It
        // buys nothing, and the balance stays at 10.
        assertNull("a man would bankrupt it", game.field(1, 1).unitInside)
        assertEquals(10, game.field(0, 1).province!!.balance)
    }

    @Test
    fun theComputerBuildsTowersWhereTheyGuardMostFields() {
        val game = level()
        game.scenario(
            """
            . 2 2
            2 2 2
            2:TOWN 2
            """
        )
        // The expected balance of 0 after the tower is built means these 15 are spent exactly.
        game.field(1, 1).province!!.balance = 15
        AIManager.fractionId = 2
        AIManager.turnFraction()
        assertEquals(UnitType.TOWER, game.field(1, 1).unitInside?.unitType)
        assertEquals(0, game.field(1, 1).province!!.balance)
    }

    @Test
    fun computerWarriorsClearPalmsFirstThenAttack() {
        val game = level()
        game.scenario("3 2:TOWN 2:MAN 2:PALM")
        // Units must be active or the computer's warrior cannot move.
        game.board.fields.activateAllUnits()
        AIManager.fractionId = 2
        AIManager.turnFraction()
        assertEquals(UnitType.MAN, game.field(0, 3).unitInside?.unitType)
        // The warrior at (0, 2) moved onto the palm at (0, 3) and did not attack (0, 0).
        assertNull(game.field(0, 2).unitInside)

        game.scenario("3 2:TOWN 2:MAN")
        game.board.fields.activateAllUnits()
        // A zero balance rules out buying, so the only thing left is the warrior's attack on the
        // fraction 3 field at (0, 0).
        game.field(0, 1).province!!.balance = 0
        AIManager.turnFraction()
        assertEquals(UnitType.MAN, game.field(0, 0).unitInside?.unitType)
        assertEquals(2, game.field(0, 0).fraction)
    }
}
