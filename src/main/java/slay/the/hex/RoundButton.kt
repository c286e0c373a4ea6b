/*
 * Draws a scene2d actor as text centred inside a rounded outline. Its size comes from the text
 * plus fixed padding. The glyph layout is rebuilt whenever the disabled flag or the size changes,
 * which keeps the text colour and wrap width current.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align

import space.earlygrey.shapedrawer.ShapeDrawer

open class RoundButton(val str: CharSequence) : Actor() {
    /**
     * Setting this only re-lays the text in gray or white; nothing here blocks input.
     */
    var disabled = false
        set(value) {
            field = value
            updateGlyph()
        }
    val glyphLayout = GlyphLayout()
    var font: BitmapFont = Assets.fontRegular45
    private val shapeDrawer: ShapeDrawer = Main.instance.shapeDrawer
    val disabledColor: Color = Color().set(0f, 0f, 0f, 0.5f)

    init {
        updateGlyph()
        // Adds padding of 180 in width and 90 in height around the text. Because the overridden
        // setSize calls updateGlyph again, the text is then laid out with wrapping at the new
        // width.
        setSize(glyphLayout.width + 180f, glyphLayout.height + 90f)
    }

    fun updateGlyph() {
        val color = if (disabled) Color.GRAY else Color.WHITE
        // Until the button has a width the text keeps to one line.
        glyphLayout.setText(font, str, color, width, Align.center, width > 0)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        updateGlyph()
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        shapeDrawer.roundedRect(x, y, width, height, 25f, Params.guiColor, 3f)
        // libGDX draws a glyph layout downward from the given y, so adding half the text height to
        // the vertical middle centres the text.
        font.draw(batch, glyphLayout, x, y + glyphLayout.height / 2 + height / 2)
    }
}
