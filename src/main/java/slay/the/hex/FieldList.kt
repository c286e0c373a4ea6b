/*
 * Holds a list of map fields with filter helpers, each of which builds and returns a new FieldList
 * and leaves the source unchanged. sidesMap records, for each member, which of the six directions
 * lead to another member of the same list. It is filled only by updateSides, which must be called
 * again whenever the contents change.
 */
package slay.the.hex

import slay.the.hex.data_classes.UnitType

/**
 * All storage goes through fields, so the inherited add, remove and iteration use the overrides
 * below.
 */
class FieldList() : AbstractMutableList<Field>() {
    val fields = mutableListOf<Field>()
    override val size: Int get() = fields.size
    override fun add(index: Int, element: Field) = fields.add(index, element)
    override fun removeAt(index: Int): Field = fields.removeAt(index)
    override operator fun set(index: Int, element: Field): Field = fields.set(index, element)
    override fun get(index: Int): Field = fields[index]

    /**
     * Each set holds direction indices 0..5; a field added after the last updateSides has no
     * entry.
     */
    val sidesMap = HashMap<Field, Set<Int>>()
    
    fun onlyFree(): FieldList {
        val list = FieldList()
        for (field in this) {
            if (!field.containsObject())
                list.add(field)
        }
        return list
    }

    fun onlyWarriors(): FieldList {
        val list = FieldList()
        for (field in this) {
            if (field.unitInside?.isWarrior() == true)
                list.add(field)
        }
        return list
    }

    fun filterExcludeTower(): FieldList {
        val list = FieldList()
        for (field in this) {
            // Fields without a unit are kept, because null is not in the tower set.
            if (field.unitInside?.unitType !in setOf(UnitType.TOWER, UnitType.STRONG_TOWER))
                list.add(field)
        }
        return list
    }

    fun only(province: Province): FieldList {
        val list = FieldList()
        for (field in this) {
            if (field.province == province)
                list.add(field)
        }
        return list
    }

    fun only(unitTypes: Set<UnitType>): FieldList {
        val list = FieldList()
        for (field in this) {
            // Empty fields are dropped, because a null unitType is never in a set of UnitType.
            if (field.unitInside?.unitType in unitTypes)
                list.add(field)
        }
        return list
    }

    fun only(unitType: UnitType): FieldList {
        val list = FieldList()
        for (field in this) {
            if (field.unitInside?.unitType == unitType)
                list.add(field)
        }
        return list
    }

    /**
     * With a province given, fields of other provinces are kept as they are; for example, a
     * building in another province stays while one in the given province is removed.
     */
    fun excludeBuild(province: Province? = null): FieldList {
        val list = FieldList()
        for (field in this) {
            if (province == null || field.province == province) {
                // Comparing with != true keeps empty fields as well as non-buildings.
                if (field.unitInside?.isBuild() != true)
                    list.add(field)
            }
            else list.add(field)
        }
        return list
    }

    fun excludeWarrior(province: Province? = null): FieldList {
        val list = FieldList()
        for (field in this) {
            if (province == null || field.province == province) {
                // Same rule as excludeBuild, with warriors in place of buildings.
                if (field.unitInside?.isWarrior() != true)
                    list.add(field)
            }
            else list.add(field)
        }
        return list
    }

    fun exclude(province: Province): FieldList {
        val list = FieldList()
        for (field in this) {
            if (province != field.province)
                list.add(field)
        }
        return list
    }

    fun updateSides(fieldMatrix: Fields) {
        sidesMap.clear()
        for (field in fields) {
            val adjacentSet = mutableSetOf<Int>()
            for (i in 0 until 6) {
                val adjacentField = fieldMatrix.adjacentField(field, i)
                // The lookup is a linear scan of fields with the default equality, and a null
                // neighbour is never a member. A field with members at directions 0 and 3 maps to
                // {0, 3}.
                if (fields.contains(adjacentField))
                    adjacentSet.add(i)
            }
            sidesMap[field] = adjacentSet
        }
    }
}
