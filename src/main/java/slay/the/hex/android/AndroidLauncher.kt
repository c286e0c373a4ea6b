/*
 * Android entry activity: after base setup it creates a helper bound to this activity, configures
 * the backend to run without accelerometer or compass in immersive mode, and starts Main with that
 * helper and config.
 */
package slay.the.hex.android

import android.os.Bundle
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import slay.the.hex.Main
import slay.the.hex.YandexMetricaImplementation

class AndroidLauncher : AndroidApplication() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val yandexMetricaImplementation = YandexMetricaImplementation(this)
        val config = AndroidApplicationConfiguration().apply {
            useAccelerometer = false
            useCompass = false
            useImmersiveMode = true
        }
        initialize(
            Main(yandexMetricaImplementation),
            config
        )
    }
}
