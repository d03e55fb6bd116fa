/*
 * Describes one toolbar item for the reader SDK. The constructor values are fixed display data,
 * while type, guid and the per-state configurations are assigned afterwards through the
 * IConfigItem setters. States live in two maps: one keyed by the SDK's ITEM_STATE values and one
 * keyed by string for custom states. setCurrentState records the chosen state and resolves its
 * configuration at once when the state map exists; otherwise getCurrentConfigItemState resolves it
 * on first request and caches it. Failures in these lookups go to ReaderManager.reportError and
 * are not rethrown, so callers get null or the earlier value instead of an exception.
 */
package com.sollario.configlib.model

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException

class ToolbarItem (
    val action: String? = null,
    val color: String? = null,
    val font: Font? = null,
    val text: String? = null,
    val availablePhone: Boolean? = true,
    val size: Size? = null,
    val state: String? = null,
    val hideOn: List<String>? = null,
    val tintColor: String? = null,
    val items: List<*>? = null,
    val value: String? = null,
    val iconUrl: String? = null,
    val isButton: Boolean? = false,
    val backgroundColor: String? = null,
    val padding: Padding? = null,
    val subText: String? = null,
    val overflow: Boolean? = null
) : IConfigItem {

    private var type: String? = null
    private var guid: String? = null
    /**
     * Held by reference: setStateMap and setStates both store the caller's map, and
     * setDefaultState writes into it, so the caller sees that entry too.
     */
    private var states: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState>? = null
    /**
     * Public and mutable; keys and values may be null, since HashMap accepts both.
     */
    var customStates: HashMap<String?, PSConfigItemState?>? = null
    /**
     * Cached configuration for currentState. setCurrentState replaces it when states exists, and
     * getCurrentConfigItemState fills it lazily while it is null.
     */
    private var currentConfigItemState: PSConfigItemState? = null
    private var currentState: PSConfigItemState.ITEM_STATE? = null
    /**
     * Selects the customStates entry used for CUSTOM; while it is null, CUSTOM is looked up in
     * states like any other state.
     */
    private var customStateKey: String? = null

    fun getStateMap(): HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState>? {
        return this.states
    }

    /**
     * Creates customStates on first use, so callers need not set it up; a repeated key replaces
     * the earlier value.
     */
    fun putCustomState(key: String?, value : PSConfigItemState?) {
        if (customStates == null) customStates = HashMap()
        customStates?.put(key, value)
    }

    fun setStateMap(map: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState>?) {
        this.states = map
    }

    /**
     * Returns a new empty list on every call, so no images of this item, iconUrl included, are
     * offered for caching.
     */
    override fun getCachableImages(): ArrayList<String> {
        return ArrayList()
    }

    override fun setCurrentState(currentState: PSConfigItemState.ITEM_STATE?) {
        try {
            this.currentState = currentState
            // Clearing the key means that a CUSTOM state set here resolves through states, not
            // customStates.
            this.customStateKey = null
            // Without a state map the cached configuration is not recomputed here;
            // getCurrentConfigItemState fills it later if it is still null.
            if (states != null) {
                this.currentConfigItemState = getState(currentState)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "ToolbarItem", t))
        }
    }

    override fun getCurrentState(): PSConfigItemState.ITEM_STATE? {
        return currentState
    }

    override fun getCurrentConfigItemState(): PSConfigItemState? {
        try {
            // Resolves only when nothing is cached yet, so a value found once is returned until
            // setCurrentState replaces it.
            if (currentConfigItemState == null && currentState != null) {
                if (currentState == PSConfigItemState.ITEM_STATE.CUSTOM && customStateKey != null) {
                    this.currentConfigItemState = customStates?.get(customStateKey)
                } else {
                    if (states != null) {
                        currentConfigItemState = states!![currentState]
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "ToolbarItem", t))
        }
        return currentConfigItemState
    }

    override fun getState(state: PSConfigItemState.ITEM_STATE?): PSConfigItemState? {
        if (state == null) return null
        try {
            // Example: with customStateKey "a" and customStates {"a" to s}, CUSTOM yields s; with
            // the key null, CUSTOM is read from states instead.
            if (state == PSConfigItemState.ITEM_STATE.CUSTOM && customStateKey != null) {
                return customStates?.get(customStateKey)
            }
            return if (states != null) {
                states!![state]
            } else null
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "ToolbarItem", t))
        }
        // Reached only after a reported exception.
        return null
    }

    override fun setDefaultState(state: PSConfigItemState?) {
        // A null state is ignored, and if states has not been set the call has no effect, because
        // no map is created here.
        if (state == null) return
        states?.put(PSConfigItemState.ITEM_STATE.DEFAULT, state)
    }

    override fun getStates(): HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState>? {
        return states
    }

    override fun setStates(states: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState>?) {
        this.states = states
    }

    override fun getGuid(): String? {
        return guid
    }

    override fun setGuid(guid: String?) {
        this.guid = guid
    }

    override fun getType(): String? {
        return type
    }

    override fun setType(type: String?) {
        this.type = type
    }

    /**
     * Compares only the constructor properties; type, guid and the state maps take no part, so
     * items that differ only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToolbarItem) return false

        if (action != other.action) return false
        if (color != other.color) return false
        if (font != other.font) return false
        if (text != other.text) return false
        if (availablePhone != other.availablePhone) return false
        if (size != other.size) return false
        // equals compares the state field, as hashCode includes it.
        if (state != other.state) return false
        if (hideOn != other.hideOn) return false
        if (tintColor != other.tintColor) return false
        if (items != other.items) return false
        if (value != other.value) return false
        if (iconUrl != other.iconUrl) return false
        if (isButton != other.isButton) return false
        if (backgroundColor != other.backgroundColor) return false
        if (padding != other.padding) return false
        if (subText != other.subText) return false
        if (overflow != other.overflow) return false

        return true
    }

    /**
     * Combines the seventeen constructor properties in declaration order, counting null as 0, and
     * so matches the fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = action?.hashCode() ?: 0
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (font?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (availablePhone?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (hideOn?.hashCode() ?: 0)
        result = 31 * result + (tintColor?.hashCode() ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (isButton?.hashCode() ?: 0)
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (padding?.hashCode() ?: 0)
        result = 31 * result + (subText?.hashCode() ?: 0)
        result = 31 * result + (overflow?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ToolbarItem(" +
                "action=$action, " +
                "color=$color, " +
                "font=$font, " +
                "text=$text, " +
                "availablePhone=$availablePhone, " +
                "size=$size, " +
                "state=$state, " +
                "hideOn=$hideOn, " +
                "tintColor=$tintColor, " +
                "items=$items, " +
                "value=$value, " +
                "iconUrl=$iconUrl, " +
                "isButton=$isButton, " +
                "backgroundColor=$backgroundColor, " +
                "padding=$padding, " +
                "subText=$subText, " +
                "overflow=$overflow" +
                ")"
    }

}
