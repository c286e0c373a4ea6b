/*
 * Represents one hex of the map: its grid position, whether it is in play, its owning fraction and
 * province, and an optional unit. Neighbour checks look up six directions, either through
 * FieldManager.instance or through a Fields argument passed in. Two setters keep state linked:
 * changing fraction saves the old value in previousFraction, and placing a unit points the unit
 * back at this field. libGDX Json saves only active fields, and read restores the same subset.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import slay.the.hex.data_classes.UnitType
import slay.the.hex.map_generator_slay.FieldManager

class Field(var row: Int = -1, var col: Int = -1) :
    Json.Serializable {
    // active - если участвует в игре
    var active = false
    var fraction = 0
        set(value) {
            // Runs on every assignment, including set() and read(), even when the value does not
            // change; assigning 3 over 3 leaves previousFraction 3.
            previousFraction = field
            field = value
        }
    var previousFraction = 0
    var province: Province? = null
    var strength = 0
    var unitInside: FieldUnit? = null
        set(value) {
            field = value
            // Assigning null only empties this field; the unit that was here keeps its old
            // back-link.
            value?.field = this
        }

    // служебное
    var genFlag = false
    var genPotential = 0


    val playerOwner: Boolean get() = fraction == Params.fractionPlayer
    fun isCurrentFraction(): Boolean = fraction == Params.fractionPlayer
    /**
     * Only an existing but inactive neighbour counts as water; a null neighbour at the map edge is
     * skipped.
     */
    fun isNearWater(): Boolean {
        if (!active)
            return false
        for (side in 0..5) {
            val neighbour = getAdjacentHex(side) ?: continue
            if (!neighbour.active)
                return true
        }
        return false
    }

    val fractionColor: Color get() {
        // A negative fraction falls back to gray; any other value must index Fractions.colors.
        if (fraction >= 0)
            return Fractions.colors[fraction]
        return Color.GRAY
    }

    fun containsObject(): Boolean = unitInside != null

    /**
     * Neutral neighbours are never friendly, but they count as enemies when this field is not
     * neutral; e.g. 3 same-fraction, 2 other-fraction and 1 inactive neighbour give 5.
     */
    fun numberOfActiveHexesNearby(): Int = numberOfFriendlyHexesNearby() + howManyEnemyHexesNear()

    /**
     * Each active neighbour is tested against its own fraction, not this field's, so any owned
     * cluster within two steps makes this false.
     */
    fun noProvincesNearby(): Boolean {
        // здесь или возле занятого поля
        if (numberOfFriendlyHexesNearby() > 0)
            return false
        for (side in 0 until 6) {
            val neighbour = getAdjacentHex(side)
            if (neighbour != null)
                if (neighbour.active)
                    // проверить возле соседей
                    if (neighbour.numberOfFriendlyHexesNearby() > 0)
                        return false
        }
        return true
    }

    fun numberOfFriendlyHexesNearby(): Int {
        var count = 0
        for (side in 0 until 6) {
            val neighbour = getAdjacentHex(side) ?: continue
            if (neighbour.isNullHex())
                continue
            if (!neighbour.active)
                continue
            if (neighbour.isNeutral())
                continue
            if (neighbour.sameFraction(this))
                count++
        }
        return count
    }

    fun sameFraction(fraction: Int): Boolean = this.fraction == fraction
    fun sameFraction(anotherField: Field): Boolean = this.fraction == anotherField.fraction

    fun howManyEnemyHexesNear(): Int {
        var count = 0
        for (side in 0 until 6) {
            val neighbour = getAdjacentHex(side) ?: continue
            if (neighbour.active) {
                if (!neighbour.sameFraction(this))
                    count++
            }
        }
        return count
    }

    // соседняя гекса в заданном направлении
    fun getAdjacentHex(direction: Int): Field? {
        // Requires FieldManager.instance to be set, otherwise the !! throws.
        return FieldManager.instance!!.adjacentHex(this, direction)
    }

    fun isNullHex(): Boolean {
        // Matches the constructor defaults, so a Field built without a position counts as a null
        // hex.
        return row == -1 && col == -1
    }

    fun isNeutral(): Boolean {
        return fraction == 7
    }

    fun set(anotherHex: Field) {
        active = anotherHex.active
        // The fraction setter first overwrites previousFraction, so the explicit copy on the next
        // line must come after it. province, genFlag and genPotential are not copied.
        fraction = anotherHex.fraction
        previousFraction = anotherHex.previousFraction
        row = anotherHex.row
        col = anotherHex.col
        unitInside = anotherHex.unitInside?.copy()
        strength = anotherHex.strength
    }

    // проверки на близость определенных объектов
    fun isNearPalm(fields: Fields): Boolean {
        if (!active)
            return false
        return fields.adjacentFields(this).any { it.unitInside?.unitType == UnitType.PALM }
    }

    fun isNearPine(fields: Fields): Boolean {
        if (!active)
            return false
        return fields.adjacentFields(this).any { it.unitInside?.unitType == UnitType.PINE }
    }

    // есть ли рядом активное поле другой провинции
    // (без strict учитываются только активные провинции)
    fun isInPerimeter(fields: Fields, strict: Boolean = false): Boolean {
        if (!active)
            return false
        return fields.adjacentFields(this).any {
                // When strict is false, an active neighbour in another province must have a
                // non-null province, or the !! throws.
                it.active &&
                it.province != this.province &&
                (strict || it.province!!.active)
        }
    }

    // есть ли возле этого поля сторожевая башня
    fun isDefendedByTower(fields: Fields): Boolean {
        if (!active)
            return false
        return fields.adjacentFields(this).any {
            // Only an active tower in this same province counts, so towers across a border give no
            // defence.
            it.active &&
            it.province == province &&
            it.unitInside?.isTower() == true
        }
    }

    fun moveTo(anotherField: Field) {
        // Needs both a unit and a province; putIn places the unit, then this field is emptied.
        unitInside!!.putIn(anotherField, province!!)
        unitInside = null
    }

    // проверка на то, что в поле нет воина или постройки
    fun nothingBlocksWayForUnit(): Boolean {
        if (unitInside == null)
            return true
        if (unitInside!!.isWarrior())
            return false
        if (unitInside!!.isBuild())
            return false
        // Trees and other objects that are neither warriors nor buildings do not block.
        return true
    }

    override fun toString(): String {
        val start = if (active) "" else " (not active)"
        return "[Field$start: ($row, $col) f$fraction p${province?.id}]"
    }

    override fun write(json: Json) {
        // Inactive fields are written as empty objects; read then returns early on that childless
        // entry.
        if (!active) return
        json.writeValue("row", row)
        json.writeValue("col", col)
        json.writeValue("active", active)
        json.writeValue("fraction", fraction)
        json.writeValue("unitInside", unitInside)
    }

    override fun read(json: Json, jsonData: JsonValue) {
        if (jsonData.child == null) return
        row = jsonData.getInt("row")
        col = jsonData.getInt("col")
        active = jsonData.getBoolean("active")
        // fraction and unitInside are restored only for active fields. province, strength and
        // previousFraction are not saved.
        if (active) {
            fraction = jsonData.getInt("fraction")
            if (jsonData.hasChild("unitInside"))
                unitInside = json.readValue("unitInside", FieldUnit::class.java, jsonData)
        }
    }
}
