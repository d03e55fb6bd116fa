package com.sollario

/**
 * The owner of the edition-list callback (editions.EditionListLoader), which is handed it as its
 * first argument and reads nothing of it.
 */
class SollaRioEditionFragmentProcessor
