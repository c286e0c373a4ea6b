/*
 * Runs under Robolectric with the metrics library activated with logging on. It checks that the
 * reporting wrapper passes events on only while its static `active` flag is true. Events are
 * reported once with the flag off and once with it on, and the buffer is flushed after each. Only
 * the second event must appear in the log under the "YandexMetrica" tag, which `ShadowLog` reads
 * back.
 */
package slay.the.hex

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class YandexMetricaImplementationTest {

    @After
    fun resetMetrica() {
        YandexMetricaImplementation.active = false
    }

    @Test
    fun eventsPassWhileActiveAndAreDroppedWhileNot() {
        val context = RuntimeEnvironment.getApplication()
        // `withLogs()` turns on the library's logging, and `ShadowLog` captures that output for
        // the assertions.
        YandexMetrica.activate(context, YandexMetricaConfig.newConfigBuilder("test").withLogs().build())
        val metrica = YandexMetricaImplementation(context)

        YandexMetricaImplementation.active = false
        metrica.reportEvent("dropped", mutableMapOf("level" to 1))
        metrica.sendEventsBuffer()
        YandexMetricaImplementation.active = true
        metrica.reportEvent("passed", mutableMapOf("level" to 2))
        metrica.sendEventsBuffer()

        val logged = ShadowLog.getLogsForTag("YandexMetrica").map { it.msg }
        // The expected line is the event name followed by its attribute map.
        assertTrue("passed {level=2}" in logged)
        assertFalse(logged.any { it.startsWith("dropped") })
    }
}
