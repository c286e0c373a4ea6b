/*
 * When path mode is on, covers each active field that is not in PathManager.fields with a
 * translucent black hexagon, which dims everything off the path.
 */
package slay.the.hex.layouts

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import slay.the.hex.PathManager
import slay.the.hex.hexagon_lib.Hex

class LayoutPathShadow : LayoutActor(){
    override fun draw(batch: Batch, parentAlpha: Float) {
        if (!PathManager.enabled) return
        super.draw(batch, parentAlpha)
        fields.iteratorActiveFields().forEach { field ->
            if (field !in PathManager.fields){

                val hex = Hex(field.col, field.row)
                shapeDrawer.setColor(Color.valueOf("#000000b0"))
                val xy = layout.hexToPixel(hex)

                val polygon = layout.polygon()
                polygon.setPosition(x + xy.x, y + xy.y)

                // The polygon is placed at the hex centre, offset by this actor's position, so it
                // matches the hexagon LayoutFields draws.
                shapeDrawer.filledPolygon(polygon)

                shapeDrawer.setColor(Color.WHITE)
            }
        }

    }

}
