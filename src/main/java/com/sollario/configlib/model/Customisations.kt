package com.sollario.configlib.model

/**
 * Customisations of a replica publication; the parser does not read any yet.
 */
class Customisations
