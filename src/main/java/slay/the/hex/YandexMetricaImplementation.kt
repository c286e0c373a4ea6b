/*
 * Forwards analytics events and buffer flushes to YandexMetrica only while the shared companion
 * flag active is true; otherwise each call returns without reporting.
 */
package slay.the.hex

import android.content.Context
import com.yandex.metrica.YandexMetrica
import slay.the.hex.yandex_metrica.YandexMetricaInterface

class YandexMetricaImplementation(val context: Context) : YandexMetricaInterface {
    companion object {
        var active = false
    }

    override fun reportEvent(name: String, parameters: MutableMap<String, Any>) {
        if (!active) return
        YandexMetrica.reportEvent(name, parameters)
    }

    override fun sendEventsBuffer() {
        if (!active) return
        YandexMetrica.sendEventsBuffer()
    }

}
