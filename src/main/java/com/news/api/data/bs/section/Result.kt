/*
 * With no fields and unknown keys ignored, Jackson reads any result object as empty.
 */
package com.news.api.data.bs.section

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class Result {
}
