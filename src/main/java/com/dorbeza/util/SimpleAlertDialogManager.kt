/*
 * Declares an empty class with no members or behavior.
 */
package com.dorbeza.util

class SimpleAlertDialogManager
