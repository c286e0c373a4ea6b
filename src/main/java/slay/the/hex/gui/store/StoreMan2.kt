/*
 * Store item for the second man tier, costing 20, with its texture and unit type set at
 * construction.
 */
package slay.the.hex.gui.store

import slay.the.hex.Assets
import slay.the.hex.data_classes.UnitType

class StoreMan2 : StoreItem() {
    init {
        textureRegion = Assets.man2
        unitType = UnitType.MAN2
        cost = Companion.cost
    }

    companion object : StoreItemObject(20, UnitType.MAN2)
}
