/*
 * Builds a level-start event for a metrics sink and keeps a running level counter in the "stats"
 * preferences. The level_count field is sent exactly as supplied. levelCount() is separate: a
 * caller must invoke it to raise the stored counter that the finish event later reads.
 */
package slay.the.hex.yandex_metrica

import com.badlogic.gdx.Gdx
import java.util.HashMap
import ktx.preferences.get
import ktx.preferences.set

/**
 * level_name defaults from the level_number argument, so a level_number of 7 gives "07_level".
 */
data class YandexLevelStart(
    var level_number: Int = 1,
    var level_name: String = "%02d_level".format(level_number),
    var level_count: Int = 1,
    var level_diff: String = "easy",
    var level_loop: Int = 1,
    var level_random: Int = 0,
    var level_type: String = "normal",
    var game_mode: String = "classic"
) {
    fun report(api: YandexMetricaInterface) {
        val params: MutableMap<String, Any> = HashMap()
        params["level_number"] = level_number
        params["level_name"] = level_name
        params["level_count"] = level_count
        params["level_diff"] = level_diff
        params["level_loop"] = level_loop
        params["level_random"] = level_random
        params["level_type"] = level_type
        params["game_mode"] = game_mode

        api.reportEvent("level_start", params)
        api.sendEventsBuffer()
    }

    // Increments the stored level counter and returns the new value
    fun levelCount(): Int {
        val prefs = Gdx.app.getPreferences("stats")
        // With no stored key, the first call returns 1.
        val newLevelCount = prefs["levelCount", 0] + 1
        prefs["levelCount"] = newLevelCount
        prefs.flush()
        return newLevelCount
    }
}
