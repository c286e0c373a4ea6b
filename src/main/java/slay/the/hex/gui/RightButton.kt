/*
 * A SquareButton with the Next White icon and an optional fill colour.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import slay.the.hex.Assets

class RightButton(color: Color? = null) : SquareButton() {

    override val icon = Assets.atlasRegions["Next White"]

    init {
        if (color != null) colorButton.set(color)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // Runs after the base centring on each resize and moves the icon slightly left and up.
        iconBounds.setCenter(width * 0.48f, height * 0.55f)
    }

}
