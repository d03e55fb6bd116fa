package com.galrerel.compass.core

/**
 * Represents an operation that given an input will generate a single output.
 */
internal interface UseCase<in I, out O>
