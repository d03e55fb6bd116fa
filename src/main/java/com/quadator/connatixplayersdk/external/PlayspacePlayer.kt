package com.quadator.connatixplayersdk.external

import android.annotation.SuppressLint

/**
 * The lint warning is suppressed because the view is built only through this protected no-argument
 * constructor.
 */
@SuppressLint("ViewConstructor")
class PlayspacePlayer protected constructor() : ConnatixPlayer(null, null), PlayspaceAPI
