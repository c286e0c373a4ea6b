/*
 * A square button with the surrender icon, tinted by the given color when one is passed.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import slay.the.hex.Assets

class SurrenderButton(color: Color? = null) : SquareButton() {
    override val icon = Assets.atlasRegions["surrender"]

    init {
        color?.let { colorButton.set(it) }
    }
}
