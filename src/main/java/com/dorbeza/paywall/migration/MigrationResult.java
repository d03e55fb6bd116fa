/*
 * Carries one migrating user, which stays null until it is assigned.
 */
package com.dorbeza.paywall.migration;

public class MigrationResult {
    public MigratingUser user;
}
