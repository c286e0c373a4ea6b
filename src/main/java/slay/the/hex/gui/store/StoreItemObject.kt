/*
 * Holds a store item's fixed price and unit type, shared through each item's companion object.
 */
package slay.the.hex.gui.store

import slay.the.hex.data_classes.UnitType

abstract class StoreItemObject(val cost: Int, val unitType: UnitType)
