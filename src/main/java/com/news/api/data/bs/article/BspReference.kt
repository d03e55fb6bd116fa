/*
 * Declares no properties, so with ignoreUnknown any JSON object decodes into an empty instance.
 */
package com.news.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class BspReference {
}
