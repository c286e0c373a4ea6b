/*
 * Draws a tutorial message box: a white rounded rectangle with a black border, with the message
 * text laid out inside it. Layout runs when the actor joins a stage, because the wrap width
 * depends on the stage width. After sizing, `setStage` calls `createTable`, so subclasses can add
 * child actors that draw over the box.
 */
package slay.the.hex.gui.tutorial

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.Main
import slay.the.hex.roundedFilledRect
import slay.the.hex.roundedRect

open class Description(val descriptionMsg: String) : Group() {
    companion object { const val padding = 30f }
    /**
     * Holds the laid-out text between `setStage` and `draw`; it is rebuilt each time the actor
     * joins a stage.
     */
    private val glyphLayout = GlyphLayout()
    private val font = Assets.fontRegular45
    private val shapeDrawer = Main.instance.shapeDrawer

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        // Removal from a stage passes null; layout needs the stage width, so it is skipped.
        if (stage == null) return

        // Wrap at 80% of the stage width, then lay out again centered within the measured width
        font.data.markupEnabled = true
        glyphLayout.setText(font, descriptionMsg, Color.BLACK, stage.width * 0.8f, Align.left, true)
        glyphLayout.setText(font, descriptionMsg, Color.BLACK, glyphLayout.width, Align.center, true)
        // Markup is turned off again so that other users of the same shared font do not parse
        // color tags.
        font.data.markupEnabled = false

        // A blank message leaves the size unchanged, so subclasses that pass "" must set the size
        // themselves.
        if (descriptionMsg.isNotBlank()) setSize(glyphLayout.width + 2 * padding, glyphLayout.height + 2 * padding)

        createTable()
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        shapeDrawer.roundedFilledRect(x, y, width, height, 20f, Color.WHITE)
        shapeDrawer.roundedRect(x, y, width, height, 20f, Color.BLACK, 3f)
        // `BitmapFont.draw` takes the top of the text, so adding the layout height plus padding
        // puts the text's bottom at `y + padding`.
        font.draw(batch, glyphLayout, x + padding, y + glyphLayout.height + padding)
        // Children, such as a table from `createTable`, are drawn after the box and text, so they
        // appear on top.
        super.draw(batch, parentAlpha)
    }

    open fun createTable() {}
}
