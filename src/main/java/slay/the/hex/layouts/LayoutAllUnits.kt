package slay.the.hex.layouts

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import slay.the.hex.FieldUnitActor
import slay.the.hex.PathManager
import slay.the.hex.actors.UnitActors
import slay.the.hex.gui.HandInfo
import slay.the.hex.gui.drag.DragItem

class LayoutAllUnits : LayoutActor() {

    val dragItem: DragItem? get() = board.dragItem

    override fun act(delta: Float) {
        super.act(delta)

        // Requests an actor for every unit on an active field before the actors are advanced.
        fields.iteratorActiveFields().forEach { field ->
            val unitInField = field.unitInside ?: return@forEach
            UnitActors.createActor(unitInField)
        }
        for (actor in UnitActors.children.filterIsInstance<FieldUnitActor>()) {
            actor.act(delta)
        }

    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        for (actor in UnitActors.children.filterIsInstance<FieldUnitActor>()) {
            val fieldUnit = actor.fieldUnit
            val field = fieldUnit.field

            // dragged units and the unit of the source field are skipped here
            if (fieldUnit == dragItem?.fieldUnit || field == HandInfo.fromField) continue

            actor.draw(batch, parentAlpha)
            // Units on fields off the enabled path get a second pass under a translucent black
            // batch tint.
            if (PathManager.enabled && field !in PathManager.fields) {
                batch.color = Color.valueOf("#000000b0")
                actor.draw(batch, parentAlpha)
            }
            // Reset so the tint does not carry over to the next actor or later draws.
            batch.color = Color.WHITE

        }

    }

}
