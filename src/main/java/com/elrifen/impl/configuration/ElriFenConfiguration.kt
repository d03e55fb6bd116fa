/*
 * Holds the client settings: a fixed application plus mutable host, app id, debug flag and
 * simulator values. Instances are made only through the nested Builder, whose chained setters fill
 * private fields before build supplies the application.
 */
package com.elrifen.impl.configuration

import android.app.Application

/**
 * The private constructor forces creation through Builder. Its defaults for appID and the
 * simulator values go unused, because build passes every argument.
 */
class ElriFenConfiguration private constructor(
    public val application: Application,
    public var hostName: String,
    public var appID: String = "",
    public var isDebugMode: Boolean,
    public var simulatorUsername: String = "",
    public var simulatorMobileSessionId: String = ""
) {
    class Builder(

    ) {
        /**
         * Unset builder fields keep these defaults: debug mode off and empty strings for the host
         * and simulator values; an unset app id is the application's package name.
         */
        private var isDebugMode: Boolean = false
        private var hostName: String = ""
        private var appID: String = ""
        private var simulatorUsername: String = ""
        private var simulatorMobileSessionId: String = ""

        public fun build(application: Application): ElriFenConfiguration {
            return ElriFenConfiguration(
                application,
                this.hostName,
                this.appID.ifEmpty { application.packageName },
                this.isDebugMode,
                this.simulatorUsername,
                this.simulatorMobileSessionId
            )
        }

        public fun setDebugMode(isDebugMode: Boolean): Builder {
            this.isDebugMode = isDebugMode;
            return this
        }

        public fun setHostName(hostName: String): Builder {
            this.hostName = hostName;
            return this
        }

        public fun setOverrideAppId(appID: String): Builder {
            this.appID = appID;
            return this
        }

        /**
         * Both simulator values are set together; calling this again replaces both.
         */
        public fun setSimulatorData(simulatorUsername: String, simulatorMobileSessionId: String): Builder {
            this.simulatorUsername = simulatorUsername
            this.simulatorMobileSessionId = simulatorMobileSessionId
            return this
        }
    }
}
