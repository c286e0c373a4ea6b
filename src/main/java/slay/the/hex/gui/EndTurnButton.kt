package slay.the.hex.gui

import com.badlogic.gdx.graphics.g2d.TextureRegion

import slay.the.hex.Assets

class EndTurnButton : SquareButton() {
    /**
     * Looked up once at construction, so the atlas must already be loaded.
     */
    private val icon: TextureRegion = Assets.atlasRegions["Next White"]
    override fun getIcon() = icon
}
