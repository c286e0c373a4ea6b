/*
 * A SquareButton showing the Settings White icon, with an optional fill colour replacing the
 * default.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import slay.the.hex.Assets

class SettingsButton(color: Color? = null) : SquareButton() {

    override val icon = Assets.atlasRegions["Settings White"]

    init {
        if (color != null) colorButton.set(color)
    }

}
