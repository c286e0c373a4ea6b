/*
 * Lays out a bar across the stage that holds the balance display, the profit figure and the hidden
 * profit breakdown panel, and clicking the profit figure opens the breakdown. The children are
 * added and placed when the bar gets a stage, sized from that stage. The companion keeps the most
 * recently constructed instance.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets
import slay.the.hex.Province

class ProvinceInfo() : Group() {
    companion object {
        var instance: ProvinceInfo? = null
    }

    var province: Province? = null

    var font: BitmapFont = Assets.fontBold45

    val balance = BalanceInfo()

    val profitDetail = ProfitDetailInfo()

    val profit = ProfitInfo().apply {
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // The breakdown needs a selected province; with none the tap does nothing.
                if (profitDetail.province != null) profitDetail.show()
            }
        })
    }

    init {

        instance = this

        // The bar itself never takes touches; only its children can.
        setTouchable(Touchable.childrenOnly)
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)

        if (stage == null) return

        // A 1920 high stage gives a bar about 213 pixels tall.
        setSize(stage.width, stage.height / 9)

        addActor(balance)
        balance.setPosition(0f, height / 2, Align.left)

        addActor(profit)
        profit.setPosition(width / 2, height / 2, Align.center)

        profitDetail.setVisible(false)

        // Added last, so it draws over the other children and is hit-tested before them.
        addActor(profitDetail)

        // Its top edge sits at the bar's middle, the same place show slides it to.
        profitDetail.setPosition(width / 2, height / 2, Align.top) //todo make class responsibility for setting ProvinceInfo as parent
    }


    override fun draw(
        batch: Batch,
        alpha: Float
    ) { //todo custom table/group widget
        super.draw(batch, alpha)
    }
}
