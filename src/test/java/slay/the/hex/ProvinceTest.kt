/*
 * Checks provinces through the board. Selecting a province feeds the info panel and its profit
 * breakdown. Taking a field joins the taker's provinces and splits the loser's, dividing money and
 * towns between the results.
 */
package slay.the.hex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.UnitType

class ProvinceTest {

    private fun towns(province: Province) = province.fields.count { it.unitInside?.unitType == UnitType.TOWN }

    @Test
    fun selectingAnOwnProvinceShowsItsBalanceProfitAndBreakdown() {
        val game = level()
        // Four player fields give Lands +4, the one MAN costs 2 and the one pine costs 1.
        game.scenario("1:TOWN 1 1:PINE 1:MAN 2")
        val province = game.field(0, 1).province!!
        val info = game.screen.provinceInfo
        assertEquals(null, ProvinceManager.selectedProvince)
        game.tap(info.profit)
        game.frames(20)
        assertFalse("no breakdown without a province", info.profitDetail.isVisible)
        game.tap(0, 1)
        assertSame(province, ProvinceManager.selectedProvince)
        assertSame(province, info.balance.province)
        assertSame(province, info.profit.province)

        game.tap(info.profit)
        game.frames(20)
        assertTrue(info.profitDetail.isVisible)
        assertEquals(listOf("Profit", "Lands", "+4", "Units", "-2", "Towers", "0", "Trees", "-1"), info.profitDetail.texts())
        game.tap(info.profitDetail)
        game.frames(20)
        assertFalse(info.profitDetail.isVisible)
    }

    @Test
    fun takingAFieldJoinsTheWinnersProvincesAndSplitsTheLosers() {
        val game = level()
        game.scenario(
            """
            1:TOWN 1:MAN2 2 1:MAN2 1:TOWN
            3:TOWN 3 3 3 3
            """
        )
        game.board.fields.activateAllUnits()
        game.tap(0, 1)
        // Taking fraction 2's field links two provinces of two fields each into one of 5 fields,
        // which keeps one town and whose balances add up to 20.
        game.tap(0, 2)
        val joined = ProvinceManager.listProvinces(Params.fractionPlayer)
        assertEquals(1, joined.size)
        assertEquals(5, joined[0].fields.size)
        assertEquals(1, towns(joined[0]))
        assertEquals(20, joined[0].balance)

        // The MAN2 cuts fraction 3's row at column 2, so each half of two fields gets a town and 5
        // of the 10 coins.
        game.tap(0, 3)
        game.tap(1, 2)
        assertEquals(UnitType.MAN2, game.field(1, 2).unitInside?.unitType)
        val pieces = ProvinceManager.listProvinces(3)
        assertEquals(listOf(2, 2), pieces.map { it.fields.size })
        assertEquals(listOf(1, 1), pieces.map { towns(it) })
        assertEquals(listOf(5, 5), pieces.map { it.balance })
    }
}
