/*
 * Draws a debug overlay only while the board's debug flag is on. Each active field shows its row,
 * column and province id centred in the hex, plus its unit id. The id sits in a filled circle over
 * the unit actor, or at the hex centre when the unit has no actor. All positions are offset by
 * this actor's x and y.
 */
package slay.the.hex.layouts

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.hexagon_lib.Hex

class LayoutDebug : LayoutActor() {

    /**
     * Lazy because layout comes from the parent, which exists only after the actor is attached;
     * the text is a third of the hex height.
     */
    val fontHeight by lazy { layout.hexHeight / 3 }
    val font by lazy { Assets.getBoldFont(fontHeight) }

    val radius = 15f

    override fun draw(batch: Batch, parentAlpha: Float) {
        if (!board.debug) return
        super.draw(batch, parentAlpha)

        fields.iteratorActiveFields().forEach { field ->

            val hex = Hex(field.col, field.row)
            val centerXY = layout.hexToPixel(hex)

            val unitInField = field.unitInside
            val unitActor = unitInField?.actor

            font.color = Color.BLACK
            // Throws if an active field has no province.
            font.draw(batch, "${field.row}x${field.col}\n(${field.province!!.id})", x + centerXY.x - layout.hexWidth / 2, y + centerXY.y, layout.hexWidth, Align.center, false)
            if (unitInField != null) {
                if (unitActor != null) {

                    val xy = Vector2(unitActor.getX(Align.center), unitActor.getY(Align.center) + unitActor.height / 10)

                    shapeDrawer.filledCircle(x + xy.x, y + xy.y, radius)
                    font.draw(batch, unitInField.id.toString(), x + xy.x - radius, y + xy.y + fontHeight / 4, radius * 2, Align.center, false)
                }
                else {
                    font.draw(batch, unitInField.id.toString(), x + centerXY.x, y + centerXY.y)
                }
            }
            font.color = Color.WHITE

        }

    }

}
