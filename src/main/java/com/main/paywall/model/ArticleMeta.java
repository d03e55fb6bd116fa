package com.main.paywall.model;

/**
 * An article as the meter records it: its id and its access level.
 */
public class ArticleMeta {

    private final String id;
    private final String access;

    /**
     * Both values are kept as given; neither is checked.
     */
    public ArticleMeta(String id, String access) {
        this.id = id;
        this.access = access;
    }

    public String getId() {
        return id;
    }

    public String getAccess() {
        return access;
    }
}
