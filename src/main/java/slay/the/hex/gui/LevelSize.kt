/*
 * An actor that draws a fixed 310 by 89 size badge with the level type's text in blue, centred on
 * top.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets
import slay.the.hex.data_classes.LevelType

class LevelSize(val levelType: LevelType) : Actor() {
    lateinit var glyphLayout: GlyphLayout

    init {
        setSize(310f, 89f)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // A new layout is built on each draw, so it always follows the current width and text;
        // glyphLayout has no value until the first draw.
        glyphLayout = GlyphLayout(
                Assets.fontBold45,
                levelType.value,
                Color.valueOf("#008ff9"),
                width,
                Align.center,
                true
        )
        batch.draw(Assets.atlasRegions.get("size-info"), x, y, width, height)
        // Adding half the text height to the middle centres the wrapped text vertically in the
        // badge.
        Assets.fontBold45.draw(batch, glyphLayout, x, y + height / 2 + glyphLayout.height / 2)
    }
}
