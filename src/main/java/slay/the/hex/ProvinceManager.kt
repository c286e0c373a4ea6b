/*
 * Keeps the game's list of provinces: it rebuilds them from the board's active fields, advances
 * them each turn, merges two into one and makes id-preserving copies for saves. nextTurn,
 * mergeProvinces and listProvinces all work on the list that generateProvinces or a loaded save
 * fills. Every assignment to selectedProvince is also passed to the ProvinceInfo panel when one
 * exists.
 */
package slay.the.hex

import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.ProvinceInfo

object ProvinceManager {
    var selectedProvince: Province? = null
        set(value) {
            field = value
            ProvinceInfo.instance?.province = value
        }
    var currentProvince:Province? = null
    val board: GameBoard get() = GameScreen.instance.board
    var provinces = mutableListOf<Province>()

    /**
     * Each active field that has no province yet starts a new Province. Every point detectProvince
     * returns for that field is assigned to it, so the loop skips those fields when it reaches
     * them.
     */
    fun generateProvinces(fields: Fields) {
        provinces.clear()

        // Links are cleared first because the null check below would otherwise skip fields that
        // still point to old provinces.
        fields.iteratorActiveFields().forEach {  it.province = null}
        fields.iteratorActiveFields().forEach {
            if (it.province == null) {
                val province = Province()
                provinces.add(province)
                for (point in fields.detectProvince(it)) {
                    fields[point.row][point.col].province = province
                    province.fields.add(fields[point.row][point.col])
                }
                // For example, a region of three fields starts with balance 10, while a lone field
                // keeps the Province default.
                if (province.fields.size > 1)
                    province.balance = 10
                province.fraction = province.fields.first().fraction
            }
        }
    }

    /**
     * Income is applied first, then the AI turns, then tree growth, and the selection is checked
     * last because it depends on the province list that results.
     */
    fun nextTurn() {
        for (province in provinces) {
            province.balance += province.profit
            // For example, a balance of 4 with a profit of -6 gives -2, so all warriors are killed
            // and the balance is set to 0.
            if (province.balance < 0) {
                province.killAllWarriors()
                province.balance = 0
            }
        }

        AIManager.turnAllFractions()

        // The candidate list is copied before trees are placed. Each palm candidate gets a palm
        // with chance 0.5, and each pine candidate below gets a pine with chance 0.3.
        board.fields.listFieldsForPalm().toList().forEach {
            if (board.random.nextDouble() < 0.5)
                it.unitInside = FieldUnit(UnitType.PALM)
        }
        board.fields.listFieldsForPine().toList().forEach {
            if (board.random.nextDouble() < 0.3)
                it.unitInside = FieldUnit(UnitType.PINE)
        }

        selectedProvince?.let {
            // If the selected province was merged away or rebuilt, the player's last multi-field
            // province becomes the selection, or none when the player has no such province left.
            if (it !in provinces) {
                it.selected = false
                selectedProvince = provinces.lastOrNull { it.fraction == Params.fractionPlayer && it.fields.size > 1 }
                selectedProvince?.selected = true
            }
        }
        // Marks the selection as selected even when it was still in the list.
        selectedProvince?.selected = true
    }

    /**
     * Moves every field of province2 into province1 and removes any TOWN unit on those fields
     * (onKill, then cleared). The balances are then summed, so 12 and 5 give 17, and province2 is
     * dropped from the list.
     */
    fun mergeProvinces(province1: Province, province2: Province) {
        province2.fields.forEach {
            it.province = province1
            province1.fields.add(it)
            if (it.unitInside?.unitType == UnitType.TOWN) {
                it.unitInside?.onKill()
                it.unitInside = null
            }
        }
        province2.fields.clear()
        province1.balance = province1.balance + province2.balance
        provinces.remove(province2)
    }

    fun listProvinces(fraction: Int) =
        provinces.filter { it.fraction == fraction }

    /**
     * Each copy takes its source's id, so loadLast can find the selected province in a copy by id.
     */
    fun copyProvinces(provinces: List<Province>): List<Province> {
        // copying must not advance the id counter, so it is restored afterwards
        val maxId = Province.lastId
        val copy = provinces.map {
            it.copy().apply {
                id = it.id
            }
        }
        Province.lastId = maxId
        return copy
    }
}
