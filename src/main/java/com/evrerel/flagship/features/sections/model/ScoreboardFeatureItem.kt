/*
 * Carries one scoreboard event's type, id, and home and away team names and logos, which Gson maps
 * from snake_case JSON keys.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ScoreboardFeatureItem(@SerializedName("event_type") val eventType: String?, @SerializedName("event_id") val eventId:
Int?, @SerializedName("home_team_name") val homeTeamName: String?, @SerializedName("home_team_logo") val homeTeamLogo:
String?, @SerializedName("away_team_name") val awayTeamName: String?, @SerializedName("away_team_logo") val awayTeamLogo: String?, subItemType: String?) :
        FeatureItem(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, subItemType), Serializable
