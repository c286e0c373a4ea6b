/*
 * Keeps a rectangular grid of hex fields and answers neighbour, province and bounds queries over
 * it. adjacentField maps each of six direction numbers to a row and column offset and turns any
 * off-grid lookup into the inactive nullField, so detectProvince and calculateStrength can walk
 * neighbours without bounds checks. detectProvince and calculateStrength share the provinceList
 * and propagationList scratch lists through belongsToSameProvince. calculateActives and
 * calculateBounds cache their results in countActive and the utter fields, which getCenterField
 * and Fractions.checkWinner read later.
 */
package slay.the.hex

import slay.the.hex.data_classes.UnitType
import slay.the.hex.hexagon_lib.FractionalHex

class Fields(
    val sizeY: Int = 1,
    val sizeX: Int = 1) : Iterable<Array<Field>> {
    var countActive = 0
    /**
     * Rows are indexed by sizeY and columns by sizeX, so lookups take the form fields[row][col].
     */
    val fields = Array(sizeY){Array(sizeX){Field(-1, -1)} }
    /**
     * Sentinel returned for off-grid neighbours; because it starts inactive, belongsToSameProvince
     * rejects it.
     */
    var nullField: Field = Field(-1, -1)
        .apply { active = false }
    private val provinceList = ArrayList<Field>()
    private val propagationList = ArrayList<Field>()
    private var tempField: Field? = null
    private var adjHex: Field? = null
    var utterLeft = 0
    var utterRight = 0
    var utterUp = 0
    var utterDown = 0
    override fun iterator() = fields.iterator()
    fun iteratorFields() = sequence {
        for(array in fields) {
            yieldAll(array.iterator())
        }
    }
    /**
     * Walks rows from last to first and each row from right to left, yielding only active fields;
     * the sequence is lazy, so it reflects the grid at the moment it is consumed.
     */
    fun iteratorActiveFields() = sequence {
        for(array in fields.reversed()) {
            for(field in array.reversed()){
                if(field.active) yield (field)
            }
        }
    }
    /**
     * Copies cell by cell into the existing Field objects, so the source grid needs at least as
     * many rows and columns as this one; returns this for chaining.
     */
    fun set(fields: Array<Array<Field>>): Fields {
        for(row in this.fields.indices) {
            for(col in this.fields[row].indices) {
                this.fields[row][col].set(fields[row][col])
            }
        }
        return this
    }
    operator fun get(yInd: Int) = fields[yInd]
    /**
     * Example: for row 3 and col 4, direction 2 gives fields[2][5] and direction 5 gives
     * fields[4][3]. An index below zero or past the edge throws and is mapped to nullField, as is
     * any direction outside 0..5.
     */
    fun adjacentField(field: Field, direction: Int): Field {
        try {
            val row = field.row
            val col = field.col
            return when (direction) {
                0 -> fields[row + 1][col]
                1 -> fields[row][col + 1]
                2 -> fields[row - 1][col + 1]
                3 -> fields[row - 1][col]
                4 -> fields[row][col - 1]
                5 -> fields[row + 1][col - 1]
                else -> nullField
            }
        }catch (_: ArrayIndexOutOfBoundsException){
            // за краем карты соседа нет
        }
        return nullField
    }
    /**
     * Always returns six entries in direction order, with nullField at positions that fall off the
     * map.
     */
    fun adjacentFields(field: Field): List<Field>  {
        val adjHexes = ArrayList<Field>()
        for(dir in 0..5) {
            adjHexes.add(
                adjacentField(
                field, dir))
        }
        return adjHexes
    }
    /**
     * Breadth-first flood fill from startHex over active same-fraction neighbours. The returned
     * list is the shared provinceList, which the next call or calculateStrength clears, so callers
     * that keep it must copy it first.
     */
    fun detectProvince(startHex: Field): ArrayList<Field> {
        provinceList.clear()
        propagationList.clear()
        propagationList.add(startHex)
        // фракция 7 не распространяется на соседей
        if (startHex.fraction == 7) {
            provinceList.add(startHex)
            return provinceList
        }
        while (propagationList.size > 0) {
            tempField = propagationList[0]
            provinceList.add(tempField!!)
            propagationList.removeAt(0)
            for (dir in 0..5) {
                adjHex = adjacentField(tempField!!, dir)
                if (belongsToSameProvince(adjHex, tempField!!)) {
                    propagationList.add(adjHex!!)
                }
            }
        }
        return provinceList
    }
    /**
     * The two contains checks let each field enter the queue only once; both scan their lists
     * linearly.
     */
    private fun belongsToSameProvince(fieldFrom: Field?, fieldTo: Field): Boolean {
        if (fieldFrom == null) {
            return false
        }
        if (!fieldFrom.active) {
            return false
        }
        if (!fieldFrom.sameFraction(fieldTo)) {
            return false
        }
        if (propagationList.contains(fieldFrom)) {
            return false
        }
        if (provinceList.contains(fieldFrom)) {
            return false
        }
        return true
    }
    /**
     * Example: a MAN2 field gets strength 2, and a same-fraction neighbour still at 0 is then
     * raised to 2.
     */
    fun calculateStrength() {
        for(each in iteratorActiveFields()){
            each.strength = 0
            val un = each.unitInside ?: continue
            each.strength = when(un.unitType){
                UnitType.TOWN-> 1
                UnitType.MAN-> 1
                UnitType.MAN2-> 2
                UnitType.MAN3-> 3
                UnitType.MAN4-> 4
                UnitType.TOWER-> 2
                else -> 0
            }
        }
        // belongsToSameProvince consults these lists, so entries left by detectProvince would
        // otherwise block neighbours from being raised.
        provinceList.clear()
        propagationList.clear()
        for(each in iteratorActiveFields()){
            val un = each.unitInside ?: continue
            for(ad in adjacentFields(each)){
                if(belongsToSameProvince(each, ad)){
                    ad.strength = maxOf(each.strength, ad.strength)
                }
            }
        }
    }
    fun activateAllUnits() {
        for(each in iteratorActiveFields()){
            val un = each.unitInside ?: continue
            if(un.isWarrior()) un.active = true
        }
    }
    fun calculateActives() {
        countActive = iteratorActiveFields().count()
    }
    fun getCenterField(): FractionalHex {
        // Example: utterLeft 2 and utterRight 7 give an x of 4.5.
        return FractionalHex((utterLeft + utterRight).toFloat() / 2f, (utterDown + utterUp).toFloat() / 2f)
    }
    /**
     * Rows give the left and right bounds and columns give up and down, with utterUp holding the
     * largest column. With no active field the previous values stay.
     */
    fun calculateBounds() {
        iteratorActiveFields().forEachIndexed { i, each ->
            if(i == 0){
                utterLeft = each.row
                utterRight = each.row
                utterUp = each.col
                utterDown = each.col
            }else {
                if (each.row < utterLeft) {
                    utterLeft = each.row
                }
                if(each.row > utterRight){
                    utterRight = each.row
                }
                if(each.col< utterDown){
                    utterDown = each.col
                }
                if(each.col> utterUp){
                    utterUp = each.col
                }
            }
        }
    }
    fun listFieldsForPalm(): Sequence<Field> {
        // Lazy filter over empty active fields that are both near water and near a palm.
        return iteratorActiveFields().filter { it.unitInside == null && it.isNearWater() && it.isNearPalm(this) }
    }
    fun listFieldsForPine(): Sequence<Field> {
        return iteratorActiveFields().filter {
            it.unitInside == null && it.isNearPine(this)
        }
    }
}
