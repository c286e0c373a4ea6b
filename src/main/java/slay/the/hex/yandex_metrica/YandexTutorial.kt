/*
 * Reports a tutorial step as a "tutorial" event carrying the step number and name, then requests
 * an immediate send. A step_number of 4 defaults its name to "04_stepName".
 */
package slay.the.hex.yandex_metrica

import java.util.HashMap

data class YandexTutorial(
    var step_number: Int = 1,
    var step_name: String = "%02d_stepName".format(step_number)
) {
    fun report(api: YandexMetricaInterface) {
        val params: MutableMap<String, Any> = HashMap()
        params["step_number"] = step_number
        params["step_name"] = step_name

        api.reportEvent("tutorial", params)
        api.sendEventsBuffer()
    }
}
