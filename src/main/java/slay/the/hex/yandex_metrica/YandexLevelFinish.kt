/*
 * Builds a level-completion event as a parameter map, hands it to a metrics sink and then asks the
 * sink to send its buffered events. The level count is not stored on the object. It is read from
 * the "stats" preferences each time report runs, so it carries whatever value the start event last
 * wrote there.
 */
package slay.the.hex.yandex_metrica

import com.badlogic.gdx.Gdx
import java.util.HashMap
import ktx.preferences.get

data class YandexLevelFinish(
    var level_number: Int = 1,
    var level_name: String = "%02d_level".format(level_number),
    var level_diff: String = "easy",
    var level_loop: Int = 1,
    var level_random: Int = 0,
    var level_type: String = "normal",
    var game_mode: String = "classic",
    var result: String = "win",
    var time: Int = 0,
    var progress: Int = 100,
    var `continue`: Int = 0
) {

    fun report(api: YandexMetricaInterface) {
        val params: MutableMap<String, Any> = HashMap()
        params["level_number"] = level_number
        params["level_name"] = level_name
        // This is read fresh on every report and is 0 when the "levelCount" key has never been
        // written.
        params["level_count"] = levelCount()
        params["level_diff"] = level_diff
        params["level_loop"] = level_loop
        params["level_random"] = level_random
        params["level_type"] = level_type
        params["game_mode"] = game_mode
        params["result"] = result
        params["time"] = time
        params["progress"] = progress
        params["continue"] = `continue`

        api.reportEvent("level_finish", params)
        api.sendEventsBuffer()
    }

    // Reads the stored level counter without changing it
    fun levelCount(): Int {
        val prefs = Gdx.app.getPreferences("stats")
        return prefs["levelCount", 0]
    }
}
