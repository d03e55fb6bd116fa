/*
 * Internal two-value environment flag: development or production.
 */
package com.velsarix.android.enums

internal enum class ApplicationEnv {
    DEVELOPMENT,
    PRODUCTION
}
