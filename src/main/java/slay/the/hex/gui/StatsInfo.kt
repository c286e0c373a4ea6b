/*
 * Draws a progress bar for the player's fraction: a dark-gray rounded background, filled from the
 * left in the fraction's color in proportion to its share of the board's active fields, with that
 * share as a centered percentage.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.Fractions
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Params
import slay.the.hex.Province
import slay.the.hex.roundedFilledRect
import slay.the.hex.roundedLeftFilledRect

class StatsInfo : Actor() {
    var province: Province? = null
    val board by lazy { GameScreen.instance.board }
    var font = Assets.getBoldFont(30)
    val glyphLayout = GlyphLayout()

    override fun setParent(parent: Group?) {
        super.setParent(parent)
        parent ?: return
        setSize(parent.width / 5, parent.height)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        val playerFractionStats = Fractions.stats[Params.fractionPlayer]
        // This is the share of active fields the player holds. For example, 12 of 48 fields gives
        // 0.25, so the colored part spans a quarter of the width.
        val part = playerFractionStats.fields.toFloat() / board.fields.countActive
        Main.instance.shapeDrawer.roundedFilledRect(x, y, width, height, 5f, Color.DARK_GRAY)
        Main.instance.shapeDrawer.roundedLeftFilledRect(x, y, width * part, height, 5f, Fractions.colors[Params.fractionPlayer])
        super.draw(batch, parentAlpha)
        // toInt truncates, so 0.256 shows as 25%.
        val percent = (part * 100).toInt()
        glyphLayout.setText(font, "$percent%", Color.WHITE, width, Align.center, true)
        font.draw(batch, glyphLayout, x, y + height / 2 + 2 * glyphLayout.height)
    }
}
