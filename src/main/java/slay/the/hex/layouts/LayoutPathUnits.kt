/*
 * When path mode is on, this draws the layout and then redraws the field units standing on path
 * fields. It skips the unit being dragged and the unit on the hand's source field.
 */
package slay.the.hex.layouts

import com.badlogic.gdx.graphics.g2d.Batch
import slay.the.hex.FieldUnitActor
import slay.the.hex.PathManager
import slay.the.hex.actors.UnitActors
import slay.the.hex.gui.HandInfo
import slay.the.hex.gui.drag.DragItem

class LayoutPathUnits : LayoutActor() {

    override fun draw(batch: Batch, parentAlpha: Float) {
        if (!PathManager.enabled) return
        super.draw(batch, parentAlpha)

        for (unitActor in UnitActors.children.filterIsInstance<FieldUnitActor>()) {
            val fieldUnit = unitActor.fieldUnit
            val field = fieldUnit.field
            // A unit is drawn only if its field is on the path, it is not the dragged unit, and
            // its field is not HandInfo.fromField.
            if (field in PathManager.fields) if (fieldUnit != dragItem?.fieldUnit &&
                field != HandInfo.fromField
            )
                unitActor.draw(batch, parentAlpha)
        }
    }

    /**
     * Read from the board on every access, so a drag that starts or ends between frames shows up
     * at once.
     */
    val dragItem: DragItem? get() = board.dragItem
}
