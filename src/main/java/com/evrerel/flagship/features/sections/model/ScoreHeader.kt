/*
 * Score subclass carrying away and home abbreviations; inherited fields stay null.
 */
package com.evrerel.flagship.features.sections.model

class ScoreHeader(var awayAbbrev: String?, var homeAbbrev: String?) : Score(null, null, null)
