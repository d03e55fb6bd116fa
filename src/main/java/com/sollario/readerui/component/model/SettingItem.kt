package com.sollario.readerui.component.model

/**
 * Resource ids of 0 mean "not set". Items start hidden until visible is set.
 */
open class SettingItem{

    var actionRes = 0
    var titleRes = 0
    var summaryRes = 0
    var iconRes = 0

    var isCheckable = false
    var enabled = true
    var visible = false
    var isChecked = false

    //Parameters for when setting is a toggle or some such
    var valueChangeListener: ((Any) -> Any?)? = null

    //Parameters for when setting is a button or some such
    var clickAction: (()-> Any?)? = null
}
