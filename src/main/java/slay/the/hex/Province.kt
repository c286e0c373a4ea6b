/*
 * Models one province: a connected group of fields of one fraction that share a balance. It
 * derives its economy from the units on its fields: lands, salary, trees and profit, plus how many
 * units it can buy. addField and removeField keep each province connected. Adding a field merges
 * this province with any same-fraction neighbours through ProvinceManager, and removing one splits
 * the rest into new provinces, giving each piece a town. Fields read back from JSON are separate
 * objects, so refreshFields rebinds them to the instances on GameScreen's board.
 */
package slay.the.hex

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import ktx.log.logger
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.store.StoreMan1
import slay.the.hex.gui.store.StoreTower

class Province : Json.Serializable {
    companion object {
        /**
         * Shared across all provinces, with each new Province taking the next value; read()
         * overwrites id without updating this counter.
         */
        var lastId = 0
    }

    var fraction = 0
    var selected = false
        set(value) {
            // Selecting a province deselects the previous one and recomputes its border sides.
            // Deselecting only stores false and leaves ProvinceManager.selectedProvince as it was.
            if (value) {
                ProvinceManager.selectedProvince?.run { selected = false }
                ProvinceManager.selectedProvince = this
                fields.updateSides(boardFields)

            }
            val logger = logger<Province>()
            logger.debug { fields.toString() }
            field = value
        }
    val fields = FieldList()
    var id = ++lastId

    val lands: Int
        get() = fields.size

    val salary: Int
        get() {
            var salary = 0
            fields.forEach { field -> salary += field.unitInside?.salary ?: 0 }
            return salary
        }

    val tree: Int
        get() {
            return fields.sumOf { field -> if (field.unitInside?.isTree() == true) 1 else 0 }
        }

    /**
     * Each field brings in 1, minus unit salaries and 1 per tree; for example, 6 lands, salary 2
     * and 1 tree give 3.
     */
    val profit: Int
        get() {
            return lands - salary - tree
        }

    val activeWarriors: List<Field>
        get() {
            val warriors = arrayListOf<Field>()
            fields.forEach { field ->
                field.unitInside?.apply {
                    if (isWarrior() && active)
                        warriors += field
                } }
            return warriors
        }

    fun getStoreMan1Count(): Int {
        // Integer division: a balance of 25 against a cost of 10 allows 2.
        return balance / StoreMan1.cost
    }

    fun getStoreTowerCount(): Int {
        return balance / StoreTower.cost
    }

    fun storeManCount(strength: Int): Int {
        // Cost grows linearly with strength, so strength 2 costs twice as much as one StoreMan1.
        return balance / (StoreMan1.cost * strength)
    }

    private val board
        get() = GameScreen.instance.board

    private val boardFields
        get() = board.fields

    /**
     * A single-field province counts as inactive.
     */
    val active
        get() = fields.size > 1

    override fun toString(): String = "[Province] fraction: ${fraction}, size: ${fields.size}"
    var balance = 0

    override fun write(json: Json) {
        json.writeValue("id", id)
        json.writeValue("fraction", fraction)
        json.writeValue("balance", balance)
        json.writeValue("fields", fields)
    }

    override fun read(json: Json, jsonData: JsonValue) {
        id = jsonData.getInt("id")
        fraction = jsonData.getInt("fraction")
        balance = jsonData.getInt("balance")

        // Appends to the existing list, which is empty on a fresh Province; the entries are
        // deserialized copies until refreshFields runs.
        fields += json.readValue("fields", FieldList::class.java, jsonData)
    }

    fun addField(field: Field) {
        // Detaching first may split or delete the old province.
        field.province?.removeField(field)
        field.fraction = fraction
        field.province = this
        fields.add(field)

        for (adj in board.fields.adjacentFields(field))
            if (adj.active && adj.province != field.province)
                if (adj.fraction == field.fraction)
                    // Same-fraction neighbours that belong to another province are merged into
                    // this one.
                    ProvinceManager.mergeProvinces(field.province!!, adj.province!!)
        Fractions.updateStats(board.fields)
        if (selected)
            // Assigning true again re-runs the setter, so the sides are redrawn for the enlarged
            // province.
            selected = true
    }

    fun removeField(field: Field) {
        fields.remove(field)
        // field.province still points here, so the neighbour filter below finds the fields that
        // stay.
        field.fraction = -1
        if (fields.size == 0) {
            ProvinceManager.provinces -= this
            return
        }

        // Neighbours of the removed field that are still in this province. Each pass takes one as
        // a root, flood-fills its region and drops the neighbours reached, so pieceRoots ends with
        // one root per separate piece.
        val adjacent = board.fields.adjacentFields(field).filter { f -> f.province == field.province }.toMutableList()
        val pieceRoots = mutableListOf<Field>()
        while (adjacent.size > 0) {
            val root = adjacent.removeFirst()
            pieceRoots += root
            val pieceFields = board.fields.detectProvince(root)
            for (adj in adjacent.toList())
                if (pieceFields.contains(adj))
                    adjacent -= adj
        }

        // With two or more pieces, this province is replaced by one new province per piece; each
        // gets balance / pieces in integer division, so 10 split three ways gives 3 each.
        if (pieceRoots.size > 1) {
            pieceRoots.forEach { rootField ->
                val newProvince = Province()
                newProvince.fraction = fraction
                newProvince.balance = balance / pieceRoots.size
                ProvinceManager.provinces += newProvince

                for (f in board.fields.detectProvince(rootField)) {
                    // The board's own instance is used so that its province pointer is the one
                    // that changes.
                    board.fields[f.row][f.col].province = newProvince
                    newProvince.fields.add(board.fields[f.row][f.col])
                }
                // A piece of two or more fields gets a town if it lacks one; a single field loses
                // its town, and removeTown zeroes that piece's balance.
                if (newProvince.fields.size > 1) {
                    if (newProvince.hasTown == false)
                        newProvince.addTown()
                } else newProvince.removeTown()
            }
            ProvinceManager.provinces -= this
        }
        else if (fields.size == 1)
            removeTown()
        else if (hasTown == false)
            addTown()
    }

    fun getFieldTown(): Field? = fields.firstOrNull { it.unitInside?.isTown() == true }
    val hasTown: Boolean
        get() = getFieldTown() != null
    fun addTown() {
        // cannot add town to 1 field provinces
        if (fields.size < 2) return

        // Free fields are preferred, then any non-tower field, then any field at all; whatever
        // unit was there is replaced.
        val freeFields = fields.onlyFree()
        val field = if (freeFields.isNotEmpty())
            freeFields.random() else
            fields.filterExcludeTower().ifEmpty{ fields }.random()
        field.unitInside = FieldUnit(UnitType.TOWN)
    }

    fun removeTown() {
        // Clears the balance and turns every town on the province into a pine.
        balance = 0
        fields.forEach { field ->
            field.unitInside?.apply {
                if (isTown()) unitType = UnitType.PINE
            } }
    }

    fun killAllWarriors() {
        fields.forEach { field ->
            field.unitInside?.apply {
                // Every warrior on the province becomes a grave.
                if (isWarrior()) unitType = UnitType.GRAVE
            } }
    }

    fun copy(): Province {
        // The copy takes a fresh id and starts unselected.
        val copy = Province()
        copy.balance = balance
        copy.fraction = fraction
        copy.fields += fields
        return copy
    }

    fun refreshFields() {
        // Iterates over a snapshot, so replacing entries by index doesn't disturb the loop.
        for ((i, f) in fields.toList().withIndex()) {
            fields[i] = board.fields[f.row][f.col]
            fields[i].province = this
        }

    }

    fun canAiAffordUnit(strength: Int): Boolean {
        // By default the province must stay solvent for strength + 1 turns.
        return canAiAffordUnit(strength, strength + 1)
    }

    fun canAiAffordUnit(strength: Int, turnsToSurvive: Int): Boolean {
        // Example: balance 10, profit 3 and a new warrior salary of 6 give -3 per turn; over 3
        // turns that is 10 - 9 = 1, which is affordable.
        val profitIncludingNew = profit - UnitType.getWarrior(strength).salary
        return balance + turnsToSurvive * profitIncludingNew >= 0
    }
}
