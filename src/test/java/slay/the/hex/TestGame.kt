package slay.the.hex

import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.LifecycleListener
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger
import com.badlogic.gdx.backends.headless.HeadlessFiles
import com.badlogic.gdx.backends.headless.HeadlessPreferences
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics
import com.badlogic.gdx.backends.headless.mock.input.MockInput
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Clipboard
import com.badlogic.gdx.utils.GdxNativesLoader
import java.io.File
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import slay.the.hex.data_classes.LevelType
import slay.the.hex.hexagon_lib.Hex
import slay.the.hex.yandex_metrica.YandexMetricaInterface

/**
 * A headless backend for tests: it creates Main as the launchers do and runs it frame by frame on
 * the test thread, over libGDX's headless files and preferences (in a folder of the test's own,
 * whose files come before assets/), a 1080x1920 screen, an input that keeps the processor the
 * screens register, and a GL double whose shaders compile. Touches go through that processor.
 */
class TestGame(val dataDir: File = kotlin.io.path.createTempDirectory("game").toFile()) : Application {
    val events = mutableListOf<Pair<String, Map<String, Any>>>()
    lateinit var main: Main
    private val preferences = HashMap<String, Preferences>()
    private val runnables = ArrayList<Runnable>()
    private val headlessFiles = HeadlessFiles()
    private val files = object : Files by headlessFiles {
        override fun internal(path: String): FileHandle = absolute(
            if (File(path).isAbsolute) path
            else File(dataDir, path).takeIf { it.exists() }?.path ?: File("assets", path).absolutePath
        )

        override fun getFileHandle(path: String, type: Files.FileType): FileHandle =
            if (type == Files.FileType.Internal) internal(path) else headlessFiles.getFileHandle(path, type)
    }
    private val graphics = object : MockGraphics() {
        override fun getWidth() = 1080
        override fun getHeight() = 1920
        override fun getBackBufferWidth() = 1080
        override fun getBackBufferHeight() = 1920
        override fun getDeltaTime() = 1 / 60f
    }
    private val input = object : MockInput() {
        private var processor: InputProcessor? = null

        override fun setInputProcessor(processor: InputProcessor?) {
            this.processor = processor
        }

        override fun getInputProcessor() = processor
    }
    private var logLevel = Application.LOG_ERROR
    private var logger = HeadlessApplicationLogger()

    val screen: GameScreen get() = main.screenManager.currentScreen as GameScreen
    val board: GameBoard get() = screen.board

    fun start(): TestGame {
        // A write that an earlier game left on the saver thread ends first, as with its process.
        idleSaver()
        GdxNativesLoader.load()
        Gdx.app = this
        Gdx.files = files
        Gdx.graphics = graphics
        Gdx.input = input
        Gdx.audio = MockAudio()
        Gdx.gl = glDouble
        Gdx.gl20 = glDouble
        // A new process starts with nothing unlocked; the setter itself only ever raises it.
        slay.the.hex.Preferences::class.java.getDeclaredField("unlockLevel").apply { isAccessible = true }
            .setInt(null, 1)
        main = Main(object : YandexMetricaInterface {
            override fun reportEvent(name: String, parameters: MutableMap<String, Any>) {
                events += name to HashMap(parameters)
            }

            override fun sendEventsBuffer() {}
        })
        main.create()
        main.resize(graphics.width, graphics.height)
        frames()
        return this
    }

    /** Stores settings before the start, as an earlier run of the game would have. */
    fun settings(vararg values: Pair<String, Any>): TestGame {
        val prefs = getPreferences("settings")
        values.forEach { (key, value) ->
            when (value) {
                is Boolean -> prefs.putBoolean(key, value)
                is Int -> prefs.putInteger(key, value)
                else -> prefs.putString(key, value.toString())
            }
        }
        prefs.flush()
        return this
    }

    /**
     * Restarts the game screen on a map of the test's own, in the tutorial map's format, loaded by
     * the generator as the second tutorial level.
     */
    fun scenario(map: String) {
        File(dataDir, "levels").mkdirs()
        File(dataDir, "levels/tutorial2.txt").writeText(map.trimIndent())
        screen.levelType = LevelType.TUTORIAL2
        // A write still running would store the level's first board after the restart clears it.
        idleSaver()
        screen.restart()
        frames()
    }

    fun frames(count: Int = 1) {
        repeat(count) {
            val ready = synchronized(runnables) { runnables.toList().also { runnables.clear() } }
            ready.forEach { it.run() }
            main.render()
        }
    }

    fun touchDown(at: Vector2, pointer: Int = 0) {
        input.inputProcessor!!.touchDown(at.x.toInt(), at.y.toInt(), pointer, Input.Buttons.LEFT)
    }

    fun touchDragged(at: Vector2, pointer: Int = 0) {
        input.inputProcessor!!.touchDragged(at.x.toInt(), at.y.toInt(), pointer)
    }

    fun touchUp(at: Vector2, pointer: Int = 0) {
        input.inputProcessor!!.touchUp(at.x.toInt(), at.y.toInt(), pointer, Input.Buttons.LEFT)
    }

    fun tap(at: Vector2) {
        touchDown(at)
        touchUp(at)
        frames()
    }

    /** The screen point of an actor's centre, or of a point inside it. */
    fun on(actor: Actor, x: Float = actor.width / 2, y: Float = actor.height / 2): Vector2 =
        actor.localToScreenCoordinates(Vector2(x, y))

    /** The screen point of a field's centre on the board. */
    fun on(row: Int, col: Int): Vector2 = board.localToScreenCoordinates(board.layout.hexToPixel(Hex(col, row)))

    fun tap(actor: Actor) = tap(on(actor))

    fun tap(row: Int, col: Int) = tap(on(row, col))

    /** A press, a slow move in steps and a release, as a finger drags. */
    fun drag(from: Vector2, to: Vector2) {
        touchDown(from)
        // The game reads a press shorter than 200 ms on this clock as a tap.
        val pressed = System.currentTimeMillis()
        while (System.currentTimeMillis() - pressed < 200) Thread.sleep(10)
        for (i in 1..5) {
            touchDragged(from.cpy().lerp(to, i / 5f))
            frames()
        }
        touchUp(to)
        frames()
    }

    fun field(row: Int, col: Int): Field = board.fields[row][col]

    /** Plays frames until the saver thread has written every save (at most one write per 2 s). */
    fun saved() {
        frames()
        while (SavesManager.needFlush || SavesManager.flushLock) {
            Thread.sleep(10)
            frames()
        }
    }

    private fun idleSaver() {
        while (SavesManager.flushLock) Thread.sleep(10)
    }

    /** Each land field's fraction, unit and province balance. */
    fun position() = board.fields.iteratorActiveFields()
        .map { "${it.row},${it.col}:${it.fraction}:${it.unitInside?.unitType}:${it.province?.balance}" }.toList()

    override fun getApplicationListener(): ApplicationListener = main
    override fun getGraphics() = graphics
    override fun getAudio() = Gdx.audio
    override fun getInput() = input
    override fun getFiles() = files
    override fun getNet() = Gdx.net
    override fun getType() = Application.ApplicationType.HeadlessDesktop
    override fun getVersion() = 0
    override fun getJavaHeap() = Runtime.getRuntime().totalMemory()
    override fun getNativeHeap() = 0L

    override fun getPreferences(name: String): Preferences =
        preferences.getOrPut(name) { HeadlessPreferences(files.absolute(File(dataDir, name).path)) }

    override fun getClipboard(): Clipboard? = null

    override fun postRunnable(runnable: Runnable) {
        synchronized(runnables) { runnables += runnable }
    }

    override fun debug(tag: String, message: String) {
        if (logLevel >= Application.LOG_DEBUG) logger.debug(tag, message)
    }

    override fun debug(tag: String, message: String, exception: Throwable) {
        if (logLevel >= Application.LOG_DEBUG) logger.debug(tag, message, exception)
    }

    override fun log(tag: String, message: String) {
        if (logLevel >= Application.LOG_INFO) logger.log(tag, message)
    }

    override fun log(tag: String, message: String, exception: Throwable) {
        if (logLevel >= Application.LOG_INFO) logger.log(tag, message, exception)
    }

    override fun error(tag: String, message: String) = logger.error(tag, message)
    override fun error(tag: String, message: String, exception: Throwable) = logger.error(tag, message, exception)
    override fun setLogLevel(logLevel: Int) {
        this.logLevel = logLevel
    }

    override fun getLogLevel() = logLevel
    override fun setApplicationLogger(applicationLogger: com.badlogic.gdx.ApplicationLogger) {
        logger = applicationLogger as HeadlessApplicationLogger
    }

    override fun getApplicationLogger() = logger
    override fun exit() {}
    override fun addLifecycleListener(listener: LifecycleListener) {}
    override fun removeLifecycleListener(listener: LifecycleListener) {}

    companion object {
        private var handles = 0

        /**
         * Answers every GL call with nothing, but for new objects, which get handles, and shaders
         * and programs, which compile and link.
         */
        val glDouble = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, method, args ->
            when {
                method.name.startsWith("glGen") && method.returnType == Int::class.javaPrimitiveType -> ++handles
                method.name == "glCreateShader" || method.name == "glCreateProgram" -> ++handles
                method.name == "glGetShaderiv" || method.name == "glGetProgramiv" -> {
                    if (args[1] == GL20.GL_COMPILE_STATUS || args[1] == GL20.GL_LINK_STATUS) (args[2] as IntBuffer).put(0, 1)
                    null
                }
                else -> when (method.returnType) {
                    Int::class.javaPrimitiveType -> 0
                    Boolean::class.javaPrimitiveType -> false
                    Float::class.javaPrimitiveType -> 0f
                    String::class.java -> ""
                    else -> null
                }
            }
        } as GL20
    }
}

/** A game past the tutorial, started on the given level. */
fun level(number: Int = 1) = TestGame().settings("autoTutorial" to false, "lastLevel" to number).start()

/** The texts of every label inside a group. */
fun Group.texts(): List<String> = children.flatMap {
    when (it) {
        is Label -> listOf(it.text.toString())
        is Group -> it.texts()
        else -> emptyList()
    }
}

/** The characters a glyph layout shows. */
fun GlyphLayout.text() = runs.joinToString("") { run -> run.glyphs.joinToString("") { it.id.toChar().toString() } }
