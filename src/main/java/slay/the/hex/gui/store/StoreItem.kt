/*
 * Base actor for a shop button that buys a unit for the selected province, either by tapping it or
 * by dragging it onto the board. Affordability is recomputed on every access from the province's
 * balance and the item's cost. It drives both the dimmed look in draw and whether the touch
 * listener accepts a touch. When attached to a parent, the item sizes itself to the parent's
 * height and installs a fresh listener. The listener creates a DragItem on the first drag event
 * and highlights the field under it. On release it either activates the item or hands the board a
 * callback that subtracts the cost and advances the screen.
 */
package slay.the.hex.gui.store

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.utils.Align
import kotlin.math.max

import slay.the.hex.Assets
import slay.the.hex.FieldUnit
import slay.the.hex.GameBoard
import slay.the.hex.GameScreen
import slay.the.hex.Params
import slay.the.hex.PathManager
import slay.the.hex.Province
import slay.the.hex.ProvinceManager
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.HandInfo
import slay.the.hex.gui.drag.DragItem

open class StoreItem : Actor() {
    lateinit var textureRegion: TextureRegion
    lateinit var unitType: UnitType
    val glyphLayout = GlyphLayout()
    val glyphUnavailableLayout = GlyphLayout()
    val sprite: Sprite by lazy { Sprite(textureRegion) }
    var cost: Int = 0
    var font: BitmapFont = Assets.fontBold45
    val unavailableColor = Color.valueOf("#00000090")

    val province: Province?
        get() = ProvinceManager.selectedProvince
    val screen: GameScreen get() = GameScreen.instance
    val board: GameBoard get() = screen.board
    /**
     * Returns 0 with no selected province and 10 for a free item; otherwise it is balance divided
     * by cost. For example, a balance of 35 at cost 10 gives 3, and max keeps a negative balance
     * at 0.
     */
    val availableQuantity: Int
        get() {
            val province = province ?: return 0
            return if (cost == 0) 10
            else max(0, province.balance / cost)
        }
    val unavailable: Boolean
        get() = availableQuantity == 0

    override fun setParent(parent: Group?) {
        super.setParent(parent)
        if(parent == null) return
        val height = parent.height
        // Matches the parent's height and keeps the texture's aspect ratio, so a 64x128 region in
        // a 100-high parent becomes 50x100.
        setSize(sprite.regionWidth.toFloat() / sprite.regionHeight * height, height)
        updateListeners()
    }

    fun updateListeners() {
        // Clearing first stops repeated reparenting from stacking up several listeners.
        clearListeners()
        addListener(Listener())
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        sprite.setSize(width, height)
        // Both price labels are laid out only here, so a later change to cost or font shows only
        // after the next setSize.
        glyphLayout.setText(font, "$cost$", Color.WHITE, width, Align.center, true)
        glyphUnavailableLayout.setText(font, "$cost$", unavailableColor, width, Align.center, true)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        batch.draw(sprite, x, y, sprite.width, sprite.height)
        if (unavailable) {
            // A dark translucent copy drawn over the sprite dims items the province cannot afford.
            batch.setColor(unavailableColor)
            batch.draw(sprite, x, y, sprite.width, sprite.height)
        }
        font.draw(batch, if (unavailable) glyphUnavailableLayout else glyphLayout,
            x, y - glyphLayout.height * 0.8f)
        // Resets the batch tint so that later actors are not drawn dimmed.
        batch.color = Color.WHITE
    }

    open fun activate() {
        HandInfo.addStoreItem(this)
    }

    inner class Listener : InputListener() {
        /**
         * With zero, the squared-distance check never blocks a drag, because a squared distance is
         * never negative.
         */
        val minDragLen = 0f
        var dragItem: DragItem? = null
        var touchStartTime = 0L
        /**
         * A release within 200 ms of touchDown counts as a tap.
         */
        val isQuickTouch get() = System.currentTimeMillis() - touchStartTime < 200L
        val touchStart = Vector2()
        val touchEnd = Vector2()
        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            // Returning false means this listener gets no drag or up events for this touch.
            if (unavailable) return false
            touchStart.set(x, y).add(GameScreen.dragOffset)
            touchStartTime = System.currentTimeMillis()
            // Stops propagation so that ancestors' listeners do not also handle the touch.
            event.stop()
            return true
        }

        override fun touchDragged(event: InputEvent, x: Float, y: Float, pointer: Int) {
            touchEnd.set(x, y).add(GameScreen.dragOffset)
            if (touchStart.dst2(touchEnd) < minDragLen || !Params.enableDragDrop) return;
            // Only the first qualifying drag event builds the dragged actor and computes the
            // fields for this unit type.
            if (dragItem == null) {
                dragItem = DragItem(FieldUnit(unitType)).also {
                    stage.addActor(it)
                }
                PathManager.calculateField(unitType)
                PathManager.updateSides(PathManager.fields)
            }
            // Highlight the board field under the dragged unit
            val pos = Vector2(touchEnd)
            // A copy goes through screen coordinates into board space to find the field under the
            // finger, while touchEnd itself is turned into stage space to place the drag actor.
            localToScreenCoordinates(pos)
            board.screenToLocalCoordinates(pos)
            HandInfo.toField = board.getField(pos.x, pos.y)
            localToStageCoordinates(touchEnd)
            dragItem?.setPosition(touchEnd.x, touchEnd.y, Align.bottom)
        }

        override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
            touchEnd.set(x, y).add(GameScreen.dragOffset)
            HandInfo.toField = null
            // Compares the squared distance with the item's height, so a 100-high item treats any
            // move under 10 pixels as a tap.
            if (isQuickTouch || touchStart.dst2(touchEnd) < height) {
                activate()
                dragItem?.remove()
                dragItem = null
                return
            }
            // Without a drag actor, drag-and-drop was off or never started, so there is nothing to
            // drop.
            val dragItem = dragItem ?: return
            localToScreenCoordinates(touchEnd)
            board.screenToLocalCoordinates(touchEnd)
            // The callback charges the selected province and advances the screen; the board
            // decides when it runs.
            board.dropItem(dragItem.fieldUnit, touchEnd, {
                province!!.balance -= cost
                screen.stepPost()
            })
            this.dragItem?.remove()
            this.dragItem = null
            HandInfo.fieldUnit = null
        }

        /**
         * Reports every key event as handled by this item.
         */
        override fun keyDown(event: InputEvent?, keycode: Int): Boolean {
            return true
        }
    }
}
