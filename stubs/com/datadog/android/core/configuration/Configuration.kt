// Stand-in for the Datadog SDK's configuration (dd-sdk-android 1.x), for the news program's Logger.
package com.datadog.android.core.configuration

class Configuration private constructor() {
    class Builder(logsEnabled: Boolean, tracesEnabled: Boolean, crashReportsEnabled: Boolean, rumEnabled: Boolean) {
        fun build(): Configuration = Configuration()
    }
}
