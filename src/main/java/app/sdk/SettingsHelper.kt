/*
 * Lookup helpers over Settings and Feature objects, plus a generic deep copy made by a Gson JSON
 * round trip.
 */
package app.sdk

import com.fensaza.models.Campaign
import com.fensaza.models.Feature
import com.fensaza.models.Settings

object SettingsHelper {

    fun findFeature(settings: Settings, featureKey: String): Feature? {
        // Returns null when no element matches or when e() gives null.
        return settings.e()?.find { it.c() == featureKey }
    }


    fun hasTapMetric(settings: Settings): Boolean {
        // A null d() counts as no match through the == true comparison.
        return settings.e().any { feature ->
            feature.d()?.any { metric -> metric.b() == "smartFriendsTap" } == true
        }
    }

    fun getRolloutCampaigns(feature: Feature): List<Campaign> {
        return feature.g()?.filter { it.j() == "FLAG_ROLLOUT" } ?: emptyList()
    }

    fun deepCopy(obj: Any): Any {
        val gson = GsonUtil.gson
        val json = gson.toJson(obj)
        // The copy is rebuilt from JSON into the runtime class, so fields Gson skips, such as
        // transient ones, are not copied.
        return gson.fromJson(json, obj.javaClass)
    }
}
