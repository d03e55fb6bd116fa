package com.sollario.configlib.model

/**
 * Alternative headers of a toolbar; no parser fills it yet.
 */
class Alternative
