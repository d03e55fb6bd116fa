/*
 * Declares an empty class with no members, state or behavior.
 */
package com.selrator.mainmenu

class GamesSectionUtils {}
