/*
 * Panel along the bottom of the screen holding the trade panel, the revert and end-turn buttons
 * and a stats readout, all laid out when the panel is put on a stage. The button listeners drive
 * the game loop: revert calls the screen, and end turn clears the hand, advances provinces,
 * reactivates units, increments the turn counter and calls stepPost. The board, stats and level
 * getters read through the screen on each access.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import ktx.actors.KtxInputListener

import slay.the.hex.Assets
import slay.the.hex.GameBoard
import slay.the.hex.GameScreen
import slay.the.hex.Params
import slay.the.hex.Province
import slay.the.hex.ProvinceManager
import slay.the.hex.SavesManager
import slay.the.hex.data_classes.Stats

class BottomPanel : Group() {

    companion object {
        val leftMargin = 80f
        val rightMargin = 80f
    }

    var font = Assets.fontBold45
    var province: Province? = null

    /**
     * Captured once at construction, so GameScreen.instance must already exist when the panel is
     * built.
     */
    val screen = GameScreen.instance
    val board: GameBoard get() = screen.board
    val stats: Stats get() = screen.stats
    val level get() = screen.level

    val tradePanel = TradePanel()

    var buttonRevert: RevertButton
    val buttonEndTurn: EndTurnButton

    init {
        val revertButton = RevertButton()
        revertButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // The disabled check lives here, so a disabled button still gets the click but
                // does nothing.
                if (!revertButton.disabled)
                    screen.revert()
            }
        })
        buttonRevert = revertButton

        buttonEndTurn = EndTurnButton()
        buttonEndTurn.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {

                // Clear the unit held in hand
                HandInfo.clear()

                ProvinceManager.nextTurn()

                board.fields.activateAllUnits()

                stats.turn++
                screen.stepPost()
            }
        })

        // Replaces the panel's own listeners with one that claims every touchDown, so touches on
        // the panel count as handled rather than falling through.
        clearListeners()
        addListener(object : KtxInputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                return true
            }
        })
    }

    fun buttonRevertInit() {
        addActor(buttonRevert)
        buttonRevert.setPosition(leftMargin, 0f, Align.bottomLeft)
        buttonRevert.disabled = !SavesManager.revertAllowed
    }

    fun buttonEndTurnInit() {
        addActor(buttonEndTurn)
        // Reads stage.width, so it only works once the panel is on a stage, as it is when setStage
        // calls it.
        buttonEndTurn.setPosition(stage.width - rightMargin, 0f, Align.bottomRight)
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) return

        setSize(stage.width, Params.bottomPanelHeight)

        addActor(tradePanel)
        tradePanel.setPosition(
            width / 2, height / 2 + 90f,
            Align.center
        )

        // The revert button's disabled state is refreshed from SavesManager on each attach.
        buttonRevertInit()

        buttonEndTurnInit()

        // Sits above the end-turn button: it shares the button's horizontal center, is vertically
        // centered on the panel's top edge and is 80% of the button's width.
        val info = StatsInfo()
        addActor(info)
        info.setSize(buttonEndTurn.width * 0.8f, info.font.lineHeight * 0.5f)
        info.setPosition(
            buttonEndTurn.getX(Align.center), height,
            Align.center
        )
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        province = ProvinceManager.selectedProvince
    }
}
