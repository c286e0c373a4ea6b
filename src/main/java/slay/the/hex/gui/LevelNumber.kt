/*
 * An actor that shows a level heading above either a two-digit level number or, for the tutorial
 * level, a smaller "tutorial" label. The layouts and size are only computed once the actor is
 * added to a stage, and draw stacks both texts up from y.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets
import slay.the.hex.Nls
import slay.the.hex.Params

class LevelNumber(val number: Int) : Actor() {
    val fontTitle = Assets.getBoldFont(90f)
    val fontNumber = Assets.getBoldFont(180f)
    val titleLayout: GlyphLayout = GlyphLayout()
    val numberLayout: GlyphLayout = GlyphLayout()

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        // Removal from a stage passes null, and the existing layouts are kept.
        if (stage == null) return
        titleLayout.setText(fontTitle, Nls.level(), Color.valueOf("#008ff9"), 0f, Align.left, false)
        if (number == Params.tutorialLevel) {
            numberLayout.setText(fontTitle, "tutorial", Color.WHITE, titleLayout.width, Align.center, false)
        } else {
            // Pads to two digits, so 7 becomes "07", centred within the heading's width.
            numberLayout.setText(fontNumber, "%02d".format(number), Color.WHITE, titleLayout.width, Align.center, true)
        }
        // The title height is counted twice, which leaves a title-high gap between the heading and
        // the number.
        setSize(titleLayout.width, titleLayout.height + titleLayout.height + numberLayout.height)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // The font draws from the top edge, so y plus the full stacked height puts the heading at
        // the top of the actor's box.
        fontTitle.draw(batch, titleLayout, x, y + titleLayout.height * 2 + numberLayout.height)
        if (number == Params.tutorialLevel) {
            fontTitle.draw(batch, numberLayout, x, y + numberLayout.height)
        } else {
            fontNumber.draw(batch, numberLayout, x, y + numberLayout.height)
        }
    }
}
