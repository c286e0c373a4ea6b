/*
 * Tracks and draws the unit held in hand, either bought from the store or lifted from a field. The
 * hand state lives in the companion, shared by all instances. addUnit records the unit and the
 * selected province and has PathManager compute reachable fields. finishMove settles the move, and
 * clear resets everything, including PathManager. The actor only renders that state at a fixed 200
 * height, with the price beneath for store items.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group

import slay.the.hex.Field
import slay.the.hex.FieldUnit
import slay.the.hex.PathManager
import slay.the.hex.Province
import slay.the.hex.ProvinceManager
import slay.the.hex.gui.store.StoreItem

class HandInfo : Actor() {
    companion object {
        var province: Province? = null
        val fromStore: Boolean
            get() = storeItem != null && province != null
        var storeItem: StoreItem? = null
        var fieldUnit: FieldUnit? = null
        var fromField: Field? = null
        var toField: Field? = null

        fun addUnit(newFieldUnit: FieldUnit) {
            fieldUnit = newFieldUnit
            // Throws when no province is selected.
            province = ProvinceManager.selectedProvince!!
            PathManager.calculateField(fieldUnit!!.unitType)
            PathManager.updateSides(PathManager.fields)
        }

        /**
         * storeItem is set last, after clear has wiped the previous hand.
         */
        fun addStoreItem(storeItem: StoreItem) {
            clear()
            addUnit(FieldUnit(storeItem.unitType))
            this.storeItem = storeItem
        }

        fun finishMove() {
            // A purchase deducts its cost from the province, while a field move empties the source
            // field; in either case the hand is then cleared.
            if (fromStore) {
                province!!.balance -= storeItem!!.cost
            } else fromField?.let { from -> from.unitInside = null }

            clear()
        }

        fun clear() {
            fieldUnit = null
            storeItem = null
            province = null
            fromField = null
            toField = null
            PathManager.clear()
        }
    }

    var province: Province? = null

    override fun setParent(parent: Group?) {
        super.setParent(parent)
        if (parent == null) return
        setSize(ItemSize, ItemSize)
    }

    val ItemSize = 200f
    var textureAspect = 1f

    override fun act(delta: Float) {
        super.act(delta)
        fieldUnit ?: return
        // Aspect is width over height: a 150x100 region gives 1.5, so the unit is drawn 300 wide
        // and 200 high.
        textureAspect = fieldUnit!!.textureRegion.regionWidth.toFloat() / fieldUnit!!.textureRegion.regionHeight
        if (storeItem != null)
            if (storeItem!!.width == 0f)
                storeItem!!.setSize(textureAspect * ItemSize, ItemSize)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        fieldUnit ?: return

        val textureRegion = fieldUnit!!.textureRegion
        // The x offset centers the drawing in the 200-wide actor: aspect 1.5 gives -50, so the
        // drawing spans x-50 to x+250.
        batch.draw(
            textureRegion,
            x + ItemSize * (1 - textureAspect) / 2,
            y,
            ItemSize * textureAspect,
            ItemSize
        )

        if (storeItem != null)
            storeItem!!.font.draw(
                batch,
                if (storeItem!!.unavailable) storeItem!!.glyphUnavailableLayout else storeItem!!.glyphLayout,
                x + ItemSize * (1 - textureAspect) / 2,
                y - storeItem!!.glyphLayout.height * 0.8f
            )
    }
}
