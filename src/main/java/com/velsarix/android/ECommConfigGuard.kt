package com.velsarix.android

import com.velsarix.android.enums.PNECommItemType
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNECommConfig

/**
 * ECommConfigGuard
 *
 * Guards against three conditions:
 *
 * 1. E-Commerce support needs to be enabled for the application for e-commerce
 *    configurations to be loaded.
 *
 * 2. An e-commerce configuration must exist when this function is invoked.
 *
 * 3. The e-commerce configuration's item type must be recognized.
 *
 * If any of these statements are not true, a warning will be logged and the
 * call stack will exit. Otherwise, the actual task is invoked with the
 * application's e-commerce configuration.
 */
class ECommConfigGuard(
    private val action: (PNECommConfig) -> Unit
) : (PNApplicationConfig) -> Unit {
    override fun invoke(appConfig: PNApplicationConfig) {
        // The checks run in order and each one returns early, so the action only ever sees a
        // config that is present and has a known item type.
        if (!appConfig.flags.contains("FEAT_DOMAIN_INTEGRATIONS_ECOMM")) {
            PushLoggerHolder.logger.warn("E-Commerce support is not currently enabled for this application")

            return
        }

        val ecommConfig = appConfig.ecommConfig

        if (ecommConfig == null) {
            PushLoggerHolder.logger.warn("E-Commerce configuration is not defined for this application")

            return
        }

        // An unknown type would produce no usable API key for the item payloads.
        if (ecommConfig.toItemType() == PNECommItemType.UNKNOWN) {
            PushLoggerHolder.logger.warn("E-Commerce configuration has unrecognized item type: ${ecommConfig.itemTypeRawValue}")

            return
        }

        this.action(ecommConfig)
    }
}
