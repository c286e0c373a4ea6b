/*
 * Store item for a tower, costing 15, with its texture and unit type set at construction.
 */
package slay.the.hex.gui.store

import slay.the.hex.Assets
import slay.the.hex.data_classes.UnitType

class StoreTower : StoreItem() {
    init {
        textureRegion = Assets.tower
        unitType = UnitType.TOWER
        cost = Companion.cost
    }
    companion object : StoreItemObject(15, UnitType.TOWER)
}
