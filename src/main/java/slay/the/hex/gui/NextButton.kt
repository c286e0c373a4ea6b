/*
 * A red nine-patch button labelled with the localised "next" text. Its width comes from the text
 * once the actor joins a stage, and the label is drawn centred over the patch.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets
import slay.the.hex.Nls

class NextButton : Actor() {
    private val glyphLayout = GlyphLayout()
    private val font = Assets.fontBold90
    /**
     * The left and right 40-pixel borders keep their size, and only the middle part stretches with
     * the width.
     */
    val buttonNinePatch = NinePatch(Assets.atlasRegions.get("Button Rectangle Gray"), 40, 40, 0, 0)
    val shadowWidth = 5f
    val padding = 60f

    init {
        buttonNinePatch.setColor(Color.valueOf("#e13860"))
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) return
        // The first pass measures the natural text width, wrapping only past the stage width.
        glyphLayout.setText(font, Nls.next(), Color.WHITE, stage.width, Align.left, true)
        // The width is the text plus four paddings, for example 300 + 240 = 540, and the height is
        // fixed.
        setSize(glyphLayout.width + 4 * padding, 180f)
        // The second pass re-centres the text within the final width.
        glyphLayout.setText(font, Nls.next(), Color.WHITE, width, Align.center, true)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        buttonNinePatch.draw(batch, x, y, width, height)
        // Draws the text shadowWidth above the vertical centre.
        font.draw(batch, glyphLayout, x, y + glyphLayout.height / 2 + height / 2 + shadowWidth)
    }
}
