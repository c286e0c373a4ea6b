/*
 * A square back-arrow button with an optional colour that, on every resize, re-centres its icon
 * slightly left of and above the middle.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion

import slay.the.hex.Assets

class LeftButton(color: Color? = null) : SquareButton() {
    override val icon: TextureRegion? = Assets.atlasRegions.get("Back White")

    init {
        if (color != null) colorButton.set(color)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        iconBounds.setCenter(width * 0.48f, height * 0.55f)
    }
}
