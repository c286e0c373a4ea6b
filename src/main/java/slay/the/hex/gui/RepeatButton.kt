/*
 * Draws a red-tinted nine-patch button labelled with the Nls.repeat() text, using its own copy of
 * the bold font. Layout waits until the actor is given a stage. setStage measures the text, sizes
 * the actor around it, then lays the text out again centred in that width for draw to use.
 * Removing it from the stage frees the font.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.Nls

class RepeatButton : Actor() {
    /**
     * Filled in setStage and read by draw, so drawing shows text only after the button has had a
     * stage.
     */
    private val glyphLayout = GlyphLayout()
    private val font: BitmapFont

    val buttonNinePatch: NinePatch
    val shadowWidth = 5f
    val padding = 60f

    init {
        font = Assets.fontBold90.run {
            // Loading a separate BitmapFont from the same font file means the dispose in setStage
            // leaves the shared Assets.fontBold90 usable.
            BitmapFont(data.fontFile).apply { data.setScale(1f) }
        }

        // Only the 40-pixel left and right borders keep their width; there are no fixed top or
        // bottom borders.
        buttonNinePatch = NinePatch(Assets.atlasRegions["Button Rectangle Gray"], 40, 40, 0, 0).apply {
            setColor(Color.valueOf("#e13860"))
        }
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        // Detached with its popup, the button frees its own font.
        if (stage == null) {
            font.dispose()
            return
        }

        glyphLayout.setText(
                font,
                Nls.repeat(),
                Color.WHITE,
                stage.width,
                Align.left,
                true)

        // Example: text 300 wide gives 300 + 4 * 60 = 540 wide by 180 high.
        setSize(
                glyphLayout.width + 4 * padding,
                180f)

        // The second pass wraps at the new actor width with centre alignment, so drawing from x
        // centres the text horizontally.
        glyphLayout.setText(
                font,
                Nls.repeat(),
                Color.WHITE,
                this.width,
                Align.center,
                true)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        buttonNinePatch.draw(batch, x, y, width, height)
        // font.draw takes the top of the text as y, so half the text height plus half the actor
        // height centres it vertically, raised by shadowWidth.
        font.draw(
                batch, glyphLayout,
                x,
                y + glyphLayout.height / 2f + this.height / 2f + shadowWidth
        )
    }
}
