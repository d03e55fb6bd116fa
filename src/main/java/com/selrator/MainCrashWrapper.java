/*
 * Interface with no members; implementers take on no methods.
 */
package com.selrator;

public interface MainCrashWrapper {
}
