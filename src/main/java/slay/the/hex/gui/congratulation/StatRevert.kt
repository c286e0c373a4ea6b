/*
 * Stat card showing the revert icon and the number of reverts from GameScreen's stats. The count
 * is read once per attach in setStage, after the base class has placed the icon, so later changes
 * appear only after re-attaching.
 */
package slay.the.hex.gui.congratulation

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets
import slay.the.hex.GameScreen

class StatRevert(color: Color? = null) : StatItem() {

    private val icon: TextureRegion? = Assets.atlasRegions["revert"]

    override fun getIcon(): TextureRegion? = icon

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) return
        val stats = GameScreen.instance.stats

        textLayout.setText(font, stats.revertCount.toString(), colorFont, textPlaceWidth, Align.center, true)
    }
}
