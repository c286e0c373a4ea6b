/*
 * Buys units from the trade panel for the selected province, by taps and by a drag from the store
 * onto a field, and checks what each unit costs.
 */
package slay.the.hex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.HandInfo
import slay.the.hex.gui.store.StoreMan1
import slay.the.hex.gui.store.StoreMan2

class StoreTest {

    @Test
    fun theStoreSellsWarriorsAndTowersTheProvinceCanPayFor() {
        val game = level()
        game.scenario("1:TOWN 1 1 2 2")
        game.tap(0, 1)
        val province = ProvinceManager.selectedProvince!!
        val store = game.screen.bottomPanel.tradePanel

        game.tap(store.storeMan)
        assertTrue(HandInfo.storeItem is StoreMan1)
        // A second tap steps up to MAN2, so placing it then fails and leaves nothing in hand.
        game.tap(store.storeMan)
        assertTrue("tapping again steps to the next strength", HandInfo.storeItem is StoreMan2)
        game.tap(0, 3)
        assertNull("20 coins are more than the 10 the province has", game.field(0, 3).unitInside)
        assertNull(HandInfo.fieldUnit)

        // After another tap on the man and then on the field, a MAN takes the enemy field for all
        // 10 coins.
        game.tap(store.storeMan)
        game.tap(0, 3)
        assertEquals(UnitType.MAN, game.field(0, 3).unitInside?.unitType)
        assertEquals(Params.fractionPlayer, game.field(0, 3).fraction)
        assertEquals(0, province.balance)

        game.tap(store.storeTower)
        assertNull("nothing is taken that the balance can't pay for", HandInfo.fieldUnit)
        province.balance = 30
        // At 30 coins the tower is bought and placed for 15.
        game.tap(store.storeTower)
        game.tap(0, 2)
        assertEquals(UnitType.TOWER, game.field(0, 2).unitInside?.unitType)
        assertEquals(15, province.balance)
    }

    @Test
    fun draggingFromTheStorePlacesTheUnit() {
        val game = level()
        game.scenario("1:TOWN 1 1 2 2")
        game.tap(0, 1)
        // The drag spends the same 10 coins that a tapped MAN does.
        game.drag(game.on(game.screen.bottomPanel.tradePanel.storeMan), game.on(0, 3))
        assertEquals(UnitType.MAN, game.field(0, 3).unitInside?.unitType)
        assertEquals(0, game.field(0, 3).province!!.balance)
    }
}
