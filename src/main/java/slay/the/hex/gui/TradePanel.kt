/*
 * Places two store actors side by side around the center of a panel that is 400 units narrower
 * than its parent. It draws them only while a province is selected. Each draw copies
 * ProvinceManager.selectedProvince into province; when that is null, nothing is drawn, including
 * the children.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.Province
import slay.the.hex.ProvinceManager
import slay.the.hex.gui.store.StoreMan1
import slay.the.hex.gui.store.StoreTower

class TradePanel : Group() {
    var province: Province? = null
    var font: BitmapFont = Assets.fontBold90
    val glyphLayout = GlyphLayout()

    val storeMan = StoreMan1()
    val storeTower = StoreTower()

    override fun setParent(parent: Group?) {
        super.setParent(parent)
        parent ?: return
        setSize(parent.width - 400f, parent.height)

        addActor(storeMan)
        addActor(storeTower)

        // This is the gap from the center to each store's inner edge, a sixth of the width left
        // after two store widths. For example, width 1200 and store width 300 give 100.
        val offset = (width - storeMan.width * 2) / 3 / 2
        storeMan.setPosition(width / 2 - offset, height / 2, Align.right)
        storeTower.setPosition(width / 2 + offset, height / 2, Align.left)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        province = ProvinceManager.selectedProvince
        province ?: return

        super.draw(batch, parentAlpha)
    }
}
