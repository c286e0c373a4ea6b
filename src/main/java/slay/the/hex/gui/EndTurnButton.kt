/*
 * Square button using the "Next White" atlas icon, throwing if absent.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.g2d.TextureRegion

import slay.the.hex.Assets

class EndTurnButton : SquareButton() {
    override val icon: TextureRegion = Assets.atlasRegions["Next White"]!!
}
