/*
 * Shows level buttons as horizontally scrolling pages of 20, four per row, and snaps to a page
 * after each drag. Joining a stage jumps to the page holding the highest unlocked level and builds
 * that page and the next. A drag past a tenth of the stage width changes the page, and a forward
 * move builds the following page ahead of time. A shared dragging flag, set by the group's
 * listener, stops button clicks from opening a level while the user swipes.
 */
package slay.the.hex.menu

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import slay.the.hex.Assets
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Params
import slay.the.hex.Preferences
import slay.the.hex.data_classes.LevelType

class LevelPages : Group() {
    private val main = Main.instance
    private val shapeDrawer = main.shapeDrawer

    val buttonColor = Params.menuButtonColor
    val font = Assets.getBoldFont(110f)
    var dragging = false
    var currentPage = 1

    var margin = 0f
    var margin1Y = 0f
    init {
        addListener(Listener())
    }

    /**
     * Empty areas between buttons hit the group itself, so a drag that starts there still reaches
     * the group's listener.
     */
    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        val hit = super.hit(x, y, touchable)
        if (hit != null) return hit
        return this
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) return
        margin = 50f
        margin1Y = 50f
        // Example: unlockLevel 21 gives 20 / 20 + 1 = page 2, while unlockLevel 20 gives page 1.
        currentPage = (Preferences.unlockLevel - 1) / perPage + 1
        // The group's x is the negative page offset, so page 2 puts it one stage width to the
        // left.
        setPosition(pagePositionX(currentPage), 0f)
        // Buttons are rebuilt each time the group joins a stage, which also resets the child count
        // that initPage checks.
        clearChildren()
        clearActions()
        // Builds pages 1 through one past the current page, so a forward swipe already has buttons
        // to show.
        for (i in 1..(currentPage + 1)) {
            initPage(i)
        }
    }

    fun scrollToCurPage() {
        (parent as? MenuLevel)?.leftButton?.isVisible = currentPage > 1
        // Half-second ease-out slide; touchDown clears it if the user grabs the pages mid-slide.
        addAction(Actions.moveTo(pagePositionX(currentPage), 0f,  0.5f, Interpolation.pow2Out))
    }

    fun pagePositionX(page: Int): Float {
        return -stage.width * (page-1)
    }

    fun initPage(cPage: Int) {
        // Pages are built in order, so n built pages hold n × perPage buttons; a built page stays.
        if (children.size >= cPage * perPage) return
        val paddingY = margin * 2 + margin1Y
        // startY is the top edge of the first row, two button heights plus padding above the
        // centre; rows go down from there.
        val startY = stage.height / 2f + (buttonSize * 2) + paddingY
        // Centres a row: on an 800-wide stage, 800 - 4 × 150 - 3 × 50 = 50, halved to 25.
        val paddingX = (stage.width - buttonSize * maxInLine - margin * (maxInLine - 1)) / 2f
        // Each page sits one stage width further right inside the group.
        val startX = paddingX + stage.width * (cPage-1)
        for (i in (cPage-1) * perPage + 1..cPage * perPage) {
            LevelButton(i.toString(), buttonColor).apply {
                font = this@LevelPages.font
                setSize(buttonSize, buttonSize)
                // Index within the page, 0 to 19; level 27 on page 2 is index 6, so column 2 and
                // row 1.
                val idx = i - ((cPage - 1) * perPage) - 1
                val column = idx % maxInLine
                val x = startX + column * (buttonSize + margin)
                val row = idx / maxInLine
                val y = startY - row * (buttonSize + margin)
                setPosition(x, y, Align.topLeft)
                this@LevelPages.addActor(this)
                // Only unlocked buttons get a click listener, so tapping a locked one does
                // nothing.
                if (i > Preferences.unlockLevel && !Params.unlockAllLevels) lock()
                else addListener(GoToGameListener(LevelType.LEVELS, i))
            }
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
    }

    inner class Listener : InputListener() {
        var startDraggedPos = Vector2()
        var lastDraggedPos = Vector2()
        override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            // Positions are taken in stage coordinates because the group moves during the drag,
            // which would shift its local coordinates.
            lastDraggedPos.set(x, 0f)
            localToStageCoordinates(lastDraggedPos)
            startDraggedPos.set(lastDraggedPos)
            // Stops a running snap slide so it doesn't fight the finger.
            clearActions()
            return true
        }

        override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int) {
            val pos = Vector2(x, 0f)
            localToStageCoordinates(pos)
            // Moves by the change since the last event, so the pages follow the finger.
            moveBy(pos.x - lastDraggedPos.x, 0f)
            lastDraggedPos.set(pos)
            // y is fixed at 0, so only horizontal movement counts. Over about 2.2 stage units
            // (squared distance above 5), the touch becomes a drag.
            if (!dragging && startDraggedPos.cpy().sub(lastDraggedPos).len2() > 5f) {
                dragging = true
            }
        }

        override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
            lastDraggedPos.set(x, 0f)
            localToStageCoordinates(lastDraggedPos)
            // Moves forward once the group is dragged more than 0.1 stage width past the current
            // page; on page 1 of an 800-wide stage that is past x = -80. The page after the new
            // one is built so it is ready.
            if (-this@LevelPages.x > (currentPage-1 + 0.1f) * stage.width) {
                currentPage += 1
                initPage(currentPage + 1)
            } else if (-this@LevelPages.x < (currentPage-1 - 0.1f) * stage.width && currentPage > 1) {
                currentPage -= 1
            }
            // The buttons' listeners receive touchUp before this group's, so a drag that ends over
            // a button still counts as a drag there and is not taken as a click.
            dragging = false
            scrollToCurPage()
        }
    }

    inner class GoToGameListener(val levelType: LevelType, val level: Int = 1) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            // A tap that turned into a swipe does not open a level.
            if (dragging) return
            main.level = level
            main.setScreen(GameScreen::class)
        }
    }
    companion object {
        const val maxInLine = 4
        const val buttonSize = 150f
        const val padding = 20f
        /**
         * The grid fills a page only while perPage equals maxInLine times the row count, here 4 ×
         * 5.
         */
        const val perPage = 20
    }
}
