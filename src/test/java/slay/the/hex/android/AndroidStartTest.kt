/*
 * Runs under Robolectric with `ShadowAndroidGraphics` in place. The first test checks that the
 * application created from the manifest activates metrics and starts AppsFlyer, which the
 * AppsFlyer stub confirms by logging "started for". The second test creates the launcher activity
 * and checks that it becomes libGDX's `Gdx.app` and hands a `Main` holding the metrics wrapper to
 * the Android backend.
 */
package slay.the.hex.android

import com.badlogic.gdx.Gdx
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import slay.the.hex.Main
import slay.the.hex.MyApplication
import slay.the.hex.YandexMetricaImplementation

// Robolectric reads src/main/AndroidManifest.xml (named in com/android/tools/test_config.properties)
// and creates the application it names before each test.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAndroidGraphics::class])
class AndroidStartTest {

    @After
    fun resetMetrica() {
        // The application's startup sets the static flag, and it stays set for other tests unless
        // reset.
        YandexMetricaImplementation.active = false
    }

    @Test
    fun manifestApplicationActivatesMetricaAndStartsAppsFlyer() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        assertTrue(YandexMetricaImplementation.active)
        // The AppsFlyer stub writes "started for" to this tag only after `init` has stored a key.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").any { it.msg.startsWith("started for ") })
    }

    @Test
    fun launcherHandsMainWithYandexMetricaToAndroidBackend() {
        // `create()` runs the activity's `onCreate`, where the libGDX backend is set up.
        val activity = Robolectric.buildActivity(AndroidLauncher::class.java).create().get()

        assertSame(activity, Gdx.app)
        // The cast throws if the listener is not a `Main`.
        val main = activity.applicationListener as Main
        assertTrue(main.yandexMetrica is YandexMetricaImplementation)
    }
}
