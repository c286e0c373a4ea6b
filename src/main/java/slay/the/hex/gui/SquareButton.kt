/*
 * Base for square icon buttons. It draws a tinted square background from the atlas and, when the
 * subclass supplies one, an icon over the upper part of the square. The size is reset to
 * buttonSize whenever the button is attached to a parent, and every resize recomputes iconBounds.
 * The disabled setter swaps the live colours that draw uses.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import slay.the.hex.Assets
import slay.the.hex.Params

abstract class SquareButton : Actor(){

    abstract val icon: TextureRegion?

    companion object {
        val buttonSize = 160f
    }

    /**
     * Disabling greys the fill and sets the icon alpha to 0.6. Enabling copies both colours back
     * from the Init values captured at construction.
     */
    var disabled = false
        set(value) {
            field = value
            if (value){
                colorButton.set(Color.GRAY)
                colorIcon.a = 0.6f
            }
            else{
                colorButton.set(colorButtonInit)
                colorIcon.set(colorIconInit)
            }
        }

    val iconBounds = Rectangle()

    /**
     * A copy, so changing the button colour never alters Params.guiColor itself.
     */
    val colorButtonInit = Color(Params.guiColor)
    val colorIconInit = Color(Color.WHITE)

    val colorButton = Color(colorButtonInit)
    val colorIcon = Color(colorIconInit)

    override fun setParent(parent: Group?) {
        super.setParent(parent)
        // Runs on every attach, replacing any size set before the button was added to a parent.
        setSize(buttonSize, buttonSize)
    }
        

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        iconBounds.setSize(this.width * 0.5f, this.height * 0.5f)
        // Example: a height of 160 gives a 16-pixel bottom band, and the 80x80 icon is centred at
        // y = 16 + 72 = 88.
        iconBounds.setCenter(this.width * 0.5f, boxBottomWidth + (this.height - boxBottomWidth) * 0.5f)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.color = colorButton
        batch.draw(
                Assets.atlasRegions["Button Square Gray"],
                this.x, this.y, this.width, this.height
        )

        if (icon != null) {
            batch.color = colorIcon
            batch.draw(
                    icon,
                    this.x + iconBounds.x, this.y + iconBounds.y,
                    iconBounds.width, iconBounds.height
            )
        }

        // Resets the batch tint so later draws are not coloured by this button.
        batch.setColor(1f, 1f, 1f, 1f)
    }


    /**
     * Recomputed from the current height on each read.
     */
    val boxBottomWidth get() = this.height * 0.1f
}
