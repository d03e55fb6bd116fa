/*
 * Lists six event kinds as enum constants that have no fields or methods.
 */
package app.sdk;

public enum VwoEvent {
    VWO_VARIATION_SHOWN,
    VWO_SYNC_VISITOR_PROP,
    VWO_ERROR,
    VWO_INIT_CALLED,
    VWO_USAGE_STATS,
    VWO_RECOMMENDATION_SHOWN
}
