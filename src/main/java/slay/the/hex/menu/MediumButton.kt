/*
 * A scene2d button actor that draws a tinted nine-patch with centred, wrapped bold text and, while
 * locked, a darker circle holding a lock icon near its top-right corner. The init block loads the
 * font, nine-patch and icon, then sizes the button from the text height. Every setSize call
 * re-wraps the text to the new width and rescales the icon, so drawing always uses a layout that
 * matches the current size.
 */
package slay.the.hex.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.Main
import space.earlygrey.shapedrawer.ShapeDrawer

class MediumButton(val str: CharSequence,
                   val buttonColor: Color = Color.valueOf("#e919f0")) : Actor() {
    private val shapeDrawer: ShapeDrawer
    var font: BitmapFont
    val glyphLayout: GlyphLayout
    val iconBounds: Rectangle
    val buttonNinePatch: NinePatch
    val iconLocked: TextureRegion
    var locked = false

    val fontColor: Color
        get() = Color.WHITE

    val boxBottomWidth: Float
        get() = height * 0.1f

    fun refreshGlyph() {
        glyphLayout.setText(font, str, fontColor, width, Align.center, true)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // The icon's height is fixed at indicatorRadius and its width follows the region's aspect
        // ratio. For example, a 64x80 region gives 0.8 * 50 = 40 wide by 50 high.
        val aspect = iconLocked.regionWidth / iconLocked.regionHeight.toFloat()
        iconBounds.setSize(aspect * indicatorRadius, indicatorRadius)
        refreshGlyph()
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        buttonNinePatch.draw(batch, x, y, width, height)
        font.draw(
                batch, glyphLayout, x, y + glyphLayout.height / 2.0f + (height - boxBottomWidth) / 2.0f + boxBottomWidth
        )
        if (locked) {
            // Lock indicator near the top right corner
            val circlePos = Vector2(x + width - indicatorRadius * 0.4f, y + height - indicatorRadius * 0.4f)
            // Works on a copy so the button's colour is not changed. mul scales alpha as well,
            // which also makes the circle 80% opaque.
            shapeDrawer.filledCircle(circlePos.x, circlePos.y, indicatorRadius, buttonColor.cpy().mul(0.8f))
            batch.draw(iconLocked, circlePos.x - iconBounds.width / 2.0f, circlePos.y - iconBounds.height / 2.0f, iconBounds.width, iconBounds.height)
        }
    }

    fun lock() {
        refreshGlyph()
        locked = true
    }

    companion object {
        const val indicatorRadius = 50f
    }

    init {
        font = Assets.getBoldFont(90f)
        glyphLayout = GlyphLayout()
        iconBounds = Rectangle()
        val bg = Assets.atlasRegions["Button Rectangle Gray"]
        buttonNinePatch = NinePatch(bg, 40, 40, 60, 60)
        buttonNinePatch.color = buttonColor
        iconLocked = Assets.atlasRegions["Lock Gray"]!!
        shapeDrawer = Main.instance.shapeDrawer
        refreshGlyph()
        // Adds 180 of padding to the text height, and the width keeps the nine-patch's aspect
        // ratio. For example, a 200x100 patch with text height 60 gives a 480x240 button.
        val height = glyphLayout.height + 180.0f
        setSize(buttonNinePatch.totalWidth * height / buttonNinePatch.totalHeight, height)
    }
}
