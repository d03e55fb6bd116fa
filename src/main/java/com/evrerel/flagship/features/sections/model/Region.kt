/*
 * A named location on a page that holds its items as a Container.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

class Region(var location: String) : Container(), Serializable
