/*
 * Declares an empty internal marker interface with no members.
 */
package com.velsarix.android

internal interface AppMessages
