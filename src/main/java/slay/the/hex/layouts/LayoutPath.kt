/*
 * When path mode is on, draws a white edge gradient on each field in PathManager.fields.sidesMap,
 * with that field's listed sides left out.
 */
package slay.the.hex.layouts

import com.badlogic.gdx.graphics.g2d.Batch
import slay.the.hex.PathManager
import slay.the.hex.hexagon_lib.Layout

class LayoutPath : LayoutActor() {
    override fun draw(batch: Batch, parentAlpha: Float) {
        if (!PathManager.enabled) return
        super.draw(batch, parentAlpha)
        PathManager.fields.sidesMap.forEach {
            var excludeSides = it.value
            // Shifts side numbers to the corner numbering of the orientation; for a flat layout,
            // side 3 becomes (3 + 4) % 6 = 1.
            if (layout.orientation == Layout.flat) excludeSides = excludeSides.map { (it + 4) % 6 }.toSet()
            else if (layout.orientation == Layout.pointy) excludeSides = excludeSides.map { (it + 5) % 6 }.toSet()
            drawGradient(it.key, excludeSides = excludeSides)
        }
    }
}
