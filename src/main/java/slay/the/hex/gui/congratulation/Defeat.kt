/*
 * Builds and draws the defeat version of the results popup: a dimmed stage, a gray ribbon panel
 * with a tinted top strip, the defeat title, a repeat button and cards for timer, reverts and
 * steps. setStage lays everything out on attach and frees the title font on detach. draw layers
 * backdrop, panel, top strip, title and then children in that order. The companion instance tracks
 * the popup between construction and remove().
 */
package slay.the.hex.gui.congratulation

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import de.eskalon.commons.screen.ManagedScreen

import kotlin.reflect.KClass

import slay.the.hex.Assets
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Nls
import slay.the.hex.Params
import slay.the.hex.Preferences
import slay.the.hex.gui.RepeatButton

import space.earlygrey.shapedrawer.ShapeDrawer

/**
 * Popup shown when a level is lost. The repeat button closes the modal, drops the saved steps so the
 * lost position doesn't come back, and opens nextScreen without changing the level.
 */
class Defeat(val nextScreen: KClass<out ManagedScreen>) : Group() {

    private val completedTextLayout = GlyphLayout()
    /**
     * Own font built from the bold font's file, so scaling it to 0.8 leaves the shared asset font
     * at full size.
     */
    private val fontTitle: BitmapFont = BitmapFont(Assets.fontBold90.data.fontFile).apply { data.setScale(0.8f) }

    private val shapeDrawer: ShapeDrawer = GameScreen.instance.shapeDrawer
    val popup = NinePatch(Assets.atlasRegions["Ribbon Popup Gray"], 100, 100, 270, 90)
    val popupTop = NinePatch(Assets.atlasRegions["Ribbon Popup Top"], 100, 100, 0, 0)

    companion object {
        // The newest popup overwrites it, and remove() on any popup resets it to null.
        var instance: Defeat? = null
    }

    var repeatButton = RepeatButton().apply {
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                GameScreen.instance.removeModal()
                // Cleared before the screen switch, so nothing read during setScreen finds the old
                // steps.
                Preferences.levelSteps = emptyList()
                Main.instance.setScreen(nextScreen)
            }
        })
    }

    init {
        instance = this
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        // setStage(null) is called on removal, so layout runs only when the popup is attached. The
        // popup's own font goes with it.
        if (stage == null) {
            fontTitle.dispose()
            return
        }

        setSize(972f, 750f)

        completedTextLayout.setText(fontTitle, Nls.levelDefeat(), Color.WHITE, width, Align.center, true)
        val repeatButton = this.repeatButton
        addActor(repeatButton)
        // Button centre at half the width and 20% of the height: x 486, y 150 for the 972 by 750
        // panel.
        repeatButton.setPosition(width / 2, height * 0.20f, Align.center)
        repeatButton.buttonNinePatch.color = Params.congratulationTintColor

        popupTop.color = Params.congratulationTintColor

        // Card row centre, midway between the button top and 750 - 0.65 * 270 = 574.5, where 270
        // is the popup's top border height. Align.left below treats y as the vertical middle.
        val statItemsY = (repeatButton.top + (this.height - popup.topHeight * 0.65f)) / 2
        // Centres 3 cards of 200 plus 2 gaps of 40: (972 - 680) / 2 = 146, so the last card ends
        // at 826 and leaves an equal right margin.
        val offset = (width - StatItem.Companion.itemWidth * 3 - 40f * 2) / 2
        val statItemsRect = Rectangle(offset, statItemsY, StatItem.Companion.itemWidth, StatItem.Companion.itemHeight)
        addActor(StatTimer().apply { setPosition(statItemsRect.x, statItemsRect.y, Align.left) })
        addActor(StatRevert().apply { setPosition(statItemsRect.x + (statItemsRect.width + 40f) * 1, statItemsRect.y, Align.left) })
        addActor(StatStep().apply { setPosition(statItemsRect.x + (statItemsRect.width + 40f) * 2, statItemsRect.y, Align.left) })

    }

    // Catches every touch outside the children so nothing below the popup reacts
    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        return super.hit(x, y, touchable) ?: this
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        shapeDrawer.filledRectangle(0f, 0f, this.stage.width, this.stage.height, Color().set(0f, 0f, 0f, 0.4f))
        popup.draw(batch, x, y, width, height)
        popupTop.draw(batch, x, y + height - popupTop.totalHeight, width, popupTop.totalHeight)
        // Half the layout height is added because BitmapFont draws downward from y, which centres
        // the title 270 * 0.28 = 75.6 below the panel top.
        val y = y + height - popup.topHeight * 0.28f + completedTextLayout.height / 2
        fontTitle.draw(batch, completedTextLayout, x, y)
        super.draw(batch, parentAlpha)
    }

    override fun remove(): Boolean {
        instance = null
        return super.remove()
    }
}
