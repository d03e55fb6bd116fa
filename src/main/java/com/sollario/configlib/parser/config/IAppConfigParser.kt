/*
 * Declares the contract for turning app configuration JSON into an App model and its parts, such
 * as themes, platforms, consent, entitlements, helper screens, top icons, tracking and video.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.App
import com.sollario.configlib.model.CmpConsent
import com.sollario.configlib.model.ConsentElements
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.model.Theme
import com.sollario.configlib.model.TopIcon
import com.sollario.configlib.model.TrackingEvent
import com.sollario.configlib.model.TrackingSystemConfigs
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

/**
 * Every method takes a nullable org.json node and returns a nullable result. parseTrackingSystems
 * takes an array but returns a single TrackingSystemConfigs. parseKeys returns a mutable HashMap,
 * while parseEntitlements returns a read-only Map.
 */
interface IAppConfigParser {

  fun parseApp(node: JSONObject?): App?

  fun parseAppTheme(node: JSONObject?): Theme?

  fun parseAppPlatforms(node: JSONArray?): List<Int>?

  fun parseCmpConsent(node: JSONObject?): CmpConsent?

  fun parseConsentElements(node: JSONObject?): ConsentElements?

  fun parseEntitlements(node: JSONObject?): Map<String, String>?

  fun parseHelperScreens(node: JSONArray?): List<HelperScreen>?

  fun parseKeys(node: JSONObject?): HashMap<String, String>?

  fun parseTopIcons(node: JSONArray?): List<TopIcon>?

  fun parseTrackingSystems(node: JSONArray?): TrackingSystemConfigs?

  fun parseTrackingEvents(node: JSONArray?): List<TrackingEvent>?

  fun parseVideo(node: JSONObject?): TemplateVideo?

}
