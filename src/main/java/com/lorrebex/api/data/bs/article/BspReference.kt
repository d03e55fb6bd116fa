/*
 * Empty class: any reference JSON object is read with all of its keys dropped.
 */
package com.lorrebex.api.data.bs.article

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class BspReference {}
