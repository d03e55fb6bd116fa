/*
 * Empty interface declaring no methods, so implementing it adds no obligations.
 */
package com.ixtania.plugins;

public interface ActivityHook {

}
