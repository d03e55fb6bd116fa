/*
 * Declares an empty class with no members, state or behavior.
 */
package com.fensaza.models.user

class FMEConfig
