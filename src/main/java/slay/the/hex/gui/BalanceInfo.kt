/*
 * Actor that draws the selected province's balance as centered text with a coin icon to its right.
 * It re-reads the province from ProvinceManager on every draw, and it sizes itself to a fifth of
 * its parent's width and full height when attached.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets
import slay.the.hex.Province
import slay.the.hex.ProvinceManager

class BalanceInfo : Actor() {

    var province: Province? = null

    var font: BitmapFont = Assets.fontBold90
    val glyphLayout = GlyphLayout()

    override fun setParent(parent: Group?) {
        super.setParent(parent)
        if (parent == null) return

        setSize(parent.width / 5, parent.height)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        province = ProvinceManager.selectedProvince
        // Nothing is drawn while no province is selected.
        val province = province ?: return

        glyphLayout.setText(
            font,
            province.balance.toString(),
            Color.WHITE,
            width,
            Align.center,
            true
        )
        // font.draw takes y as the top of the text, so adding half the text height centers it
        // vertically.
        font.draw(
            batch,
            glyphLayout,
            x,
            y + height / 2 + glyphLayout.height / 2
        )

        val coinTexture = Assets.coin
        // The coin starts at the center plus 0.75 of the text width, which is past the centered
        // text's right edge: with center 100 and text width 40, the text ends at 120 and the coin
        // starts at 130.
        batch.draw(
            coinTexture,
            x + width / 2 + glyphLayout.width * 0.75f,
            y + height / 2 - coinTexture.height / 2,
            coinTexture.width,
            coinTexture.height
        )
    }
}
