/*
 * Keeps the game's settings in the libGDX preferences store named "settings", with one key per
 * property. Every setter writes its value under the matching key and flushes right away. load()
 * reads the stored values back through those same setters, so loading also writes them again.
 */
package slay.the.hex

import com.badlogic.gdx.Gdx
import ktx.preferences.get
import ktx.preferences.set
import slay.the.hex.data_classes.Save

object Preferences {
    var autoTutorial = false
        set(value) {
            val prefs = Gdx.app.getPreferences("settings")
            prefs["autoTutorial"] = value
            prefs.flush()
            field = value
        }

    var unlockLevel = 1
        set(value) {
            // The level only ever rises: a value equal to or below the current one returns before
            // anything is written, so load() never brings it below the starting 1.
            if (field >= value) {
                return
            }
            val prefs = Gdx.app.getPreferences("settings")
            prefs["unlockLevel"] = value
            field = value
            prefs.flush()
        }

    var lastLevel = 1
        set(value) {
            val prefs = Gdx.app.getPreferences("settings")
            prefs["lastLevel"] = value
            field = value
            prefs.flush()
        }

    var levelSteps = emptyList<Save>()
        set(value) {
            try {
                val prefs = Gdx.app.getPreferences("settings")
                prefs["levelSteps"] = value
                field = value
                prefs.flush()
            } catch (e: Exception) {
                System.err.println(e.stackTraceToString())
            }
        }

    fun load() {
        val prefs = Gdx.app.getPreferences("settings")
        // A missing key gives true here, although the field starts out false.
        autoTutorial = prefs.get("autoTutorial") ?: true
        unlockLevel = prefs.get("unlockLevel") ?: 1
        lastLevel = prefs.get("lastLevel") ?: 1

        try {
            levelSteps = prefs.get("levelSteps") ?: emptyList()
        } catch (e: Exception) {
            System.err.println(e.stackTraceToString())
            levelSteps = emptyList()
        }
    }
}
