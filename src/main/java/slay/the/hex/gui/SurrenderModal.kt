/*
 * Shows a popup asking whether to restart the level: NO removes the modal, and YES calls
 * GameScreen restart. Layout runs in setStage once a stage is set; it sizes the group to 972×490,
 * lays out the title and places both buttons. Draw paints the gray nine-patch, its darker top
 * ribbon and the title, then the children. With hit returning this group, every touch that misses
 * the buttons lands here, and the touchDown listener closes the modal when the touch falls outside
 * its bounds.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.GameScreen
import slay.the.hex.Params
import slay.the.hex.menu.MediumButton

class SurrenderModal : Group() {
    private val completedTextLayout = GlyphLayout()
    private val fontTitle: BitmapFont

    val popup: NinePatch
    val popupTop: NinePatch
    var noButton: MediumButton
    var yesButton: MediumButton

    init {
        fontTitle = Assets.getBoldFont(90)
        // The four numbers are the left, right, top and bottom borders that NinePatch keeps
        // unscaled. Draw reads topHeight from this patch to place the title.
        popup = NinePatch(Assets.atlasRegions["Ribbon Popup Gray"], 100, 100, 270, 90)
        popupTop = NinePatch(Assets.atlasRegions["Ribbon Popup Top"], 100, 100, 0, 0)

        noButton = MediumButton("NO", Params.guiColorMuchDarker).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    this@SurrenderModal.remove()
                }
            })
        }

        yesButton = MediumButton("YES", Params.guiColorMuchDarker).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    GameScreen.instance.restart()
                }
            })
        }

        addListener(object : InputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // A touch outside the popup's bounds closes the modal.
                if (x < 0 || y < 0 || x > width || y > height) remove()
                // Returning false leaves the touch unhandled, so this listener receives no touchUp
                // or drag for that pointer.
                return false
            }
        })
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        stage ?: return
        setSize(972f, 490f)

        completedTextLayout.setText(fontTitle, "Restart level?", Color.WHITE, width, Align.center, true)
        addActor(noButton)
        noButton.setSize(width * 0.3f, height * 0.35f)
        // Align.left anchors the button's left edge at 15% of the width, with its vertical center
        // at 35% of the height. For 972×490 that is x 145.8, y 171.5.
        noButton.setPosition(width * .15f, height * .35f, Align.left)

        addActor(yesButton)
        yesButton.setSize(width * 0.3f, height * 0.35f)
        // This mirrors the NO button: the right edge sits at 85% of the width.
        yesButton.setPosition(width * .85f, height * .35f, Align.right)

        popupTop.setColor(Params.guiColorMuchDarker)
    }

    /**
     * A hit outside the buttons and the popup's bounds returns this, which keeps that touch from
     * reaching actors underneath; its touchDown closes the modal.
     */
    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        return super.hit(x, y, touchable) ?: this
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        popup.draw(batch, x, y, width, height)
        popupTop.draw(batch, x, y + height - popupTop.totalHeight, width, popupTop.totalHeight)

        // The title's middle sits 28% of the popup's top border below the top edge. The font takes
        // y as the text's top, so half the layout height is added.
        val fontY = y + height - popup.topHeight * 0.28f + completedTextLayout.height / 2
        fontTitle.draw(batch, completedTextLayout, x, fontY)
        batch.setColor(Params.congratulationFontColor)
        // The batch tint ends as white before the children draw.
        batch.color = Color.WHITE

        super.draw(batch, parentAlpha)
    }
}
