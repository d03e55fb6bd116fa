/*
 * Implements IKioskConfigParser with a parseKiosk that returns null for every node, null or not.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import org.json.JSONObject

internal class KioskConfigParser(val configInstance: ConfigInstance) : IKioskConfigParser {

  override fun parseKiosk(node: JSONObject?): Any? {
    return null
  }

}
