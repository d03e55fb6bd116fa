/*
 * Checks a Settings object for required fields and returns false at the first null one it finds.
 * It walks each campaign, then the campaign's variations and their variables. After that it walks
 * each feature, with its metrics, its optional rules and its optional variables. Nothing is
 * changed; the result depends only on which accessors return null or empty lists.
 */
package com.fensaza.models.schemas

import com.fensaza.models.Campaign
import com.fensaza.models.Feature
import com.fensaza.models.Metric
import com.fensaza.models.Rule
import com.fensaza.models.Settings
import com.fensaza.models.Variable
import com.fensaza.models.Variation

object SettingsSchema {

    /**
     * Validate the settings schema
     * Checks for the presence of the required settings fields and campaigns
     * Also checks for the presence of various properties within campaigns, variations, variables,
     * features, metrics and rules
     * @param settings The settings to validate
     * @return True if the settings are valid false otherwise
     */
    @JvmStatic
    fun isValid(settings: Settings?): Boolean {
        // A null settings object, or a null value from either top-level accessor, fails at once.
        if (settings == null || settings.i() == null || settings.a() == null) {
            return false
        }
        // A null campaign list fails, but an empty one passes and skips straight to the feature
        // checks.
        val campaignList = settings.c() ?: return false
        for (campaign in campaignList) {
            if (
                campaign.a() == null ||
                campaign.j() == null ||
                campaign.b() == null ||
                campaign.i() == null ||
                campaign.c() == null
            ) {
                return false
            }
            // Each campaign must have at least one variation, so an empty variation list fails the
            // whole settings object.
            if (campaign.k() == null || campaign.k()!!.isEmpty()) {
                return false
            }
            val variations = campaign.k()!!
            for (variation in variations) {
                if (variation.b() == null || variation.d() == null) {
                    return false
                }
                // Variables are checked only for nulls; an empty variable list passes.
                for (variable in variation.k()) {
                    if (
                        variable.a() == null ||
                        variable.c() == null ||
                        variable.b() == null ||
                        variable.d() == null
                    ) {
                        return false
                    }
                }
            }
        }
        // The feature list is iterated with no null check, and an empty list passes.
        for (feature in settings.e()) {
            if (
                feature.a() == null ||
                feature.c() == null ||
                feature.h() == null ||
                feature.e() == null ||
                feature.i() == null
            ) {
                return false
            }
            // Every feature needs at least one metric, and each metric needs all three of its
            // checked values.
            if (feature.d() == null || feature.d()!!.isEmpty()) {
                return false
            } else {
                val metricsList = feature.d()!!
                for (metric in metricsList) {
                    if (
                        metric.a() == null ||
                        metric.c() == null ||
                        metric.b() == null
                    ) {
                        return false
                    }
                }
            }


            // Rules are optional: a null list is skipped, but any rule that is present must have
            // all three checked values.
            if (feature.f() != null) {
                val rulesList = feature.f()!!
                for (rule in rulesList) {
                    if (
                        rule.c() == null ||
                        rule.b() == null ||
                        rule.a() == null
                    ) {
                        return false
                    }
                }
            }

            // Variables are optional too. A feature whose rule and variable lists are both null
            // passes once its fields and metrics are present.
            if (feature.j() == null) {
                continue
            } else {
                val variablesList = feature.j()!!
                for (variable in variablesList) {
                    if (
                        variable.a() == null ||
                        variable.c() == null ||
                        variable.b() == null ||
                        variable.d() == null
                    ) {
                        return false
                    }
                }
            }


        }

        return true
    }
}
