/*
 * Abstracts the metrics backend: it records named events with parameters and sends buffered
 * events.
 */
package slay.the.hex.yandex_metrica

interface YandexMetricaInterface {
    fun reportEvent(name: String, parameters: MutableMap<String, Any>)
    fun sendEventsBuffer()
}
