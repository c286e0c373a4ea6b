/*
 * Draws a tinted nine-patch button with centred bold text, plus a lock badge in its top-right
 * corner once locked. Its height is the text height plus 180, and its width keeps the nine-patch's
 * overall aspect ratio. Every setSize resizes the lock icon and lays the text out again for the
 * new width.
 */
package slay.the.hex.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets
import slay.the.hex.Main

class BigButton(
    val str: CharSequence,
    val buttonColor: Color = Color.valueOf("#e919f0")
) : Actor() {
    private val shapeDrawer = Main.instance.shapeDrawer
    val glyphLayout = GlyphLayout()
    var font = Assets.getBoldFont(90f)
    /**
     * Split sizes are left 80, right 80, top 100 and bottom 100 pixels; those borders keep their
     * size while the middle stretches.
     */
    val buttonNinePatch = NinePatch(
        Assets.atlasRegions["Button Rectangle Large Gray"], 80, 80, 100, 100
    ).apply {
        color = buttonColor
    }
    val iconLocked = Assets.atlasRegions["Lock Gray"]!!
    val iconBounds = Rectangle()

    fun getFontColor(): Color = Color.WHITE

    var locked: Boolean = false

    init {
        refreshGlyph()
        val h = glyphLayout.height + 180f
        // Example: text 60 tall gives a height of 240, and a nine-patch 300 by 200 in total then
        // gives a width of 360.
        setSize(buttonNinePatch.totalWidth * h / buttonNinePatch.totalHeight, h)
    }

    /**
     * Height of the strip at the bottom of the box; the text is centred in the area above it.
     */
    fun getBoxBottomWidth(): Float = height * 0.1f
    fun refreshGlyph() {
        // Until the button has a width the text keeps to one line.
        glyphLayout.setText(font, str, getFontColor(), width, Align.center, width > 0)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // The icon is 50 tall and as wide as its region's aspect ratio allows, so a 64 by 80
        // region gives 40 by 50.
        val aspect = iconLocked.regionWidth.toFloat() / iconLocked.regionHeight
        val size = 50f
        iconBounds.setSize(size * aspect, size)
        refreshGlyph()
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        buttonNinePatch.draw(batch, x, y, width, height)
        // Font drawing is anchored at the top of the text, so adding half the text height to the
        // middle of the area above the bottom strip centres the text vertically.
        font.draw(batch, glyphLayout, x, y + glyphLayout.height / 2f + (height - getBoxBottomWidth())/2 + getBoxBottomWidth())
        if (locked) {
            // The badge centre is 20 in from the top-right corner, so the circle of radius 50
            // overhangs the button's edges.
            val center = Vector2(x + width - 20f, y + height - 20f)
            // cpy keeps mul from darkening buttonColor itself, which the nine-patch also uses.
            shapeDrawer.filledCircle(center.x, center.y, indicatorRadius, buttonColor.cpy().mul(0.8f))
            batch.draw(iconLocked, center.x - iconBounds.width / 2, center.y - iconBounds.height / 2, iconBounds.width, iconBounds.height)
        }
    }

    companion object {
        const val indicatorRadius = 50f
    }

    fun lock() {
        refreshGlyph()
        locked = true
    }
}
