/*
 * Returns its string argument unchanged, for any place that needs a (String) -> String mapper.
 */
package com.velsarix.android.appmessages

internal object IdentityStringMapper : (String) -> String {
    override fun invoke(id: String): String = id
}
