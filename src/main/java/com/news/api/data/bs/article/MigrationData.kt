/*
 * Declares no properties; ignoreUnknown lets any JSON object decode into an empty instance.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class MigrationData {
}
