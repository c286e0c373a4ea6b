/*
 * Plays the turns of the computer-controlled fractions and offers two helpers that move units
 * inside a province. turnAllFractions writes each fraction id into the shared fractionId before
 * calling turnFraction, which reads it, so the two must run in that order. randomInvasion and
 * clearTrees relocate a province's active warriors by assigning unitInside on the target field and
 * then emptying the source field.
 */
package slay.the.hex

import kotlin.random.Random
import slay.the.hex.ai.AiEasy
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.store.StoreMan1

object AIManager {
    /**
     * Shared between the loop and turnFraction; calling turnFraction directly acts for whatever id
     * was last stored.
     */
    var fractionId = 0
    fun turnAllFractions() {
        for (i in 0 until Params.maxNumFractions) {
            fractionId = i
            // фракция игрока ходит сама
            if (fractionId == Params.fractionPlayer) continue
            turnFraction()
        }
    }

    fun turnFraction() {
        AiEasy(fractionId).perform()
        // Runs after every AI turn, before the loop stores the next id.
        PathManager.clear()
    }

    fun randomInvasion(province: Province) {
        PathManager.calculateField(UnitType.MAN, province)
        val foreignFields = PathManager.getFieldsForeign()
        // With no reachable foreign field the province is left untouched, with no unit moved and
        // no cost paid.
        if (foreignFields.size <= 0) return
        val selectedField = foreignFields.random(Random)
        // есть ли кого вбросить
        val warriors = province.activeWarriors
        if (warriors.size > 0) {
            val selectedWarrior = warriors.random(Random)
            province.addField(selectedField)
            selectedField.unitInside = selectedWarrior.unitInside
            // Emptying the source after the assignment makes this a move rather than a duplicate.
            selectedWarrior.unitInside = null
        }
        // есть ли где построить воина из запаса
        else if (province.getStoreMan1Count() > 0) {
            province.addField(selectedField)
            selectedField.unitInside = FieldUnit(UnitType.MAN)
            // A new MAN is paid for by subtracting StoreMan1.cost from the province balance.
            province.balance -= StoreMan1.cost
        }
    }

    fun clearTrees(province: Province) {
        // находим все поля с деревьями
        val trees = province.fields.filter { it.containsObject() && it.unitInside!!.isTree() }
        // сносим деревья
        for (tree in trees) {
            // если нет солдат
            val warriors = province.activeWarriors
            // The warrior list is re-read on each pass, so once it is empty the remaining trees
            // stay.
            if (warriors.isEmpty()) return
            // снести дерево
            val warrior = warriors.random(Random)
            tree.unitInside = warrior.unitInside
            warrior.unitInside = null
        }
    }
}
