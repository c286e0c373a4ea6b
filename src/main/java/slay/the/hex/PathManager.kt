/*
 * Computes the fields a unit from a province may move to or be placed on. calculateField must run
 * first, since it sets curProvince and fills fields, which the other members read. clear empties
 * the set, so enabled turns false. The board is reached through GameScreen.instance.
 */
package slay.the.hex

import slay.the.hex.data_classes.UnitType

object PathManager {
    private val board get() = GameScreen.instance.board

    private val boardFields get() = board.fields
    var fields: FieldList = FieldList()
    lateinit var curProvince: Province

    val enabled get() = fields.isNotEmpty()

    val fieldsWithoutBuilds: List<Field> get() {
        val result = mutableListOf<Field>()
        for (field in fields) {
            // Own-province fields are skipped only when their unit forbids warriors; empty fields
            // pass, because null == false is false.
            if (curProvince == field.province && field.unitInside?.allowWarrior == false) continue
            result.add(field)
        }
        return result
    }

    fun getFieldsForeign(): List<Field> = fields.exclude(curProvince)

    fun calculateField(unitType: UnitType, province: Province? = null) {
        fields.clear()
        curProvince = province ?: ProvinceManager.selectedProvince!!

        // Strengths must be fresh before the comparison below.
        boardFields.calculateStrength()

        for (field in curProvince.fields) {
            fields.add(field)
        }

        if (unitType.warrior)
            // A snapshot is iterated, so added neighbours are not expanded again and the reach
            // stays one ring outside the province.
            for (field in fields.toList()) {
                for (adjField in boardFields.adjacentFields(field)) {
                    if (!adjField.active) continue
                    // Strictly weaker only; e.g. a strength-2 unit takes strength-1 fields but not
                    // strength-2 ones.
                    if (adjField.strength < unitType.strength && !fields.contains(adjField)) {
                        fields.add(adjField)
                    }
                }
            }

    }

    fun updateSides(fields: FieldList) {
        fields.updateSides(boardFields)
    }

    fun clear() {
        fields.clear()
    }


}
