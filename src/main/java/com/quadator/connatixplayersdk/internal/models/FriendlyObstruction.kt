/*
 * Holds a view together with the AddFriendlyObstructionListener supplied for it, as one internal
 * record.
 */
package com.quadator.connatixplayersdk.internal.models

import android.view.View
import com.quadator.connatixplayersdk.external.AddFriendlyObstructionListener

internal class FriendlyObstruction(
    internal val view: View,
    internal val listener: AddFriendlyObstructionListener
) {

}
