/*
 * Draws the selected province's profit as signed, horizontally centered text, so 4 shows as +4 and
 * -2 as -2. It reads the selection again every frame and draws nothing when none is selected.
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

class ProfitInfo() : Actor() {
    var province: Province? = null

    var font: BitmapFont = Assets.fontBold90

    val glyphLayout = GlyphLayout()



    override fun setParent(parentActor: Group?) {
        super.setParent(parentActor)

        if (parentActor == null) return

        // When attached, it takes a fifth of the parent's width and the parent's full height, so a
        // 1080 wide parent gives 216.
        setSize(parentActor.width / 5, parentActor.height)
    }

    override fun draw(batch: Batch, alpha: Float) {
        super.draw(batch, alpha)

        province = ProvinceManager.selectedProvince

        if (province == null) //todo think for statistic
            return


        glyphLayout.setText(
            font, "%+d".format(province!!.profit), Color.WHITE, width, Align.center, true
        )

        // font.draw puts the layout's top at the given y, so adding half the text height centers
        // the text vertically in the actor.
        font.draw(
            batch,
            glyphLayout,
            x,
            y + height / 2 + glyphLayout.height / 2
        )

    }


}
