/*
 * A square main-menu button with an optional colour; its icon is placed once at construction from
 * buttonSize, slightly left of and above centre.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion

import slay.the.hex.Assets

class MenuButton(color: Color? = null) : SquareButton() {
    override val icon: TextureRegion? = Assets.atlasRegions.get("Main Menu White")

    init {
        iconBounds.setCenter(buttonSize * 0.48f, buttonSize * 0.55f)
        if (color != null) colorButton.set(color)
    }
}
