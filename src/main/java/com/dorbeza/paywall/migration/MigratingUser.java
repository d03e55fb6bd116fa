/*
 * Plain mutable holder for a migrating user's id, display name and email.
 */
package com.dorbeza.paywall.migration;

public class MigratingUser {
    public String masterId;
    public String displayName;
    public String email;
}
