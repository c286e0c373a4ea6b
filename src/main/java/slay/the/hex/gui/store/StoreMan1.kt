/*
 * Store item for the first man tier, costing 10. A tap adds it to the hand, or, if the hand
 * already holds an item, swaps that item for the next tier.
 */
package slay.the.hex.gui.store

import slay.the.hex.Assets
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.HandInfo

class StoreMan1 : StoreItem() {
    init {
        textureRegion = Assets.man
        unitType = UnitType.MAN
        cost = Companion.cost
    }

    override fun activate() {
        val storeItem = HandInfo.storeItem
        if (storeItem == null) super.activate()
        else {
            // Tapping again while holding a unit moves to the next tier
            val item: StoreItem = when (storeItem::class) {
                StoreMan1::class -> StoreMan2()
                StoreMan2::class -> StoreMan3()
                StoreMan3::class -> StoreMan4()
                StoreMan4::class -> StoreMan1()
                else -> this
            }
            HandInfo.addStoreItem(item)
        }
    }

    /**
     * This price is what the init block copies into cost.
     */
    companion object : StoreItemObject(10, UnitType.MAN)
}
