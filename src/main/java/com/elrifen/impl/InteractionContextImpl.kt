/*
 * Adapts an Interaction to the InteractionContext interface, mostly by passing its fields through.
 * At construction it picks one locale's parameter map and keeps it for the parameters property.
 * The fallback order is the requested locale, then the default, then the first available locale.
 * Connections are looked up by id in the list given at construction.
 */
package com.elrifen.impl

import android.app.Activity
import android.view.View
import com.elrifen.Connection
import com.elrifen.InteractionContext
import com.elrifen.impl.configuration.Logger
import java.util.HashMap

internal class InteractionContextImpl(
    private val interaction: Interaction,
    private val connections: List<Connection>,
    private val activity: Activity?,
    locale: String
) : InteractionContext {
    private val LOG = Logger.getInstance("BC_INTERACTIONCONTEXT")
    private val _parameters = mutableMapOf<String, List<String>>()
    private val defaultLocale = interaction.defaultLocale

    init {

        val allParameters = interaction.parameters
        // A non-blank locale argument takes precedence. With a blank one and no default locale, no
        // parameters are loaded, even when the interaction has some.
        if (locale.isNotBlank()) {
            _parameters.putAll(getLocaleParameters(allParameters, locale))
        } else if (defaultLocale != null) {
            _parameters.putAll(getLocaleParameters(allParameters, defaultLocale))
        }
    }

    /**
     * The recursion ends within two steps. With locales {nl, en} and default en, asking for fr
     * returns en's map. With default de instead, fr recurses to de, which is missing and equals
     * the default, so the first key in the map's iteration order, nl, is used. No locales gives an
     * empty map.
     */
    private fun getLocaleParameters(
        allParameters: Map<String, Map<String, List<String>>>,
        locale: String
    ): Map<String, List<String>> {
        val allLocales = allParameters.keys
        return if (allParameters[locale] != null) {
            LOG.info("Locale used: $locale for plugin '${interaction.pluginClass}'")
            allParameters[locale]!!
        } else if (defaultLocale != null && defaultLocale != locale) {
            LOG.info("The locale '$locale' doesn't exists, using default locale '$defaultLocale' instead. Based on all locales: $allLocales")
            getLocaleParameters(allParameters, defaultLocale)
        } else if (allParameters.isNotEmpty()) {
            val firstLocale = allLocales.first()
            LOG.info("The default locale $locale is not valid, using the first valid locale '$firstLocale' instead. Based on all locales: $allLocales")
            getLocaleParameters(allParameters, firstLocale)
        } else {
            LOG.info("The interaction doesn't contain locales.")
            mutableMapOf()
        }
    }
    override val interactionTypeId: String
        get() = interaction.interactionTypeId

    override val dialogueName: String
        get() = interaction.dialogueName

    override val dialogueId: String
        get() = interaction.dialogueId

    override fun getConnection(id: String): Connection? {
        if (id.isEmpty()) {
            return null
        }
        // A linear scan where the first connection with a matching id wins; an empty id yields
        // null without scanning.
        for (connection in connections) {
            if (connection.getId() == id) {
                return connection
            }
        }
        return null

    }

    override val interactionId: String
        get() = interaction.id


    /**
     * This returns a view for this interaction context.
     */
    override val view: View?
        get() = activity.getView(positionIdentifier)

    /**
     * Each read returns a new shallow HashMap copy, so callers can add or remove keys without
     * changing the stored parameters; the value lists themselves are shared.
     */
    override val parameters: MutableMap<String, List<String>>
        get() = HashMap(_parameters)

    override val name: String
        get() = interaction.name

    override val pluginType: String
        get() = interaction.pluginType

    override val positionIdentifier: String
        get() = interaction.positionId

    override val positionName: String
        get() = interaction.positionName
}
