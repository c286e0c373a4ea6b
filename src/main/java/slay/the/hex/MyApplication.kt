/*
 * Starts two analytics SDKs when the application process is created, each only if its key string
 * is non-empty. Metrics is activated with location tracking off, logging on and a 300-second
 * session timeout, and a flag on YandexMetricaImplementation then records that it is active.
 */
package slay.the.hex

import android.app.Application
import com.appsflyer.AppsFlyerLib
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        var metricaId = "YOUR_APPMETRICA_API_KEY"
        if (metricaId.isNotEmpty()) {
            val config = YandexMetricaConfig
                .newConfigBuilder(metricaId)
                .withLocationTracking(false)
                .withLogs()
                .withStatisticsSending(true)
                .withSessionTimeout(60 * 5)
                .build()
            YandexMetrica.activate(applicationContext, config)
            YandexMetricaImplementation.active = true
        }

        // Checked independently of the metrics key.
        var appsFlyerId = "YOUR_APPSFLYER_DEV_KEY"
        if (appsFlyerId.isNotEmpty()) {
            AppsFlyerLib.getInstance().init(appsFlyerId, null, this);
            AppsFlyerLib.getInstance().start(this);
        }

    }
}
