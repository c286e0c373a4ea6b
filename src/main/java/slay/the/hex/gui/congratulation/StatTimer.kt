/*
 * Shows the game's elapsed time as an icon-and-text stat item. Each time the actor joins a stage,
 * it reads the seconds from the game screen's stats and lays them out as centered minutes:seconds
 * text.
 */
package slay.the.hex.gui.congratulation

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.Align
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import slay.the.hex.Assets
import slay.the.hex.GameScreen

class StatTimer(color: Color? = null) : StatItem() {
    override fun getIcon(): TextureRegion = Assets.atlasRegions["timer"] as TextureRegion
    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        // Removal from the stage passes null, so the text is only refreshed when the item is
        // added.
        if (stage == null) return
        val stats = GameScreen.instance.stats
        // Rounds to whole seconds first, so 59.6 becomes 60 and shows as 1:00.
        val duration = stats.timeElapsed.roundToInt().toDuration(DurationUnit.SECONDS)
        // Minutes are not capped at an hour, so 3725 seconds shows as 62:05, with the seconds
        // zero-padded to two digits.
        val timePassed = "%d:%02d".format(duration.inWholeMinutes, duration.inWholeSeconds % 60)
        textLayout.setText(font, timePassed, colorFont, textPlaceWidth, Align.center, true)
    }
}
