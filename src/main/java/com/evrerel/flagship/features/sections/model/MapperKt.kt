package com.evrerel.flagship.features.sections.model

/**
 * Literal 'Z' means the zone is not parsed; e.g. "2020-01-02T03:04:05.678Z".
 */
internal val PageDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
