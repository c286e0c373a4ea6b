/*
 * Stand-in for the analytics SDK's configuration (com.yandex.metrica), whose servers can't be had
 * here: it only holds the settings the application builds.
 */
package com.yandex.metrica;

public final class YandexMetricaConfig {
    final String apiKey;
    final boolean locationTracking;
    final boolean logs;
    final boolean statisticsSending;
    final int sessionTimeout;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        locationTracking = builder.locationTracking;
        logs = builder.logs;
        statisticsSending = builder.statisticsSending;
        sessionTimeout = builder.sessionTimeout;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;
        private boolean locationTracking = true;
        private boolean logs;
        private boolean statisticsSending = true;
        private int sessionTimeout = 10;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLocationTracking(boolean enabled) {
            locationTracking = enabled;
            return this;
        }

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public Builder withStatisticsSending(boolean enabled) {
            statisticsSending = enabled;
            return this;
        }

        /** In seconds. */
        public Builder withSessionTimeout(int seconds) {
            sessionTimeout = seconds;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
