/*
 * Declares an empty interface with no constants or methods.
 */
package com.selrator.notifications;

public interface AlertConstants {
}
