/*
 * When path mode is off, this draws the layout and then a gradient on each field of the selected
 * province. Each gradient excludes that field's sides, re-indexed for the hex orientation.
 */
package slay.the.hex.layouts

import com.badlogic.gdx.graphics.g2d.Batch
import slay.the.hex.PathManager
import slay.the.hex.ProvinceManager
import slay.the.hex.hexagon_lib.Layout

class LayoutSelect : LayoutActor() {

    override fun draw(batch: Batch?, parentAlpha: Float) {
        if (PathManager.enabled) return
        super.draw(batch, parentAlpha)
        // draw side
        ProvinceManager.selectedProvince?.fields?.sidesMap?.forEach { (field, sides) ->
            val excludeSides = when (layout.orientation) {
                // Shifts each side index by four steps, wrapping at six. For example, flat side 3
                // becomes (3+4)%6 = 1.
                Layout.flat -> sides.map { (it + 4) % 6 }.toSet()
                // Pointy orientation shifts by five steps, so side 0 becomes 5. Any other
                // orientation keeps the indices unchanged.
                Layout.pointy -> sides.map { (it + 5) % 6 }.toSet()
                else -> sides
            }
            drawGradient(field, excludeSides = excludeSides)
        }
    }
}
