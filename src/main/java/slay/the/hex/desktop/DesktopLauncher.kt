package slay.the.hex.desktop

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import slay.the.hex.Main
import slay.the.hex.yandex_metrica.YandexMetricaInterface

/**
 * Starts the game in a portrait window, as AndroidLauncher does on a phone. The working directory
 * must be assets/, where the internal files are.
 */
fun main() {
    val config = Lwjgl3ApplicationConfiguration().apply {
        setTitle("Hex strategy")
        setWindowedMode(540, 960)
    }
    Lwjgl3Application(Main(LogMetrica()), config)
}

/**
 * Writes each analytics event to the log; nothing is sent anywhere.
 */
class LogMetrica : YandexMetricaInterface {
    override fun reportEvent(name: String, parameters: MutableMap<String, Any>) {
        Gdx.app.log("Metrica", "$name $parameters")
    }

    override fun sendEventsBuffer() {}
}
