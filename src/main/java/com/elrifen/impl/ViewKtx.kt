/*
 * Resolves a '#'-prefixed selector to a view on this activity by looking the name up in the
 * generated R.id class, first under the activity's package and then, if it differs, under the
 * application's package; the first hit is returned.
 */
package com.elrifen.impl

import android.app.Activity
import android.view.View
import com.elrifen.impl.configuration.Logger

/**
 * View identifier must be prepended with a '#'.
 */
fun Activity?.getView(selector: String?): View? {
    val LOG = Logger.getInstance("BC_INTERACTIONCONTEXT")
    if (selector == null ||!selector.startsWith("#")
        || this == null || this.application == null
    ){
        return null
    }

    // Drops the '#' and trims spaces and control characters, so "#  login " becomes "login".
    val id: String = selector.substring(1).trim { it <= ' ' }

    val activityPackageName: String = this.packageName
    val applicationPackageName: String = this.application.packageName
    val potentialPackages = mutableListOf<String>()

    potentialPackages.add(activityPackageName)

    // Package names are compared ignoring case, so a package equal to the activity's is searched
    // only once.
    if (!activityPackageName.equals(applicationPackageName, true)) {
        potentialPackages.add(applicationPackageName)
    }

    for (potentialPackage in potentialPackages) {
        val foundView = this.getViewFromPackageResourcesById(potentialPackage, id)
        if (foundView != null) {
            LOG.info("Found view with id '$id' in the resource file from package ' $potentialPackage'")
            return foundView
        }
    }

    LOG.info("Unable to get the component with id '$id' on this activity.")
    return null
}

private fun Activity?.getViewFromPackageResourcesById(packageName: String, id: String): View? {
    try {
        // A missing R$id class or an unreadable field ends in the catch and yields null, so the
        // caller moves on to the next package.
        val resourcesClazz = Class.forName("$packageName.R\$id")
        resourcesClazz.declaredFields.forEach {
            // Field names match ignoring case, and the first matching field is used even if
            // findViewById finds nothing for it.
            if (it.name.equals(id, true)) {
                return this?.findViewById(it.getInt(null))
            }
        }
    } catch (e: Exception) {
    }

    return null
}
