package com.evrerel.adsinf

/**
 * Declares no members; AdsUtil uses only whether a list of these is empty.
 */
class PositionsMappings
