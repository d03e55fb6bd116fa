package com.sollario.configlib.model

/**
 * Replica publications linked to the portal's editions.
 */
data class Edition2replica(val replicaPublications: List<ReplicaPublication>? = null)
