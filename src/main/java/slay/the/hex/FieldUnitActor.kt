/*
 * Draws a FieldUnit's sprite on the hex board, placing it from a fractional hex coordinate through
 * the board's Layout. The unit calls refresh when its type changes, moveTo when its field changes
 * and kill when it dies. Movement runs as a MoveToAction that interpolates hex every frame and
 * re-runs changeLayout. act gives active player-owned warriors an endless bounce and takes it away
 * otherwise. draw scales the sprite about its center and adds a mark on a player town that can
 * afford StoreMan1. Removing the actor detaches it from its unit.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction

import ktx.actors.plus

import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.store.StoreMan1
import slay.the.hex.hexagon_lib.FractionalHex
import slay.the.hex.hexagon_lib.Layout

data class FieldUnitActor(var fieldUnit: FieldUnit) : Actor() {
    /**
     * Fractional so the unit can be drawn between hex centers while moving. It stays null until
     * the first moveTo.
     */
    var hex: FractionalHex? = null

    var provinceId: Int? = null

    val screen: GameScreen get() = GameScreen.instance

    val board: GameBoard get() = screen.board

    var sprite = Sprite(fieldUnit.textureRegion)

    val spriteMark = Sprite(Assets.mark)

    /**
     * Tries the cached id first. If there is no id or no matching province, it falls back to the
     * unit's province and caches that id, which may be the currently selected province.
     */
    val province: Province?
        get() = provinceId?.let { id -> ProvinceManager.provinces.find { it.id == id } } ?: fieldUnit.province.also {
            if (it != null) provinceId = it.id
        }

    /**
     * Re-runs setSize with the current bounds so the new sprite gets its size and position. Scale
     * is reset to undo any shrinking.
     */
    fun refresh() {
        sprite = Sprite(fieldUnit.textureRegion)
        setSize(width, height)
        setScale(1f, 1f)
    }

    override fun remove(): Boolean {
        // Drops the back-reference so later refresh, moveTo or kill calls on the unit no longer
        // reach this actor.
        fieldUnit.actor = null
        return super.remove()
    }

    fun changeBounce(enable: Boolean) {
        // A bounce starts only when no action at all is running, so it never overlaps a move or
        // kill animation. Disabling removes only BounceActions.
        if (enable && !hasActions()) addAction(BounceAction())
        else if (!enable && hasActions()) actions.filterIsInstance<BounceAction>().forEach { removeAction(it) }
    }

    fun changeLayout(layout: Layout) {
        val hex = hex ?: return
        val side = layout.size.x * 1.2f
        val center = layout.hexToPixel(hex)
        setSize(side, side)
        // linear.apply(a, b, t) is a + (b - a) * t. With a size ratio y/x of 0.75, t is 0 and the
        // lift is hexHeight / 6. With a ratio of 1, t is 1 and the lift is 0.
        val yOffset = Interpolation.linear.apply(
            layout.hexHeight / 6, 0f,
            (layout.size.y / layout.size.x - 0.75f) * 4f
        )
        setPosition(
            center.x - side / 2,
            center.y - sprite.height / 2 + layout.hexHeight * 0.2f / 4f + yOffset
        )

        // setPosition overwrites any offset a bounce had added, so the bounce is dropped. act
        // restarts it once no actions remain.
        changeBounce(false)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)

        sprite.let {
            // The sprite fills the actor's height, keeps its region's aspect ratio, and is
            // centered horizontally at the bottom. Its coordinates are relative to the actor; draw
            // adds x and y.
            val unitSide = height
            it.setSize(it.regionWidth.toFloat() / it.regionHeight * unitSide, unitSide)
            it.setPosition((width - sprite.width) / 2, 0f)
            it.setOriginCenter()
        }

        spriteMark.let {
            // The mark is one eighth of the sprite's width, keeps its aspect ratio, and sits at
            // 1/6 of the sprite's width and 0.6 of its height.
            val markSide = sprite.width / 8
            it.setSize(markSide, markSide / (it.regionWidth.toFloat() / it.regionHeight))
            it.setPosition(sprite.width / 6, sprite.height * 0.6f)
            it.setOriginCenter()
        }
    }

    fun moveTo(field: Field, animation: Boolean = true) {
        // Animates only when the caller asks and Params.moveAnimation allows it.
        val anim = animation && Params.moveAnimation
        val hex = FractionalHex(field.col, field.row)
        // A new warrior starts its walk from the province town
        if (this.hex == null && fieldUnit.isWarrior()) {
            this.province?.getFieldTown()?.let { this.hex = FractionalHex(it.col, it.row) }
        }
        // The animated move starts from the current hex. With no prior hex, or with animation off,
        // the actor jumps straight to the target.
        if (this.hex != null && anim) addAction(MoveToAction(this.hex!!, hex))
        else this.hex = hex
        changeLayout(board.layout)
    }

    fun kill() {
        // During a revert, a warrior shrinks to nothing while sliding back to its province town,
        // then removes itself. Otherwise the unit flattens vertically over 0.3 s and is removed.
        if (fieldUnit.isWarrior() && screen.revertInProcess && hex != null && province != null) {
            val cityHex = province?.getFieldTown()?.let { FractionalHex(it.col, it.row) } ?: return
            val moveTo = MoveToAction(hex!!, cityHex)
            val scale = Actions.scaleTo(0f, 0f, .3f, Interpolation.exp10In)
            val remove = Actions.run { remove() }
            addAction(Actions.parallel(moveTo, scale) + remove)
        } else {
            val scale = Actions.scaleTo(1f, 0f, 0.3f, Interpolation.exp10In)
            val remove = Actions.run { remove() }
            addAction(scale + remove)
        }
    }

    override fun act(delta: Float) {
        super.act(delta)
        if (fieldUnit.playerOwner) {
            if (fieldUnit.active && fieldUnit.isWarrior() && !hasActions()) changeBounce(true)
            if ((!fieldUnit.active || !fieldUnit.isWarrior()) && hasActions()) changeBounce(false)
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        // Units without a resolvable province are not drawn.
        province ?: return
        sprite.let {
            // Offsetting by (1 - scale) * size / 2 keeps the center fixed. For example, width 40
            // at scaleX 0.5 is drawn 20 wide, shifted by 10.
            batch.draw(
                it, x + sprite.x + (1f - scaleX) * sprite.width / 2f,
                y + sprite.y + (1 - scaleY) * sprite.height / 2f,
                sprite.width * scaleX, sprite.height * scaleY
            )
        }
        if (fieldUnit.playerOwner && fieldUnit.unitType == UnitType.TOWN && province!!.balance >= StoreMan1.cost) {
            batch.draw(
                spriteMark, x + spriteMark.x, y + spriteMark.y,
                spriteMark.width, spriteMark.height
            )
        }

    }

    inner class BounceAction : RepeatAction() {
        /**
         * One full bounce lasts 1.2 s: 0.6 s up by 20 units, then 0.6 s back down.
         */
        val duration: Float = 0.6f
        val height: Float = 20f
        init {
            // The moves up and down cancel, so the net offset is 0.
            count = RepeatAction.FOREVER
            val moveUp = Actions.moveBy(0f, height, duration, Interpolation.pow2Out)
            val moveDown = Actions.moveBy(0f, -height, duration, Interpolation.pow2In)
            action = moveUp + moveDown
        }
    }

    inner class MoveToAction(val oldHex: FractionalHex, val newHex: FractionalHex) :
        TemporalAction(0.5f, Interpolation.pow3Out) {
        override fun update(percent: Float) {
            // percent arrives eased by pow3Out over 0.5 s, and q and r are blended linearly from
            // there. For example, percent 0.5 from (0,0) to (2,-1) gives (1,-0.5).
            this@FieldUnitActor.hex = FractionalHex(
                oldHex.q + (newHex.q - oldHex.q) * percent,
                oldHex.r + (newHex.r - oldHex.r) * percent,
            )
            changeLayout(board.layout)
        }
    }

}
