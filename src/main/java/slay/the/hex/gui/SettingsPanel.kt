/*
 * Holds a column of settings buttons that opens and closes by animating its vertical scale.
 * setStage fixes the panel at buttonSize wide and a third of the stage high and stores that in
 * initSize, which each button-init method uses to place its button from the top down. show clears
 * and rebuilds the children through create, then grows the panel. hide squashes it, then makes it
 * invisible. Button handlers flip flags in Params or on the current board.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Interpolation.pow2In
import com.badlogic.gdx.math.Interpolation.pow2Out
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.visible
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import ktx.actors.plus
import slay.the.hex.Assets
import slay.the.hex.GameBoard
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Params
import slay.the.hex.hexagon_lib.Layout

class SettingsPanel : Group() {

    companion object {
        const val buttonSize = 150f
        const val padding = 30f
    }
    
    /**
     * Anchor for setScale: the panel's top edge stays at initPosition.y while its scale changes.
     */
    val initPosition = Vector2()
    /**
     * Button positions are computed from this height, so the buttons have to be built after
     * setStage has stored it.
     */
    val initSize = Vector2()

    var font: BitmapFont = Assets.fontBold90

    val backgroundColor = Color.LIGHT_GRAY
    val backgroundAlterRowColor = Color.GRAY
    /**
     * A one-pixel texture tinted gray, usable as a fill for alternate rows.
     */
    val backgroundAlterRow = TextureRegionDrawable(Main.getPixel()).tint(backgroundAlterRowColor)

    fun getScreen() = GameScreen.instance
    fun getBoard(): GameBoard = GameScreen.instance.board

    fun buttonIsometricInit()
    {
        
        val button = IsometricButton().apply {
            setSize(buttonSize, buttonSize)
            // With Align.topLeft, the button's top-left corner sits on the panel's top edge.
            setPosition(0f, initSize.y, Align.topLeft)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    val board = getBoard()
                    // Equal x and y layout sizes choose ChangeProjection(true); any other ratio
                    // chooses false.
                    if (board.layout.size.x == board.layout.size.y)
                        board.addAction(board.ChangeProjection(true))
                    else
                        board.addAction(board.ChangeProjection(false))
                }
            })
        }

        addActor(button)
    }

    fun buttonOrientationInit()
    {
        
        val button = LabelButton("ORIENT").apply {
            setSize(buttonSize, buttonSize)
            setPosition(0f, initSize.y - buttonSize - padding, Align.topLeft)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    val board = getBoard()
                    // Switches between pointy and flat; any other value falls back to flat.
                    Params.layoutOrientation = when (Params.layoutOrientation) {
                        Layout.pointy -> Layout.flat
                        Layout.flat -> Layout.pointy
                        else -> Layout.flat
                    }
                    // Hiding and then showing the screen runs its show again with the updated
                    // Params.layoutOrientation.
                    board.screen.hide()
                    board.screen.show()
                }
            })
        }

        addActor(button)
    }

    fun buttonShadowInit()
    {
        
        val button = LabelButton("SHADOW").apply {
            setSize(buttonSize, buttonSize)
            // Each button sits buttonSize + padding = 180 below the one above, so this third
            // button's top is at initSize.y - 360.
            setPosition(0f, initSize.y - 2 * (buttonSize + padding), Align.topLeft)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    Params.fieldShadow = !Params.fieldShadow
                }
            })
        }

        addActor(button)
    }

    fun buttonDebugInit()
    {
        
        val button = LabelButton("DEBUG").apply {
            setSize(buttonSize, buttonSize)
            setPosition(0f, initSize.y - 3 * (buttonSize + padding), Align.topLeft)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    val board = getBoard()
                    board.debug = !board.debug
                }
            })
        }

        addActor(button)
    }

    fun buttonFieldsInit()
    {
        
        val button = LabelButton("FIELDS").apply {
            setSize(buttonSize, buttonSize)
            setPosition(0f, initSize.y - 4 * (buttonSize + padding), Align.topLeft)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    Params.showFields = !Params.showFields
                }
            })
        }

        addActor(button)
    }

    override fun setScale(scaleX: Float, scaleY: Float) {
        super.setScale(scaleX, scaleY)
        // Example: initPosition.y 1000, height 360, scaleY 0.1 gives y = 964, so the top edge
        // stays at 1000 as the panel grows downward.
        setPosition(initPosition.x, initPosition.y -  this.height * scaleY)
    }

    fun create(){

        buttonIsometricInit()
        buttonOrientationInit()

    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) return

        // Example: a stage 1080 high gives a panel 150 wide by 360 high.
        setSize(buttonSize, stage.height / 3)
        initSize.set(this.width, this.height)

    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
    }

    fun show(){

        hide()

        // Buttons are rebuilt on every show, so the old set is removed before create adds new
        // ones.
        clearChildren()
        create()

        clearActions()
        // Starts squashed to a tenth of its height, becomes visible, then grows over 0.2 s with
        // pow2Out. Each scale step goes through the setScale override above.
        addAction(
            scaleTo(1f, 0.1f)
                    + visible(true)
                    + scaleTo(1f, 1f, 0.2f, pow2Out)
        )
    }

    fun hide(){

        // An already hidden panel keeps its current actions untouched.
        if (!isVisible) return

        clearActions()
        // Shrinks over 0.2 s with pow2In and becomes invisible only after the shrink ends.
        addAction(
            scaleTo(1f, 0.1f, 0.2f, pow2In)
                    + visible(false)
        )

    }
}
