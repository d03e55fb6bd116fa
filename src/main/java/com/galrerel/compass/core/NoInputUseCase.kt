package com.galrerel.compass.core

/**
 * Same as [UseCase] but doesn't require an input.
 */
internal interface NoInputUseCase<out O>
