/*
 * Store item for the fourth man tier, costing 40, with its texture and unit type set at
 * construction.
 */
package slay.the.hex.gui.store

import slay.the.hex.Assets
import slay.the.hex.data_classes.UnitType

class StoreMan4 : StoreItem() {
    init {
        textureRegion = Assets.man4
        unitType = UnitType.MAN4
        cost = Companion.cost
    }
    companion object : StoreItemObject(40, UnitType.MAN4)
}
