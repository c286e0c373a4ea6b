/*
 * Runs a scripted tutorial level on top of GameScreen, where the integer step picks which prompt,
 * pointing hand and input handler are live. updateDescription tears down the previous step's
 * prompt, hand, global click listener and button access, then dispatches on step to one showStep
 * function. That function installs a new description, places the hand and attaches a single
 * listener. The listener, or stepPost after a finished move, raises step and calls
 * updateDescription again, so the tutorial moves forward one stage at a time. The step setter and
 * the metrica overrides report progress and results to analytics with the tutorial game mode.
 */
package slay.the.hex.gui.tutorial

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import kotlin.math.min
import kotlin.math.roundToInt

import ktx.actors.KtxInputListener
import ktx.log.Logger

import slay.the.hex.FieldUnit
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Nls
import slay.the.hex.Params
import slay.the.hex.PathManager
import slay.the.hex.Preferences
import slay.the.hex.ProvinceManager
import slay.the.hex.SavesManager
import slay.the.hex.data_classes.LevelType
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.HandInfo
import slay.the.hex.hexagon_lib.Hex
import slay.the.hex.yandex_metrica.YandexLevelFinish
import slay.the.hex.yandex_metrica.YandexLevelStart
import slay.the.hex.yandex_metrica.YandexTutorial

/**
 * Relies on GameScreen.show building the board, panels and stages, so every tutorial setup runs
 * after super.show().
 */
class TutorialScreen(main: Main) : GameScreen(main) {

    override var levelType = LevelType.TUTORIAL1

    /**
     * The prompt currently on stageUI; updateDescription and showCongratulation remove it, and
     * showStep13 adds none, so free play has no prompt.
     */
    var currentDescription: Description? = null
    /**
     * Holds the root listener added by clickToStep, and is non-null only while a click-to-advance
     * step is waiting.
     */
    protected var globalClickListener: InputListener? = null
    var step = 0
        set(value) {
            // metricaTutorial reads step before field is overwritten, so it reports the step being
            // left (3 to 4 reports 3). The first assignment from 0 to 1 in show reports nothing.
            if (field > 0) metricaTutorial()
            field = value
        }

    /**
     * At step 8 any stepPost advances, so ending the turn moves on. Steps 10 and 11 accept the
     * move only if it left a MAN2 on the target cell; otherwise the move is undone and the step
     * stays.
     */
    override fun stepPost() {
        super.stepPost()
        if (step == 8) {
            step++
            updateDescription()
        } else if (step == 10) {
            // the move is only accepted when it produced an upgraded unit on the target field
            val field = board.fields[1][8]
            if (field.unitInside?.unitType != UnitType.MAN2) {
                revert()
            } else {
                step++
                updateDescription()
            }
        } else if (step == 11) {
            // Step 11 checks the cell that showStep6 filled with a MAN, so it passes only when the
            // merge produced a MAN2.
            val field = board.fields[2][8]
            if (field.unitInside?.unitType != UnitType.MAN2) {
                revert()
            } else {
                step++
                updateDescription()
            }
        }
    }

    override fun revert() {
        super.revert()
        // Lowers stats.step by one on every revert, including the rejections from stepPost and
        // uses of the revert button once showStep13 enables it.
        stats.step -= 1
    }

    fun updateDescription() {
        currentDescription?.remove()
        handActor.remove()
        // Only handToHex sets a new position rule, so a hand placed on a panel stays put.
        handActor.updatePosition = {}
        if (globalClickListener != null) {
            stageBoard.root.removeListener(globalClickListener)
            globalClickListener = null
        }
        // Every step starts with all four buttons locked; only showStep4_2 (storeMan), showStep5
        // (end turn), showStep9 (storeTower) and showStep13 (all) unlock any.
        bottomPanel.buttonEndTurn.touchable = Touchable.disabled
        bottomPanel.buttonRevert.touchable = Touchable.disabled
        bottomPanel.tradePanel.storeMan.touchable = Touchable.disabled
        bottomPanel.tradePanel.storeTower.touchable = Touchable.disabled
        // Drag and drop is back on by default; only the shop steps turn it off, so buying there
        // happens by click.
        Params.enableDragDrop = true
        // Default prompt anchor sits at 1.6 panel heights above the panel's bottom, for example y
        // 0 and height 100 give 160; showStep1 uses 1.4 instead.
        descriptionPosition.set(stageUI.width / 2, bottomPanel.y + bottomPanel.height * 1.6f)
        when (step) {
            1 -> showStep1()
            2 -> showStep2()
            3 -> showStep2_2()
            4 -> showStep3()
            5 -> showStep4()
            6 -> showStep4_2()
            7 -> showStep4_3()
            8 -> showStep5()
            9 -> showStep6()
            10 -> showStep7()
            11 -> showStep8()
            12 -> showStep9()
            13 -> showStep10()
            14 -> showStep11()
            15 -> showStep12()
            16 -> showStep13()
            else -> {
                // Steps 0 and above 16 install nothing, leaving every control locked and no prompt
                // or hand visible.
                currentDescription?.remove()
            }
        }
    }

    override fun show() {
        super.show()
        // Drops the board's regular listeners so only the tutorial's own handlers react until
        // showStep7 restores board.Listener.
        board.clearListeners()
        // Unit movement is not animated until showStep2 switches it on.
        Params.moveAnimation = false
        // Fields are indexed [row][col]; this MAN is the unit step 2 asks the player to pick up.
        board.fields[0][10].unitInside = FieldUnit(UnitType.MAN, true)
        val province = ProvinceManager.provinces.firstOrNull { it.id == provinceExampleId }
        province?.balance = 100
        // Clearing and then pushing makes this prepared board the oldest save that a revert can go
        // back to.
        SavesManager.clear()
        SavesManager.push()
        step = 1
        updateDescription()
    }

    override fun updateLayout() {
        // Re-runs the hand's stored position rule, so a hand anchored to a hex follows board
        // relayouts; a hand on a panel has an empty rule.
        handActor.updatePosition()
    }

    /**
     * The province that step 1 waits for the player to touch; show also sets its balance.
     */
    val provinceExampleId = 19
    val descriptionPosition = Vector2()

    /**
     * One hand is reused for all steps; each addActor moves it to a new parent, because scene2d
     * removes an actor from its old group.
     */
    protected val handActor = HandActor()

    // any click on the board advances the tutorial by one step
    fun clickToStep() {
        val root = stageBoard.root
        val listener = object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // The listener removes itself before advancing, so a single click raises step only
                // once. When the next step calls clickToStep, the old listener is already gone.
                if (globalClickListener != null) {
                    stageBoard.root.removeListener(globalClickListener)
                    globalClickListener = null
                }
                step++
                updateDescription()
            }
        }
        root.addListener(listener)
        globalClickListener = listener
    }

    /**
     * Arguments go in as (row, col) but Hex takes (q, r), so handToHex(0, 10) points at
     * fields[0][10]. The position is stored as a closure so updateLayout can recompute it.
     */
    fun handToHex(r: Int, q: Int, align: Int = Align.top) {
        val hand = handActor
        board.addActor(hand)
        hand.rotate = align
        hand.updatePosition = {
            val hex = Hex(q, r)
            val center = board.layout.hexToPixel(hex)
            if (align == Align.right) {
                hand.setPosition(
                    board.layout.left(hex),
                    board.layout.bottom(hex),
                    align
                )
            } else {
                hand.setPosition(center.x, board.layout.bottom(hex), align)
            }
        }
        hand.updatePosition()
    }

    /**
     * Starts an animated move only and leaves updatePosition alone, so a later relayout snaps the
     * hand back to the last handToHex target.
     */
    fun handMoveTo(r: Int, q: Int, align: Int = Align.top) {
        val hand = handActor
        val hex = Hex(q, r)
        val center = board.layout.hexToPixel(hex)
        // Stops any earlier hand animation so two moves never overlap.
        hand.clearActions()
        if (align == Align.right) {
            hand.startMove(
                board.layout.left(hex),
                board.layout.bottom(hex),
                align
            )
        } else {
            hand.startMove(center.x, board.layout.bottom(hex), align)
        }
    }

    fun showStep1() {
        descriptionPosition.set(stageUI.width / 2, bottomPanel.y + bottomPanel.height * 1.4f)
        val description = Description(Nls.tutorial1())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        // Keeps the board clear of the prompt: with the prompt top at 300 and board y at 350, the
        // board is moved to a bottom of 400, centred.
        if (board.y < currentDescription!!.top + 100) {
            board.setPosition(stageUI.width / 2, currentDescription!!.top + 100f, Align.bottom)
        }
        handToHex(1, 9)
        // No clearListeners is needed here because show already removed them. A touch on any field
        // of the example province selects it and jumps to step 2.
        board.addListener(object : KtxInputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                val field = board.getField(x, y)
                if (field != null) {
                    Logger("").debug { field.toString() }
                    if (field.province?.id == provinceExampleId) {
                        field.province!!.selected = true
                        step = 2
                        updateDescription()
                        // Returning true claims the touch so no other listener handles it; a touch
                        // outside the province returns false and changes nothing.
                        return true
                    }
                }
                return false
            }
        })
    }

    fun showStep2() {
        Params.moveAnimation = true
        handToHex(0, 10)
        val description = Description(Nls.tutorial2())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        board.addListener(object : KtxInputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                val field = board.getField(x, y)
                if (field != null) {
                    Logger("").debug { field.toString() }
                    if (field.row == 0 && field.col == 10) {
                        // Copies by hand what a regular pickup does, putting the unit and its
                        // source field into HandInfo. The !! relies on show having placed the unit
                        // on [0][10].
                        HandInfo.addUnit(field.unitInside!!)
                        HandInfo.fromField = field
                        step = 3
                        updateDescription()
                        return true
                    }
                }
                return false
            }
        })
    }

    fun showStep2_2() {
        handToHex(1, 7)
        val description = Description(Nls.tutorial3())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        board.addListener(object : KtxInputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                val field = board.getField(x, y)
                if (field != null) {
                    Logger("").debug { field.toString() }
                    // Only a touch on [1][7] counts, and it drops the held unit there through the
                    // normal dropItem path.
                    if (field.row == 1 && field.col == 7) {
                        HandInfo.fieldUnit?.let {
                            board.dropItem(
                                it, Vector2(x, y),
                                successFn = {
                                    HandInfo.finishMove()
                                    board.screen.stepPost()
                                },
                                failedFn = {
                                    HandInfo.clear()
                                })
                        }
                        // Stops the event from reaching other listeners. Step becomes 4 whether
                        // the drop succeeded or failed.
                        event.stop()
                        step = 4
                        updateDescription()
                        return true
                    }
                }
                return false
            }
        })
    }

    fun showStep3() {
        // Outlines every field of the province selected in step 1; the !! assumes that selection
        // still holds.
        for (field in ProvinceManager.selectedProvince!!.fields) {
            PathManager.fields.add(field)
        }
        PathManager.updateSides(PathManager.fields)
        val hand = handActor
        provinceInfo.addActor(hand)
        val handPos = Vector2(provinceInfo.profit.getX(Align.center), provinceInfo.profit.getY(Align.bottom))
        // Places the hand 50 units above the profit label's bottom inside provinceInfo, where
        // handToHex's position rule does not apply.
        hand.setPosition(handPos.x, handPos.y + 50, Align.top)
        val description = Description(Nls.tutorial4())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        clickToStep()
    }

    fun showStep4() {
        // Removes the outline from the previous step before profitDetail opens.
        PathManager.clear()
        handToHex(1, 8)
        provinceInfo.profitDetail.show()
        val description = Description(Nls.tutorial5())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        clickToStep()
    }

    fun showStep4_2() {
        provinceInfo.profitDetail.hide()
        val hand = handActor
        bottomPanel.tradePanel.addActor(hand)
        val handPos = Vector2(
            bottomPanel.tradePanel.storeMan.getX(Align.center),
            bottomPanel.tradePanel.storeMan.y
        )
        // The hand hangs 70 units below the buy-unit button. updateDescription locks the button
        // again on the next step.
        hand.setPosition(handPos.x, handPos.y - 70, Align.top)
        bottomPanel.tradePanel.storeMan.touchable = Touchable.enabled
        val actor = bottomPanel.tradePanel.storeMan
        // Adds a listener each time this step is shown. Its click calls updateListeners on the
        // button and then advances.
        actor.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                actor.updateListeners()
                step++
                updateDescription()
            }
        })
        Params.enableDragDrop = false
        val description = Description(Nls.tutorial6())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
    }

    fun showStep4_3() {
        handToHex(1, 8)
        val description = Description(Nls.tutorial7())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        board.addListener(object : KtxInputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                val field = board.getField(x, y)
                if (field != null) {
                    Logger("").debug { field.toString() }
                    // The purchased unit, still held in HandInfo, can only be dropped on [1][8];
                    // any other touch is ignored.
                    if (field.row == 1 && field.col == 8) {
                        HandInfo.fieldUnit?.let {
                            board.dropItem(
                                it, Vector2(x, y),
                                successFn = {
                                    HandInfo.finishMove()
                                    board.screen.stepPost()
                                },
                                failedFn = {
                                    HandInfo.clear()
                                }
                            )
                        }
                        event.stop()
                        step++
                        updateDescription()
                        return true
                    }
                }
                return false
            }
        })
    }

    fun showStep5() {
        val hand = handActor
        bottomPanel.addActor(hand)
        // The hand keeps this sideways rotation until the next handToHex or showStep9 resets it.
        hand.rotate = Align.right
        val handPos = Vector2(bottomPanel.buttonEndTurn.getX(Align.left), bottomPanel.buttonEndTurn.getY(Align.center))
        hand.setPosition(handPos.x, handPos.y, Align.topRight)
        bottomPanel.buttonEndTurn.touchable = Touchable.enabled
        val description = Description(Nls.tutorial8())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        // With no board listener the only way forward is ending the turn, which stepPost at step 8
        // turns into step 9.
        board.clearListeners()
    }

    fun showStep6() {
        // The highlight of [2][8] is delayed by half a second through a board action instead of
        // being drawn at once.
        board.addAction(Actions.delay(0.5f, Actions.run {
            val fields = PathManager.fields
            fields.clear()
            fields.add(board.fields[2][8])
            PathManager.updateSides(PathManager.fields)
        }))
        // Pushing a save right after placing this unit makes it the state that the rejected merges
        // at steps 10 and 11 revert to.
        board.fields[2][8].unitInside = FieldUnit(UnitType.MAN, false)
        SavesManager.push()
        handToHex(2, 8)

        val description = Description(Nls.tutorial9())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        clickToStep()
    }

    fun showStep7() {
        PathManager.clear()
        handToHex(1, 7)
        // The hand jumps to [1][7] and then slides to [1][8] to show the drag path.
        handMoveTo(1, 8)
        val description = Description(Nls.tutorial10())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        // Restores the regular board listener so the player makes a real move, which stepPost then
        // judges.
        board.addListener(board.Listener())
    }

    fun showStep8() {
        handToHex(1, 8, Align.right)
        // Right alignment points sideways along the row; the hand slides from [1][8] to [2][8].
        handMoveTo(2, 8, Align.right)
        val description = Description(Nls.tutorial11())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        board.addListener(board.Listener())
    }

    fun showStep9() {
        val hand = handActor
        bottomPanel.tradePanel.addActor(hand)
        // Resets rotation, because showStep8 left the hand pointing right and panel placement does
        // not set it.
        hand.rotate = Align.top
        val handPos = Vector2(
            bottomPanel.tradePanel.storeTower.getX(
                Align.center
            ), bottomPanel.tradePanel.storeTower.getY(Align.bottom)
        )
        // Same pattern as showStep4_2, but for the tower button.
        hand.setPosition(handPos.x, handPos.y - 70, Align.top)
        bottomPanel.tradePanel.storeTower.touchable = Touchable.enabled
        val actor = bottomPanel.tradePanel.storeTower
        actor.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                actor.updateListeners()
                step++
                updateDescription()
            }
        })
        Params.enableDragDrop = false
        val description = Description(Nls.tutorial12())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
    }

    fun showStep10() {
        // The bought tower must be dropped on [1][5]; the step advances whether or not dropItem
        // succeeds.
        handToHex(1, 5)
        val description = Description13()
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        if (board.y < currentDescription!!.top + 100) {
            board.setPosition(stageUI.width / 2, currentDescription!!.top + 100f, Align.bottom)
        }
        board.clearListeners()
        board.addListener(object : KtxInputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                val field = board.getField(x, y)
                if (field != null) {
                    Logger("").debug { field.toString() }
                    if (field.row == 1 && field.col == 5) {
                        HandInfo.fieldUnit?.let {
                            board.dropItem(
                                it, Vector2(x, y),
                                successFn = {
                                    HandInfo.finishMove()
                                    board.screen.stepPost()
                                },
                                failedFn = {
                                    HandInfo.clear()
                                }
                            )
                        }
                        event.stop()
                        step++
                        updateDescription()
                        return true
                    }
                }
                return false
            }
        })
    }

    fun showStep11() {
        PathManager.fields.clear()
        // Outlines [2][9] and shows no hand, because updateDescription removed it and nothing adds
        // it back.
        PathManager.fields.add(board.fields[2][9])
        PathManager.updateSides(PathManager.fields)

        val description = Description14()
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        if (board.y < currentDescription!!.top + 100) {
            board.setPosition(stageUI.width / 2, currentDescription!!.top + 100f, Align.bottom)
        }
        board.clearListeners()
        clickToStep()
    }

    fun showStep12() {
        // Removes the [2][9] outline before the last click-to-advance prompt.
        PathManager.clear()
        val description = Description(Nls.tutorial14())
        stageUI.addActor(description)
        description.setPosition(descriptionPosition.x, descriptionPosition.y, Align.bottom)
        currentDescription = description
        board.clearListeners()
        clickToStep()
    }

    fun showStep13() {
        // Free play: regular board input and all four buttons are back, and no prompt is shown.
        board.clearListeners()
        board.addListener(board.Listener())
        bottomPanel.buttonEndTurn.touchable = Touchable.enabled
        bottomPanel.buttonRevert.touchable = Touchable.enabled
        bottomPanel.tradePanel.storeMan.touchable = Touchable.enabled
        bottomPanel.tradePanel.storeTower.touchable = Touchable.enabled
    }


    override fun congratulation() {
        super.congratulation()
        // After the base congratulation, main.level is set to one below the unlocked level from
        // Preferences.
        main.level = Preferences.unlockLevel - 1
    }

    override fun showCongratulation() {
        bottomPanel.remove()
        currentDescription?.remove()
        // Removes the bottom panel and prompt, then centres the finish panel, which receives
        // nextScreen.
        val finished = TutorialFinished(nextScreen)
        stageUI.addActor(finished)
        finished.setPosition(stageUI.width / 2, stageUI.height / 2, Align.center)
    }

    override fun metricaStart() {
        val yandexMetrica = YandexLevelStart(
            level_number = 0,
            level_random = 0,
            game_mode = "tutorial"
        )
        // level_count is filled from the event's own levelCount before reporting.
        yandexMetrica.level_count = yandexMetrica.levelCount()
        yandexMetrica.report(main.yandexMetrica)
    }

    override fun metricaFinish() {
        YandexLevelFinish(
            level_number = 0,
            level_random = 0,
            game_mode = "tutorial",
            time = stats.timeElapsed.roundToInt()
        ).report(main.yandexMetrica)
    }

    override fun metricaLeave() {
        YandexLevelFinish(
            level_number = 0,
            level_random = 0,
            game_mode = "tutorial",
            result = "leave",
            time = stats.timeElapsed.roundToInt(),
            progress = min(step * 100 / 14, 100)
        ).report(main.yandexMetrica)
    }

    fun metricaTutorial() {
        // When called from the step setter, step still holds the old value, so the step just
        // completed is reported.
        YandexTutorial(step).report(main.yandexMetrica)
    }
}
