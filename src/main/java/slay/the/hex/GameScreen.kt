/*
 * Runs one level of a hex board game. show builds three stages (UI, board and gesture) on two
 * extend viewports, creates the board, restores or seeds the undo history, and lays out the UI
 * widgets. Each frame, render advances the timer and any pending save flush, acts the stages, then
 * paints a gradient background under the board and UI stages. Moves are recorded through stepPost
 * and undone through revert via SavesManager. congratulation, defeat and hide end the level and
 * report finish, lose or leave events. The lateinit stages and board exist only after show, so
 * every method that touches them must run after it.
 */
package slay.the.hex

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.ScreenUtils
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.badlogic.gdx.utils.viewport.Viewport

import de.eskalon.commons.screen.ManagedScreen

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlin.reflect.KClass

import ktx.assets.disposeSafely
import ktx.log.logger

import slay.the.hex.data_classes.LevelType
import slay.the.hex.data_classes.Stats
import slay.the.hex.gui.BottomPanel
import slay.the.hex.gui.HandInfo
import slay.the.hex.gui.LevelNumber
import slay.the.hex.gui.LevelSize
import slay.the.hex.gui.MenuButton
import slay.the.hex.gui.ProvinceInfo
import slay.the.hex.gui.SettingsButton
import slay.the.hex.gui.SettingsPanel
import slay.the.hex.gui.SurrenderButton
import slay.the.hex.gui.SurrenderModal
import slay.the.hex.gui.congratulation.Congratulation
import slay.the.hex.gui.congratulation.Defeat
import slay.the.hex.menu.Menu
import slay.the.hex.yandex_metrica.YandexLevelFinish
import slay.the.hex.yandex_metrica.YandexLevelStart

@Suppress("LeakingThis")
open class GameScreen(val main: Main) : ManagedScreen() {

    /**
     * instance is set by each show, so it points at the screen shown most recently. longestSide is
     * recomputed by every constructor from the current window shape.
     */
    companion object {
        lateinit var instance: GameScreen
        const val shortestSide = 1080f
        var dragOffset = Vector2()
        /**
         * For example, a 720x1280 window gives 1280 * 1080 / 720 = 1920 world units of height, and
         * a 1080x2400 window gives 2400.
         */
        var longestSide = 2200f
    }

    lateinit var board: GameBoard
    lateinit var bottomPanel: BottomPanel
    lateinit var levelNumber: LevelNumber
    lateinit var levelSize: LevelSize
    /**
     * True only while revert pops the save history; it is back to false before revert returns.
     */
    var revertInProcess = false
    lateinit var stageBoard: Stage
    lateinit var stageGesture: Stage
    lateinit var stageUI: Stage
    /**
     * topLine and menuRight are reset in show to 50 units inside the UI stage's top and right
     * edges. The right-hand button column hangs from them.
     */
    var topLine = 0f
    val inputMultiplexer = InputMultiplexer()
    open var levelType = LevelType.SMALL
    val provinceInfo = ProvinceInfo()
    val surrenderModal = SurrenderModal()
    val surrenderButton = SurrenderButton()
    val settingsButton = SettingsButton()
    val settingsPanel = SettingsPanel()
    /**
     * Passed to the Congratulation and Defeat modals; subclasses override it to choose the screen
     * those modals lead to.
     */
    open val nextScreen: KClass<out ManagedScreen> = GameScreen::class
    val stats = Stats()
    val menuModal = Menu()
    val batch = main.batch
    val shapeDrawer = main.shapeDrawer
    var menuRight = 50f

    init {
        // The world height follows the screen's aspect ratio at a fixed world width
        longestSide = Gdx.graphics.height * shortestSide / Gdx.graphics.width
    }

    /**
     * Drives the UI and gesture stages. Its camera is separate from viewportBoard's, so panning
     * the board never shifts the UI.
     */
    val viewportScreen: Viewport = ExtendViewport(shortestSide, longestSide)

    init {
        viewportScreen.apply()
    }

    val viewportBoard: Viewport = ExtendViewport(shortestSide, longestSide)

    init {
        viewportBoard.apply()
        // Provisional value; show recomputes it from the UI stage width once the stages exist.
        menuRight = viewportScreen.worldWidth - 50f
        // The same modal instance is added to the button's stage and centred on every click.
        surrenderButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                surrenderButton.stage.addActor(surrenderModal)
                surrenderModal.setPosition(
                    surrenderButton.stage.width / 2,
                    surrenderButton.stage.height / 2,
                    Align.center
                )
            }
        })
        settingsButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                if (settingsPanel.isVisible) {
                    settingsPanel.hide()
                } else {
                    settingsPanel.show()
                }
            }
        })
    }

    /**
     * The level is stored on main, so a value set just before show (as the restart label does) is
     * the one show builds.
     */
    open var level: Int
        get() = main.level
        set(value) {
            main.level = value
        }

    override fun create() {
        TODO("Not yet implemented")
    }

    /**
     * Emptying the persisted steps makes show take its fresh-start branch and push a new snapshot
     * instead of replaying saved steps. Running hide first can report a leave event if moves were
     * made.
     */
    fun restart() {
        Preferences.levelSteps = emptyList()
        hide()
        show()
    }

    /**
     * Called after each move. The pushed snapshot becomes the revert target. Once stats.step is
     * above zero, the timer starts in update and hide reports a leave.
     */
    open fun stepPost() {
        SavesManager.push()
        bottomPanel.buttonRevert.disabled = false
        stats.step += 1
    }

    /**
     * Clears the hand display, restores the previous snapshot, then re-checks whether another
     * revert is possible to set the button state.
     */
    open fun revert() {
        if (!SavesManager.revertAllowed) {
            return
        }
        revertInProcess = true
        HandInfo.clear()
        SavesManager.pop()
        bottomPanel.buttonRevert.disabled = !SavesManager.revertAllowed
        stats.revertCount += 1
        revertInProcess = false
    }

    /**
     * Builds a one-pixel black texture wrapped as a drawable; the pixmap can be disposed once the
     * texture has been created from it.
     */
    private fun createBackground(): Drawable {
        val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA8888)
        pixmap.setColor(Color.BLACK)
        pixmap.fill()
        val drawable = Image(Texture(pixmap)).drawable
        pixmap.dispose()
        return drawable
    }

    /**
     * The label's top edge sits half of levelSize's height below levelSize's y, centred
     * horizontally on it. A click rebuilds the screen with a random level from 0 to 99.
     */
    fun buttonRestartInit() {
        val style = Label.LabelStyle()
        style.font = Assets.fontBold45
        val label = Label(Nls.generateNew(), style)
        label.style.background = createBackground()
        label.setPosition(
            levelSize.x + levelSize.width / 2,
            levelSize.y - levelSize.height / 2,
            Align.top
        )
        label.setAlignment(Align.center)
        label.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                hide()
                level = Random.nextInt(100)
                show()
            }
        })
        stageUI.addActor(label)
    }

    /**
     * Hiding before showing re-adds the menu on a fresh open. While the menu has a parent, update
     * stops the level timer.
     */
    fun buttonMenuInit() {
        val menuButton = MenuButton()
        menuButton.setSize(150f, 150f)
        menuButton.setPosition(
            menuRight,
            topLine,
            Align.topRight
        )
        menuButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                menuModal.hide()
                menuModal.show(menuButton.stage)
            }
        })
        stageUI.addActor(menuButton)
    }

    /**
     * Offsets of 180 and 360 stack the 150-unit buttons below the menu button with 30-unit gaps.
     */
    fun buttonSurrenderInit() {
        surrenderButton.setSize(150f, 150f)
        surrenderButton.setPosition(
            menuRight,
            topLine - 180f,
            Align.topRight
        )
        stageUI.addActor(surrenderButton)
    }

    fun buttonSettingsInit() {
        settingsButton.setSize(150f, 150f)
        settingsButton.setPosition(
            menuRight,
            topLine - 360f,
            Align.topRight
        )
        stageUI.addActor(settingsButton)
    }

    /**
     * Setting finish stops the timer and suppresses the leave report in hide. The modal is created
     * inside a stage action, so it appears on the next stageUI.act, while the metrics go out
     * immediately.
     */
    open fun congratulation() {
        stats.finish = true
        stageUI.addAction(Actions.run {
            showCongratulation()
        })
        metricaFinish()
    }

    open fun showCongratulation() {
        val congratulation = Congratulation(nextScreen)
        stageUI.addActor(congratulation)
        congratulation.setPosition(
            stageUI.width / 2,
            stageUI.height / 2,
            Align.center
        )
    }

    /**
     * Mirrors congratulation, but shows a Defeat modal and reports a lose event.
     */
    open fun defeat() {
        stats.finish = true
        stageUI.addAction(Actions.run {
            val defeat = Defeat(nextScreen)
            stageUI.addActor(defeat)
            defeat.setPosition(
                stageUI.width / 2,
                stageUI.height / 2,
                Align.center
            )
        })
        metricaLose()
    }

    // Tells whether an Error actor is currently on the UI stage
    fun hasError(): Boolean {
        for (i in stageUI.actors.filterIsInstance<Error>()) {
            return true
        }
        return false
    }

    /**
     * Removes any end-of-level modals, whether a congratulation or a defeat.
     */
    fun removeModal() {
        for (modal in stageUI.actors.filterIsInstance<Congratulation>()) {
            modal.remove()
        }
        for (modal in stageUI.actors.filterIsInstance<Defeat>()) {
            modal.remove()
        }
    }

    /**
     * level_random is 1 when board.level is null. level_count is filled in after construction from
     * levelCount().
     */
    open fun metricaStart() {
        YandexLevelStart(
            level_number = level, level_count = 0, level_loop = 0,
            level_random = if (board.level == null) 1 else 0,
            level_type = board.levelType.value
        ).apply {
            level_count = levelCount()
            report(main.yandexMetrica)
        }
    }

    /**
     * Raises the unlock threshold only when finishing the frontier level or a later one. Finishing
     * level 5 with unlockLevel 5 sets it to 6; finishing level 3 leaves it unchanged.
     */
    open fun metricaFinish() {
        if (level >= Preferences.unlockLevel) {
            Preferences.unlockLevel = level + 1
        }
        YandexLevelFinish(
            level_number = level, level_loop = 0,
            level_random = if (board.level == null) 1 else 0,
            level_type = board.levelType.value, time = stats.timeElapsed.roundToInt()
        ).report(main.yandexMetrica)
    }

    open fun metricaLeave() {
        YandexLevelFinish(
            level_number = level, level_loop = 0,
            level_random = if (board.level == null) 1 else 0,
            level_type = board.levelType.value, result = "leave", time = stats.timeElapsed.roundToInt(),
            progress = 0
        ).report(main.yandexMetrica)
    }

    open fun metricaLose() {
        YandexLevelFinish(
            level_number = level, level_loop = 0,
            level_random = if (board.level == null) 1 else 0,
            level_type = board.levelType.value, result = "lose", time = stats.timeElapsed.roundToInt(),
            progress = 0
        ).report(main.yandexMetrica)
    }

    /**
     * Both viewports are updated without recentring their cameras, so the board camera keeps its
     * pan position.
     */
    override fun resize(width: Int, height: Int) {
        logger<GameScreen>().debug { "${width}x$height" }
        viewportScreen.update(width, height)
        viewportBoard.update(width, height)
    }

    override fun dispose() {}

    /**
     * Time accrues only while the level is unfinished, at least one move has been made and the
     * menu is closed. timeElapsed is later rounded for the metrics events.
     */
    private fun update(delta: Float) {
        if (!stats.finish && stats.step > 0 && menuModal.parent == null) {
            stats.timeElapsed += delta
        }
        if (SavesManager.needFlush) {
            SavesManager.flush()
        }
        stageBoard.act(delta)
        stageUI.act(delta)
    }

    /**
     * The gradient uses bottomColor on its two lower corners and topColor on its two upper
     * corners. The board stage draws next and the UI stage last, so the UI sits on top. The
     * gesture stage only holds a listener and is never drawn.
     */
    private fun draw(delta: Float) {
        ScreenUtils.clear(Color.BLACK)
        batch.begin()
        val bottomColor = Color.valueOf("#658bcb")
        val topColor = Color.valueOf("#6272ad")
        shapeDrawer.filledRectangle(
            0f, 0f, viewportScreen.worldWidth, viewportScreen.worldHeight,
            bottomColor,
            bottomColor,
            topColor,
            topColor
        )
        batch.end()
        stageBoard.draw()
        stageUI.draw()
    }

    override fun render(delta: Float) {
        update(delta)
        draw(delta)
    }

    /**
     * Stages are rebuilt on every show, because hide disposes them.
     */
    override fun show() {
        instance = this
        stats.clean()
        SavesManager.clear()
        stageUI = Stage(viewportScreen, batch)
        stageGesture = Stage(viewportScreen, batch)
        stageBoard = Stage(viewportBoard, batch)
        // Taken from the stage after its viewport is applied, so it reflects the extended world
        // height.
        topLine = stageUI.height - 50f
        menuRight = stageUI.width - 50f
        stageGesture.addListener(GestureListener())
        // The board needs the level type and number before the save history is touched below.
        board = GameBoard(levelType, level)
        board.updateLayout = {
            updateLayout()
        }
        stageBoard.addActor(board)
        board.setPosition(stageUI.width / 2, stageUI.height / 2, Align.center)
        metricaStart()
        // Saved steps are replayed only when this level was the last one played and steps exist;
        // otherwise the initial position becomes the first snapshot.
        if (Preferences.lastLevel != level || Preferences.levelSteps.isEmpty()) {
            SavesManager.push()
        } else {
            SavesManager.saves.addAll(Preferences.levelSteps)
            SavesManager.loadLast()
        }
        // Level 0 never becomes lastLevel and never turns off the auto tutorial.
        if (level > 0) {
            Preferences.autoTutorial = false
            Preferences.lastLevel = level
        }

        stageUI.addActor(provinceInfo)
        provinceInfo.setPosition(stageUI.width / 2, stageUI.height, Align.top)
        val handInfo = HandInfo()
        stageUI.addActor(handInfo)
        // handInfo sits directly below provinceInfo, using provinceInfo's height.
        handInfo.setPosition(stageUI.width / 2, stageUI.height - provinceInfo.height, Align.top)
        BottomPanel().apply {
            stageUI.addActor(this)
            setPosition(stageUI.width / 2, Params.bottomPanelBottomMargin, Align.bottom)
            bottomPanel = this
        }
        buttonMenuInit()
        buttonSurrenderInit()
        buttonSettingsInit()
        settingsPanel.isVisible = false
        stageUI.addActor(settingsPanel)
        // The settings panel anchors 30 units below the settings button's bottom-left corner.
        settingsPanel.initPosition.set(settingsButton.x, settingsButton.y - 30f)
        // Brought forward after all other widgets are added, so it draws above them.
        provinceInfo.toFront()
        // Cleared because show runs again on each restart. Processors are tried in order, so UI
        // widgets get input before the board, and the gesture stage gets it last.
        inputMultiplexer.clear()
        inputMultiplexer.addProcessor(stageUI)
        inputMultiplexer.addProcessor(stageBoard)
        inputMultiplexer.addProcessor(stageGesture)
        addInputProcessor(inputMultiplexer)
    }

    /**
     * A leave is reported only if at least one move was made and the level has not finished.
     */
    override fun hide() {
        if (!stats.finish && stats.step > 0) {
            metricaLeave()
        }
        stageGesture.disposeSafely()
        stageUI.disposeSafely()
        stageBoard.disposeSafely()
    }

    open fun updateLayout() {}

    /**
     * The board stage's camera comes from viewportBoard, an ExtendViewport that creates an
     * orthographic camera.
     */
    val orthographicCamera: OrthographicCamera
        get() = stageBoard.camera as OrthographicCamera

    /**
     * Reused by cameraMoveBy so camera moves allocate no new vector.
     */
    val tmpCameraCoord = Vector3()

    // Moves the board camera, ignoring sudden large jumps and keeping it inside the board bounds
    fun cameraMoveBy(x: Float, y: Float) {
        tmpCameraCoord.set(orthographicCamera.position)
        tmpCameraCoord.add(x, y, 0f)
        // A move longer than about 316 units (squared length above 100000) is dropped. For
        // example, (300, 100) gives exactly 100000 and still moves.
        if (orthographicCamera.position.cpy().sub(tmpCameraCoord).len2() > 100000f) {
            return
        }
        // Each coordinate is clamped to between 0 and the larger of the board size and the stage
        // size on that axis.
        tmpCameraCoord.set(max(0f, tmpCameraCoord.x), max(0f, tmpCameraCoord.y), 0f)
        tmpCameraCoord.set(
            min(max(board.width, stageBoard.width), tmpCameraCoord.x),
            min(max(board.height, stageBoard.height), tmpCameraCoord.y),
            0f
        )
        orthographicCamera.position.set(tmpCameraCoord)
    }

    /**
     * Attached to the gesture stage, which shares viewportScreen with the UI stage. Its fields
     * persist across events, so a pinch can compare against its own start.
     */
    inner class GestureListener : ActorGestureListener() {
        var initialDistance = 0f
        var initSize: Vector2 = Vector2()
        var initialPointers: Pair<Vector2, Vector2> = Pair(Vector2(), Vector2())
        var initialPointersCenter: Vector2 = Vector2()
        var prevPointersCenter: Vector2 = Vector2()
        var currentPointersCenter: Vector2 = Vector2()
        val offsetCenterVector = Vector2()

        // Scales the hex layout and shifts the camera so the hex under the pinch center stays in place
        override fun pinch(
            event: InputEvent,
            initialPointer1: Vector2,
            initialPointer2: Vector2,
            pointer1: Vector2,
            pointer2: Vector2
        ) {
            super.pinch(event, initialPointer1, initialPointer2, pointer1, pointer2)
            val dist = initialPointer2.cpy().sub(initialPointer1).len()
            val currentDistance = pointer2.cpy().sub(pointer1).len()
            currentPointersCenter.set(pointer1).lerp(pointer2, 0.5f)
            // Vector2 equality compares components, so differing initial pointers mean a new
            // pinch. The base layout size and centre are captured once per pinch.
            if (initialPointers.first != initialPointer1 || initialPointers.second != initialPointer2) {
                logger<GestureListener>().debug { "change initialDistance $dist" }
                initialPointers.first.set(initialPointer1)
                initialPointers.second.set(initialPointer2)
                initialDistance = dist
                initSize.set(board.layout.size)
                prevPointersCenter.set(currentPointersCenter)
            }
            // Scaling is relative to the pinch start, so it never compounds. Fingers going from
            // 200 to 300 units apart always give 1.5 times initSize, however many events arrive.
            val scaleFactor = currentDistance / dist
            // Any movement of the pinch centre since the last event also pans the camera, so a
            // two-finger drag scrolls while zooming.
            offsetCenterVector.set(prevPointersCenter).sub(currentPointersCenter)
            prevPointersCenter.set(currentPointersCenter)
            // The centre is converted in place from UI stage coordinates to the board's local
            // space, to match the layout's pixel space.
            stageUI.stageToScreenCoordinates(currentPointersCenter)
            stageBoard.screenToStageCoordinates(currentPointersCenter)
            board.stageToLocalCoordinates(currentPointersCenter)
            val targetHex = board.layout.pixelToHex(currentPointersCenter)
            board.setLayoutHexSize(
                initSize.x * scaleFactor,
                initSize.y * scaleFactor
            )
            // The hex's new pixel position minus the pinch centre is the drift that resizing
            // caused; moving the camera by it keeps that hex under the fingers.
            val targetPixel = board.layout.hexToPixel(targetHex)
            val vector = targetPixel.sub(currentPointersCenter)
            cameraMoveBy(vector.x + offsetCenterVector.x, vector.y + offsetCenterVector.y)
        }

        override fun pan(event: InputEvent?, x: Float, y: Float, deltaX: Float, deltaY: Float) {
            super.pan(event, x, y, deltaX, deltaY)
            // The camera moves opposite to the drag, so the board follows the finger.
            cameraMoveBy(-deltaX, -deltaY)
        }
    }

}
