/*
 * Declares no methods; implementing it requires nothing.
 */
package com.evrerel.flagship.analytics;

public interface Translator
{
}
