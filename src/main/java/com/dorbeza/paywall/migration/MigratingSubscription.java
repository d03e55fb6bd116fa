/*
 * Declares an empty public class with no fields or behavior.
 */
package com.dorbeza.paywall.migration;

public class MigratingSubscription {
}
