/*
 * Draws a level tile: a tinted box with the level number centred above a bottom strip, or a lock
 * icon in place of the number when locked. The first size is the text size plus 180 by 90. Every
 * setSize recomputes the icon rectangle and lays the text out again at the new width.
 */
package slay.the.hex.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets

class LevelButton(
    val str: CharSequence,
    val buttonColor: Color = Color.valueOf("#e919f0")
) : Actor() {
    val glyphLayout = GlyphLayout()
    var font = Assets.fontBold90
    val iconLocked = Assets.atlasRegions["Lock Gray"]
    val iconBounds = Rectangle()

    var locked: Boolean = false

    init {
        // Width is still zero and wrapping is off, so this call only measures the text for the
        // first size.
        glyphLayout.setText(font, str, Color.WHITE, width, Align.center, false)
        setSize(glyphLayout.width + 180f, glyphLayout.height + 90f)
    }

    fun getBoxBottomWidth(): Float = height * 0.1f

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // The icon is half the button width tall, so it is 75 tall on a 150 button, and its width
        // follows the region's aspect ratio.
        iconBounds.setSize(width * 0.5f * iconLocked!!.regionWidth / iconLocked.regionHeight, width * 0.5f)

        // The centre is relative to the actor, with draw adding x and y, and lies in the middle of
        // the area above the bottom strip.
        iconBounds.setCenter(width/2f, getBoxBottomWidth() + (height - getBoxBottomWidth()) * 0.5f)
        glyphLayout.setText(font, str, Color.WHITE, width, Align.center, false)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.setColor(buttonColor)
        batch.draw(Assets.atlasRegions["Box Gray"], x, y, width, height)
        batch.setColor(Color.WHITE)
        if (locked) {
            batch.draw(iconLocked, x + iconBounds.x, y + iconBounds.y, iconBounds.width, iconBounds.height)
        } else {
            font.draw(batch, glyphLayout, x, y + glyphLayout.height / 2f + (height - getBoxBottomWidth())/2 + getBoxBottomWidth())
        }
    }

    fun lock() { locked = true }
}
