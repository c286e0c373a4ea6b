/*
 * Models one piece on a board field, such as a tree, grave, building or warrior, together with its
 * type, an active flag and a numeric id, and passes changes on to an optional FieldUnitActor.
 * Changing unitType makes the actor refresh, and setting a non-null field makes it move. putIn is
 * the entry point for placing a unit. It either merges with the unit already on a field of the
 * same province, lets a warrior capture a field of another province, or simply stores the unit.
 * Ids come from a counter in the companion that reset() rewinds, and units round-trip through
 * libGDX Json.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

import slay.the.hex.data_classes.UnitType
import slay.the.hex.data_classes.UnitType.MAN
import slay.the.hex.data_classes.UnitType.MAN2
import slay.the.hex.data_classes.UnitType.MAN3
import slay.the.hex.data_classes.UnitType.MAN4
import slay.the.hex.data_classes.UnitType.PINE

data class FieldUnit(
    private var _unitType: UnitType = PINE,
    var active: Boolean = false,
    var id: Int = -1
) : Json.Serializable {
    var actor: FieldUnitActor? = null

    init {
        // -1 means no id was given. The shared counter is pre-incremented, so the first unit after
        // reset() gets id 0. read later overwrites the id of deserialized units.
        if (id == -1) id = ++lastId
    }

    fun isTree(): Boolean = unitType.isTree()

    fun isGrave(): Boolean = unitType.isGrave()

    fun isWarrior(): Boolean = unitType.warrior

    fun isBuild(): Boolean = unitType.isBuild()

    fun isTown(): Boolean = unitType.isTown()

    fun isTower(): Boolean = unitType.isTower()

    val textureRegion: TextureRegion get() = unitType.getTextureRegion()

    val allowWarrior: Boolean get() = unitType.allowWarrior

    val draggable: Boolean get() = unitType.draggable

    val salary: Int get() = unitType.salary

    /**
     * Starts from the constructor value. The setter also copies into _unitType, which write
     * serializes, and asks an attached actor to rebuild its sprite.
     */
    var unitType: UnitType = _unitType
        set(value) {
            field = value
            _unitType = value
            actor?.refresh()
        }

    /**
     * @return true when the warrior was upgraded to the new strength
     */
    fun addStrength(strength: Int): Boolean {
        // Strengths add up. For example, strengths 2 and 2 give 4 and the unit becomes MAN4. A sum
        // outside 1..4 returns false with the type unchanged, and so does any non-warrior.
        val oldStrength = unitType.strength
        val newStrength = oldStrength + strength
        if (isWarrior()) {
            unitType = when (newStrength) {
                1 -> MAN
                2 -> MAN2
                3 -> MAN3
                4 -> MAN4
                else -> return false
            }
            return true
        }
        return false
    }

    /**
     * A warrior absorbs another warrior by adding strengths. A warrior taking a tree or grave
     * clears it and spends its move. Every other pairing returns false.
     */
    fun merge(unitType: UnitType): Boolean {
        if (isWarrior() && unitType.warrior) {
            return addStrength(unitType.strength)
        }
        if (isWarrior() && (unitType.isTree() || unitType.isGrave())) {
            active = false
            return true
        }
        return false
    }

    /**
     * Returns the surviving unit. Two warriors merge into the target, and the moving unit's actor
     * is killed. In any other case this unit survives and the target's actor is killed.
     */
    fun mergeTo(fieldUnit: FieldUnit): FieldUnit {
        return if (isWarrior() && fieldUnit.isWarrior()) {
            fieldUnit.merge(unitType)
            // The merged warrior can still act only if both warriors could.
            fieldUnit.active = active && fieldUnit.active
            onKill()
            fieldUnit
        } else {
            if (merge(fieldUnit.unitType)) {
                active = active && fieldUnit.active
            }
            fieldUnit.onKill()
            this
        }
    }

    fun onKill() {
        actor?.kill()
    }

    private var _field: Field? = null

    /**
     * A non-null field moves the actor there. playerOwner is read before _field changes, so the
     * animation flag reflects the previous field: a unit with no field yet is animated. Setting
     * null leaves the actor in place.
     */
    var field: Field?
        get() = _field
        set(value) {
            if (value != null) {
                actor?.moveTo(value, !playerOwner)

            }
            _field = value
        }

    val playerOwner: Boolean get() = this.field?.playerOwner == true

    fun putIn(field: Field, fromProvince: Province) {
        val unit = field.unitInside
        // Case 1: the field is occupied and in the same province, so the units merge and the
        // survivor is stored.
        if (fromProvince == field.province && unit != null) {
            field.unitInside = mergeTo(unit)
        } else if (field.province != fromProvince && isWarrior()) {
            field.unitInside = this
            unit?.onKill()
            active = false
            fromProvince.addField(field)
        } else {
            field.unitInside = this
        }
    }

    /**
     * The province selected in ProvinceManager wins over the province of the unit's own field.
     */
    val province: Province?
        get() = ProvinceManager.currentProvince ?: this.field?.province

    override fun write(json: Json) {
        json.writeValue("unitType", _unitType)
        json.writeValue("active", active)
        json.writeValue("id", id)
    }

    override fun read(json: Json, jsonData: JsonValue) {
        // Goes through the unitType setter, so an attached actor refreshes too.
        unitType = json.readValue("unitType", UnitType::class.java, jsonData)
        active = jsonData.getBoolean("active")
        id = jsonData.getInt("id")
    }

    companion object {
        /**
         * Last id handed out, shared by every FieldUnit.
         */
        var lastId = -1

        fun reset() {
            lastId = -1
        }
    }
}
