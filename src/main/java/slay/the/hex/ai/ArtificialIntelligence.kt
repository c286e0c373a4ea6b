/*
 * Runs a computer-controlled fraction's turn: perform resets the per-turn build counter and calls
 * the subclass's makeMove, which can use moveUnits and spendMoneyAndMergeUnits. Moves start from
 * the active warriors collected into unitsReadyToMove. Spending first buys towers where a new
 * tower would cover enough undefended land, then buys warriors and places them straight onto
 * attack targets. Reachable fields come from calling PathManager.calculateField and then reading
 * the shared PathManager.fields, so each query reads it right after its own calculation. Targets
 * are scored by how many neighbouring fields belong to this fraction, and tower fields are tried
 * first for strength 3 and 4.
 */
package slay.the.hex.ai

import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

import slay.the.hex.Field
import slay.the.hex.FieldList
import slay.the.hex.FieldUnit
import slay.the.hex.GameBoard
import slay.the.hex.GameScreen
import slay.the.hex.PathManager
import slay.the.hex.Province
import slay.the.hex.ProvinceManager
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.store.StoreMan1
import slay.the.hex.gui.store.StoreTower

abstract class ArtificialIntelligence(fraction: Int) : AbstractAi(fraction) {
    val board: GameBoard get() = GameScreen.instance.board
    /**
     * Holds this fraction's active warriors as rebuilt by updateUnitsReadyToMove; moveUnits does
     * that rebuild before iterating.
     */
    protected var unitsReadyToMove: FieldList = FieldList()
    /**
     * Counts warriors built across all of this fraction's provinces since perform last reset it,
     * yet isAllowedToBuildNewUnit compares it with the current province's own limit.
     */
    var numberOfUnitsBuiltThisTurn = 0
    val random = Random.Default

    /**
     * The list is cleared first, so units from an earlier call that are no longer active are not
     * kept.
     */
    fun updateUnitsReadyToMove() {
        unitsReadyToMove.clear()
        for (province in ProvinceManager.provinces) {
            if (province.fraction == fraction) {
                searchForUnitsReadyToMoveInProvince(province)
            }
        }
    }

    private fun searchForUnitsReadyToMoveInProvince(province: Province) {
        for (field in province.fields) {
            val activeWarrior = field.unitInside != null &&
                    field.unitInside!!.isWarrior() && field.unitInside!!.active
            if (activeWarrior) {
                unitsReadyToMove.add(field)
            }
        }
    }

    /**
     * The ready list is collected once up front. Each unit's move zone is its reachable fields
     * minus own-province fields holding a building or a warrior, and a unit with an empty zone
     * stays put.
     */
    fun moveUnits() {
        updateUnitsReadyToMove()
        for (field in unitsReadyToMove) {
            PathManager.calculateField(field.unitInside!!.unitType, field.province)
            val moveZone = PathManager.fields.excludeBuild(field.province)
                    .excludeWarrior(field.province)
            if (moveZone.size != 0) {
                decideAboutUnit(field, moveZone)
            }
        }
    }

    fun spendMoneyAndMergeUnits() {
        // toList iterates a copy, so the loop is not disturbed if ProvinceManager.provinces
        // changes while spending or merging; currentProvince is set for each province and cleared
        // afterwards.
        for (province in ProvinceManager.provinces.toList()) {
            if (province.fraction == fraction) {
                ProvinceManager.currentProvince = province
                spendMoney(province)
                mergeUnits(province)
            }
        }
        ProvinceManager.currentProvince = null
    }

    abstract fun makeMove()

    /**
     * The build counter has to be reset before makeMove, because every build this turn is checked
     * against it.
     */
    override fun perform() {
        numberOfUnitsBuiltThisTurn = 0
        makeMove()
    }

    open fun mergeUnits(province: Province) {
        for (field in province.fields) {
            if (field.unitInside != null && field.unitInside!!.isWarrior() &&
                    field.unitInside != null && field.unitInside!!.active) {
                tryToMergeWithSomeone(field)
            }
        }
    }

    /**
     * Moves into the first reachable field that passes mergeConditions and then stops; with no
     * reachable fields nothing happens.
     */
    private fun tryToMergeWithSomeone(warriorField: Field) {
        PathManager.calculateField(warriorField.unitInside!!.unitType, warriorField.province)
        val targetHexes = PathManager.fields
        if (targetHexes.size == 0) return
        for (target in targetHexes) {
            if (mergeConditions(warriorField, target)) {
                warriorField.moveTo(target)
                break
            }
        }
    }

    /**
     * A merge needs a different active warrior in the same province, a combined strength of at
     * most 4, and a province that can afford the combined unit. For example, 1 + 2 = 3 passes
     * while 2 + 3 = 5 is rejected.
     */
    protected open fun mergeConditions(warriorField: Field, target: Field): Boolean {
        if (target.province != warriorField.province) return false
        if (!(target.unitInside != null && target.unitInside!!.isWarrior())) return false
        if (!(target.unitInside != null && target.unitInside!!.active)) return false
        if (warriorField == target) return false
        if (!(warriorField.strength + target.strength <= 4)) return false
        return warriorField.province!!.canAiAffordUnit(warriorField.strength + target.strength)
    }

    protected fun spendMoney(province: Province) {
        tryToBuildTowers(province)
        tryToBuildUnits(province)
    }

    /**
     * Keeps buying while the store still offers a tower and some field qualifies; each purchase
     * subtracts StoreTower.cost from the balance before the tower is placed.
     */
    open fun tryToBuildTowers(province: Province) {
        while (province.getStoreTowerCount() > 0) {
            val hex = findHexThatNeedsTower(province) ?: break
            province.balance = province.balance - StoreTower.cost
            FieldUnit(UnitType.TOWER).putIn(hex, province)
        }
    }

    protected fun findHexThatNeedsTower(province: Province): Field? {
        for (field in province.fields) {
            if (needTowerOnHex(field)) {
                return field
            }
        }
        return null
    }

    /**
     * Only an active, empty field is considered, and only if the estimate below reaches at least
     * 5.
     */
    fun needTowerOnHex(hex: Field): Boolean {
        if (!hex.active) return false
        if (hex.unitInside != null) return false
        return getPredictedDefenseGainByNewTower(hex) >= 5
    }

    /**
     * Adds 1 for the field itself if it lacks tower cover and 1 for each active same-fraction
     * neighbour without cover, and subtracts 1 for each neighbouring tower. An uncovered field
     * with four uncovered friendly neighbours and no adjacent tower scores 5 and qualifies; one
     * adjacent tower lowers the score by 1.
     */
    protected fun getPredictedDefenseGainByNewTower(hex: Field): Int {
        var gain = if (hex.active && !hex.isDefendedByTower(board.fields)) 1 else 0
        for (field in board.fields.adjacentFields(hex)) {
            if (field.active && hex.sameFraction(field) && !field.isDefendedByTower(board.fields)) {
                gain += 1
            }
            if (field.unitInside != null && field.unitInside!!.isTower()) {
                gain -= 1
            }
        }
        return gain
    }

    open fun tryToBuildUnits(province: Province) {
        tryToBuildUnitsOnPalms(province)
        // attack with the weakest affordable units first, then stronger ones
        var strength = 1
        // The outer loop stops at the first strength the province cannot afford, so no stronger
        // strength is tried after it. The inner loop keeps attacking at one strength until
        // building is disallowed or no target remains.
        while (strength < 5 && province.canAiAffordUnit(strength)) {
            while (canProvinceBuildUnit(province, strength)) {
                if (!tryToAttackWithStrength(province, strength)) {
                    break
                }
            }
            strength++
        }
        // Fallback: a province left with at most one warrior still tries one strength-1 attack.
        if (canProvinceBuildUnit(province, 1) && howManyUnitsInProvince(province) <= 1) {
            tryToAttackWithStrength(province, 1)
        }
    }

    /**
     * Builds on the first field where nothing blocks a unit, returning true only when a unit was
     * built.
     */
    fun tryToBuildUnitInsideProvince(province: Province, strength: Int): Boolean {
        for (field in province.fields) {
            if (field.nothingBlocksWayForUnit() && isAllowedToBuildNewUnit(province)) {
                buildUnit(province, field, strength)
                return true
            }
        }
        return false
    }

    protected fun isAllowedToBuildNewUnit(province: Province): Boolean {
        return numberOfUnitsBuiltThisTurn < getBuildLimitForProvince(province)
    }

    /**
     * The limit is a quarter of the province's fields, held between 3 and 10: 8 fields give 3, 20
     * give 5 and 60 give 10.
     */
    private fun getBuildLimitForProvince(province: Province): Int {
        return min(max(3, province.fields.size / 4), 10)
    }

    /**
     * Rechecks the limit so that direct callers cannot go past it. A warrior of strength s costs s
     * times StoreMan1.cost, so strength 3 costs three times that amount.
     */
    protected fun buildUnit(province: Province, field: Field, strength: Int) {
        if (isAllowedToBuildNewUnit(province)) {
            province.balance = province.balance - StoreMan1.cost * strength
            FieldUnit(UnitType.getWarrior(strength)).putIn(field, province)
            numberOfUnitsBuiltThisTurn++
        }
    }

    protected fun canProvinceBuildUnit(province: Province, strength: Int): Boolean {
        return province.storeManCount(strength) > 0 &&
                isAllowedToBuildNewUnit(province)
    }

    /**
     * The new warrior is placed directly on the chosen target outside the province. Returns false
     * when the build limit is reached or nothing outside the province is reachable, which ends the
     * caller's loop.
     */
    fun tryToAttackWithStrength(province: Province, strength: Int): Boolean {
        if (!isAllowedToBuildNewUnit(province)) {
            return false
        }
        PathManager.calculateField(UnitType.getWarrior(strength), province)
        val attackableHexes = PathManager.fields.exclude(province)
        if (attackableHexes.size == 0) {
            return false
        }
        val target = findMostAttractiveHex(attackableHexes, province, strength)
        buildUnit(province, target, strength)
        return true
    }

    /**
     * Reachable fields are recalculated after every build, because each build changes the board. A
     * random own-province palm is taken each pass until none is left or building is no longer
     * allowed.
     */
    fun tryToBuildUnitsOnPalms(province: Province) {
        val strength = 1
        if (!province.canAiAffordUnit(strength)) return
        while (canProvinceBuildUnit(province, strength)) {
            PathManager.calculateField(UnitType.MAN, province)
            val palms = PathManager.fields
                    .only(province)
                    .only(UnitType.PALM)
            if (palms.isEmpty()) {
                break
            }
            buildUnit(province, palms.random(random), strength)
        }
    }

    /**
     * Warriors of strength 1 or 2 clear their own palms first. Otherwise the unit attacks an enemy
     * field, then clears its own palms or pines, and a unit for which isInPerimeter holds steps
     * inward when nothing else applies.
     */
    open fun decideAboutUnit(unit: Field, moveZone: FieldList) {
        if (unit.strength <= 2) {
            val palms = moveZone.only(unit.province!!)
                    .only(UnitType.PALM)
            if (palms.size > 0) {
                unit.moveTo(palms.random(random))
                return
            }
        }
        val enemies = moveZone.exclude(unit.province!!)
        if (enemies.size > 0) {
            unit.moveTo(findMostAttractiveHex(enemies, unit.province!!, unit.strength))
        } else {
            val trees = moveZone.only(unit.province!!)
                    .only(setOf(UnitType.PALM, UnitType.PINE))
            if (trees.size > 0) {
                unit.moveTo(trees.random(random))
                return
            }
            if (unit.isInPerimeter(board.fields)) {
                pushUnitToBetterDefense(unit)
            }
        }
    }

    /**
     * Takes the first active, empty, same-province neighbour for which isInPerimeter with the flag
     * true is false; if there is none, the unit stays.
     */
    fun pushUnitToBetterDefense(unit: Field) {
        for (field in board.fields.adjacentFields(unit)) {
            if (field.active && field.province == unit.province && field.unitInside == null) {
                if (!field.isInPerimeter(board.fields, true)) {
                    unit.moveTo(field)
                    break
                }
            }
        }
    }

    /**
     * Counts the active neighbours whose province belongs to the given fraction, so fields
     * surrounded by that fraction's land score higher; every active neighbour is expected to have
     * a province.
     */
    fun getAttackAllure(field: Field, fraction: Int): Int {
        var sameFractionCount = 0
        for (neighbour in board.fields.adjacentFields(field)) {
            if (neighbour.active && neighbour.province!!.fraction == fraction) {
                sameFractionCount++
            }
        }
        return sameFractionCount
    }

    /**
     * The first pass returns the first tower, or a strong tower only for strength 4. The second
     * pass takes any field defended by a tower, and the result is null when neither exists.
     */
    fun findHexAttractiveToBaron(attackableHexes: FieldList, strength: Int): Field? {
        for (attackableHex in attackableHexes) {
            if (attackableHex.unitInside?.unitType == UnitType.TOWER) {
                return attackableHex
            }
            if (strength == 4 && attackableHex.unitInside?.unitType === UnitType.STRONG_TOWER) {
                return attackableHex
            }
        }
        for (attackableHex in attackableHexes) {
            if (attackableHex.isDefendedByTower(board.fields)) {
                return attackableHex
            }
        }
        return null
    }


    /**
     * Callers pass a non-empty list. Every allure is at least 0 and beats the starting -1, so the
     * first hex always sets target and the final !! cannot fail. Ties keep the earliest hex
     * because the comparison is strict.
     */
    fun findMostAttractiveHex(attackableHexes: FieldList, province: Province, strength: Int): Field {
        var target: Field? = null
        var maxAttractive = -1
        if (strength == 3 || strength == 4) {
            target = findHexAttractiveToBaron(attackableHexes, strength)
            if (target != null) {
                return target
            }
        }
        for (attackableHex in attackableHexes) {
            val attractive = getAttackAllure(attackableHex, province.fraction)
            if (attractive > maxAttractive) {
                maxAttractive = attractive
                target = attackableHex
            }
        }
        return target!!
    }

    /**
     * Counts the fields holding warriors in the province; the strength-1 fallback in
     * tryToBuildUnits uses it.
     */
    fun howManyUnitsInProvince(province: Province): Int {
        return province.fields.onlyWarriors().size
    }

    override fun toString(): String {
        return "[AI: $fraction]"
    }
}
