/*
 * Shows a floating picture of a unit while it is dragged out of the store. The sprite is built
 * lazily from the unit's texture and sized when the actor joins a stage. On every frame it is
 * drawn offset upward from the actor's position, and each size change is mirrored onto it.
 */
package slay.the.hex.gui.drag

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage

import slay.the.hex.FieldUnit
import slay.the.hex.GameBoard
import slay.the.hex.GameScreen

open class DragItem(val fieldUnit: FieldUnit) : Actor() {
    val board: GameBoard = GameScreen.instance.board
    val sprite by lazy { Sprite(fieldUnit.textureRegion) }
    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        // Width is fixed at 150 and height follows the texture's aspect ratio, so a 100x200 region
        // becomes 150x300.
        setSize(150f, sprite.regionHeight.toFloat() / sprite.regionWidth * 150f)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // Keeps the sprite in step with the actor, since draw uses the sprite's own dimensions.
        sprite.setSize(width, height)
    }
    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        // Drawn above the touch point so the finger does not hide it
        batch.draw(sprite, x, y + 80f, sprite.width, sprite.height)
    }
}
