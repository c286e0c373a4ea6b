/*
 * Shows an animated pointing hand that moves from where it stands to a target and then loops.
 * `startMove` queues a short delay and then a repeating cycle. `stopAll` hides the hand and clears
 * its actions. Joining or leaving a stage calls `stopAll` and then restores full opacity. The
 * `rotate` field only changes how each frame is drawn.
 */
package slay.the.hex.gui.tutorial

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction
import com.badlogic.gdx.utils.Align
import ktx.actors.plus
import slay.the.hex.Assets

class HandActor: Actor() {
    /**
     * Throws if the atlas has no "Hand White" region.
     */
    val hand: TextureRegion = Assets.atlasRegions["Hand White"]!!
    /**
     * Align.left draws the hand rotated 45 degrees, Align.right draws it rotated -45 degrees, and
     * any other value draws it unrotated.
     */
    var rotate = Align.bottom
    var updatePosition: () -> Unit = {}

    init {
        // The hand ignores input, so it never blocks touches meant for the actors under it.
        touchable = Touchable.disabled
        setSize(defaultWidth, defaultHeight)
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        stopAll()
        // `stopAll` set alpha to 0. It is set back to 1 so that the hand is visible at once on its
        // new stage.
        color.a = 1f
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Only the actor's own alpha is used; `parentAlpha` is ignored.
        batch.setColor(1f, 1f, 1f, color.a)
        when(rotate) {
            // The origin is the center, so the hand rotates about its middle.
            Align.left ->  batch.draw(hand, x + 5f, y + 10f, width / 2f, height / 2f, width, height, 1f, 1f, 45f)
            Align.right -> batch.draw(hand, x + 5f, y + 5f, width / 2f, height / 2f, width, height, 1f, 1f, -45f)
            else ->  batch.draw(hand, x, y, width, height)
        }
        // Resets the batch tint so that later draws are not faded.
        batch.setColor(1f, 1f, 1f, 1f)
    }

    /**
     * The loop's return point is the hand's position at the time of this call. With `Align.top`,
     * the target (x, y) is where the hand's top-center ends up.
     */
    fun startMove(x: Float, y: Float, align: Int = Align.top) {
        addAction(
            Actions.delay(fadeInDuration) + MoveCycleAction(x, y, align)
        )
    }

    // Repeats forever: move to the target, wait, fade out, jump back to the start and fade in again
    inner class MoveCycleAction(newX: Float, newY: Float, align: Int = Align.top): RepeatAction() {
        /**
         * This is always 0, so the target y is used unchanged. It is separate from the actor's own
         * height.
         */
        val height = 0f
        val oldPosition = Vector2()
        init {
            // -1 makes the `RepeatAction` repeat without end.
            count = -1
            oldPosition.set(this@HandActor.x, this@HandActor.y)
            setAction(
                Actions.moveToAligned(newX, newY - height, align, duration) +
                        Actions.delay(delayDuration) +
                        Actions.fadeOut(fadeOutDuration) +
                        Actions.moveTo(oldPosition.x, oldPosition.y) +
                        Actions.fadeIn(fadeInDuration)
            )
        }
    }

    /**
     * Leaves alpha at 0. Because actions are cleared, a fade-in is lost, and the hand stays hidden
     * until `setStage` runs or alpha is set again.
     */
    fun stopAll() {
        color.a = 0f
        clearActions()
    }

    companion object {
        const val defaultWidth = 86f
        const val defaultHeight = 106.666664f
        val duration = 0.9f
        val delayDuration = 1.5f
        val fadeOutDuration = 0.3f
        val fadeInDuration = 0.3f
        /**
         * One loop is 0.9 + 1.5 + 0.3 + 0.3 = 3.0 seconds. The initial delay in `startMove` is not
         * included.
         */
        val totalDuration: Float get() = duration + delayDuration + fadeOutDuration + fadeInDuration
    }
}
