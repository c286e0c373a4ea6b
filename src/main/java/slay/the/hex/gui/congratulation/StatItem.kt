/*
 * Base card for one statistic: a 200 by 200 rounded white box. Its upper half is a tinted band
 * holding an icon, and its lower half holds a text layout that subclasses fill. Subclasses supply
 * the icon through getIcon() and set textLayout in their own setStage after calling this one,
 * which sizes and centres the icon.
 */
package slay.the.hex.gui.congratulation

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage

import slay.the.hex.Assets
import slay.the.hex.Main
import slay.the.hex.Params
import slay.the.hex.roundedFilledRect
import slay.the.hex.roundedRect

import space.earlygrey.shapedrawer.ShapeDrawer

abstract class StatItem : Actor() {

    private val shapeDrawer: ShapeDrawer = Main.instance.shapeDrawer

    val font: BitmapFont = Assets.fontRegular45
    val textLayout = GlyphLayout()

    val iconBounds = Rectangle()

    val colorIcon = Color()
    val colorFont: Color = Color.BLACK
    var colorBackground = Color()
    var colorForeground = Color()

    init {
        setSize(itemWidth, itemHeight)
        colorIcon.set(Color.WHITE)
        colorFont.set(Color.BLACK)
        colorBackground.set(Color.WHITE)
        colorForeground.set(Params.congratulationTintColor)
    }

    abstract fun getIcon(): TextureRegion?

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) return

        getIcon()?.let {
            // The icon is 75 high, with its width kept to the region's aspect ratio; for example,
            // a 150 by 100 region gives 112.5 by 75. A null icon leaves the bounds unsized.
            iconBounds.setSize(75f * it.regionWidth / it.regionHeight, 75f)
        }
        // Centre in card-local coordinates: x 100, y 200 - 50 = 150, the middle of the icon band.
        // draw adds the card position.
        iconBounds.setCenter(itemWidth * 0.5f, height - iconPlaceHeight * 0.5f)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        shapeDrawer.roundedFilledRect(x, y, width, height, 20f, colorBackground)
        shapeDrawer.roundedFilledRect(x, y + textPlaceHeight, width, iconPlaceHeight, 20f, colorForeground)
        // Squares off the lower corners of the tinted band by covering y+100 to y+180, so only the
        // band's top 20 units stay rounded.
        shapeDrawer.filledRectangle(getX(), getY() + textPlaceHeight, getWidth(), iconPlaceHeight - 20f, colorForeground)

        shapeDrawer.roundedRect(getX(), getY(), getWidth(), getHeight(), 20f, colorForeground, 5f)

        batch.color = colorIcon
        getIcon()?.let {
            batch.draw(it, getX() + iconBounds.x, getY() + iconBounds.y, iconBounds.width, iconBounds.height)
        }

        // The layout was centred over textPlaceWidth for x. Passing the text band middle (y + 50)
        // plus half the cap height centres the capitals vertically, since y is the top of the
        // glyphs.
        font.draw(batch, textLayout, getX(), getY() + textPlaceHeight / 2 + font.capHeight / 2)
        // Reset so later batch draws are not tinted by colorIcon.
        batch.setColor(1f, 1f, 1f, 1f)
    }

    companion object {
        val itemWidth = 200f
        val itemHeight = 200f

        val iconPlaceWidth = itemWidth * 0.35f
        val iconPlaceHeight = itemHeight * 0.50f
        val textPlaceWidth = itemWidth
        val textPlaceHeight = itemHeight - iconPlaceHeight

    }
}
