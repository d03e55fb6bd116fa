package com.quadator.connatixplayersdk.external

import android.annotation.SuppressLint
import android.content.Context

/**
 * The lint warning is suppressed because the view is built only in code, with the player's context
 * and listener.
 */
@SuppressLint("ViewConstructor")
class PlayspacePlayer(context: Context, holder: ConnatixPlayerListener) : ConnatixPlayer(context, holder), PlayspaceAPI
