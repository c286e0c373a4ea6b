/*
 * A square button that shows a wrapped, centred text label instead of an icon, with an optional
 * colour for the inherited button.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets

class LabelButton(val str: CharSequence, color: Color? = null) : SquareButton() {
    override val icon = null
    private val textLayout = GlyphLayout()
    val font = Assets.getBoldFont(buttonSize * 0.2f)

    init {
        if (color != null) colorButton.set(color)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        textLayout.setText(font, str, Color.WHITE, width, Align.center, true)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        // The font draws from the top of the text, so adding half the text height centres it on
        // the middle of iconBounds.
        font.draw(batch, textLayout, x, y + iconBounds.y + iconBounds.height / 2 + textLayout.height / 2)
    }
}
