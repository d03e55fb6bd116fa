/*
 * Holds section-front settings; only expandedItemsCount can be written from outside the class.
 */
package com.selrator.config

class SectionFronts {

  var sectionUrl: String? = null
    private set

  var expandedItemsCount = 0
  var screenSizeConfigs: Array<ScreenSizeInfo>? = null
    private set

}
