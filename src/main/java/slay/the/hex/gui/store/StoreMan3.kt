/*
 * Store item for the third man tier, costing 30, with its texture and unit type set at
 * construction.
 */
package slay.the.hex.gui.store

import slay.the.hex.Assets
import slay.the.hex.data_classes.UnitType

class StoreMan3 : StoreItem() {
    init {
        textureRegion = Assets.man3
        unitType = UnitType.MAN3
        cost = Companion.cost
    }
    companion object : StoreItemObject(30, UnitType.MAN3)
}
