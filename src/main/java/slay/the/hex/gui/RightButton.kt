package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import slay.the.hex.Assets

class RightButton(color: Color? = null) : SquareButton() {

    override val icon = Assets.atlasRegions["Next White"]

    init {
        iconBounds.setCenter(buttonSize * 0.48f, buttonSize * 0.55f)

        // A null color keeps the default button color taken from Params.guiColor.
        if (color != null) colorButton.set(color)
    }

}
