/*
 * The result of an access check: granted or refused, with a refusal reason. GRANTED is one shared
 * instance without a reason; refuse builds a refused result carrying its reason.
 */
package com.news.services.access;

public class Access {
    public enum Reason {SUBSCRIPTION_ONLY, LIMIT_REACHED}

    static final Access GRANTED = new Access(true);

    private final boolean isGranted;

    private final Reason reason;

    static Access refuse(final Reason reason) {
        return new Access(false, reason);
    }

    public Access(final boolean isGranted) { this(isGranted, null); }

    public Access(final boolean isGranted, final Reason reason) {
        this.isGranted = isGranted;
        this.reason = reason;
    }

    public boolean isGranted() { return isGranted; }
    public Reason getReason() { return reason; }
}
