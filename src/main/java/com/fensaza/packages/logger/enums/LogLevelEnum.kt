/*
 * Orders log severities by numeric level, from TRACE at 0 to ERROR at 4.
 */
package com.fensaza.packages.logger.enums

enum class LogLevelEnum(val level: Int) {
    TRACE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4)
}
