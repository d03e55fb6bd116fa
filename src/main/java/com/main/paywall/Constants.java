/*
 * Holds shared endpoint addresses and a one-day span in milliseconds, where 24 × 60 × 60 × 1000 =
 * 86400000.
 */
package com.main.paywall;

public class Constants {
    public static final String ENTITLER_ENDPOINT = "https://accounts.paywall.example/session/create";
    public static final String ENTITLER_CREATE_ENDPOINT = "https://accounts.paywall.example/comp/mobile/create";

    public static final long THOUSAND_MILLISECONDS = 1000;
    public static final long ONE_DAY = 86400000L;
}
