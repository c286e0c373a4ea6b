/*
 * Keeps an undo stack of board snapshots: push copies the fields and provinces after a step, and
 * pop drops the newest before loadLast restores the board from what remains. loadLast rebuilds the
 * provinces, the selection flag, the unit id counter and the unit actors. flush writes the level
 * and its steps to Preferences on one background thread. It writes at most once every 2 s and
 * never while a write is running, and needFlush marks unsaved changes until then.
 */
package slay.the.hex

import com.badlogic.gdx.utils.TimeUtils

import kotlinx.coroutines.launch

import ktx.async.AsyncExecutorDispatcher
import ktx.async.KtxAsync
import ktx.async.newSingleThreadAsyncContext

import slay.the.hex.actors.UnitActors
import slay.the.hex.data_classes.Save

object SavesManager {
    var saves = mutableListOf<Save>()
    val executor: AsyncExecutorDispatcher = newSingleThreadAsyncContext("Game Saver")
    val board: GameBoard get() = GameScreen.instance.board
    /**
     * At least two saves are needed because the newest save is the current state.
     */
    val revertAllowed: Boolean get() = saves.size > 1

    var needFlush = false
    var flushLock = false
    var flushLastTime = 0L

    /**
     * The fields go into a new Fields object and the provinces are copied with their ids kept.
     */
    fun push() {
        val fields = Fields(board.sizeY, board.sizeX).set(board.fields.fields)
        val provinces = ProvinceManager.copyProvinces(ProvinceManager.provinces)
        val save = Save(fields, provinces)
        saves.add(save)
        needFlush = true
    }

    fun flush() {
        if (!needFlush)
            return

        if (flushLock)
            return

        // For example, with the last write at 10000 ms and now at 11500 ms, flush returns and
        // needFlush stays true, so a later call writes.
        if (TimeUtils.millis() - flushLastTime < 2000)
            return

        needFlush = false

        // Only levels above 0 are stored; for any other level the pending change is dropped,
        // because needFlush is already false.
        if (board.level != null && board.level!! > 0) {
            flushLock = true
            flushLastTime = TimeUtils.millis()
            // The saver thread gets the level and a copy of the steps taken here, so later pushes,
            // clear() and a new board leave them alone. A failed write still frees the lock.
            val level = board.level!!
            val steps = saves.toList()
            KtxAsync.launch(executor) {
                try {
                    Preferences.lastLevel = level
                    Preferences.levelSteps = steps
                } finally {
                    flushLock = false
                }
            }
        }
    }

    fun pop() {
        saves.removeLastOrNull()
        needFlush = true
        loadLast()
    }

    fun loadLast() {
        val save = saves.lastOrNull() ?: return

        board.fields.set(save.fields.fields)

        // The id and fraction are read before the list is replaced, because the old Province
        // objects are gone afterwards.
        val selectedProvinceId = ProvinceManager.selectedProvince?.id ?: -1
        val fractionId = ProvinceManager.selectedProvince?.fraction ?: -1
        ProvinceManager.provinces.clear()
        ProvinceManager.provinces.addAll(ProvinceManager.copyProvinces(save.provinces))

        ProvinceManager.provinces.forEach {
            it.refreshFields()
        }
        // The selection is cleared, and the matching province only gets its selected flag set;
        // selectedProvince stays null.
        ProvinceManager.selectedProvince = null
        if (selectedProvinceId != -1)
            ProvinceManager.provinces.find { it.id == selectedProvinceId && it.fraction == fractionId }
                ?.selected = true

        // FieldUnit.lastId becomes the highest unit id on the restored board, or -1 when the board
        // has no units.
        var maxId = -1

        board.fields.iteratorActiveFields().forEach {
            maxId = Math.max(maxId, (it.unitInside?.id ?: -1))
        }
        FieldUnit.lastId = maxId

        if (saves.size == 0)
            GameScreen.instance.bottomPanel.buttonRevert?.disabled = true

        Fractions.updateStats(board.fields)
        // Each unit actor is rebound to the restored unit with the same id and moved to its field.
        // Actors whose unit no longer exists are killed.
        val actors = UnitActors.children.filterIsInstance(FieldUnitActor::class.java)
        actors.forEach { actor ->
            val field = board.fields.iteratorActiveFields().find { it.unitInside?.id == actor.fieldUnit.id }
            if (field != null) {
                actor.fieldUnit = field.unitInside!!
                actor.fieldUnit.actor = actor
                actor.refresh()
                actor.moveTo(field)
            } else {
                actor.kill()
            }
        }
    }

    /**
     * Leaves needFlush and the stored preferences as they are.
     */
    fun clear() {
        saves.clear()
    }
}
