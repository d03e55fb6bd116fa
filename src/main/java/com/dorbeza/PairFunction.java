package com.dorbeza;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback; callers cast its result to a kotlin Pair.
 */
public interface PairFunction extends Function2<Object, Object, Object> {
}
