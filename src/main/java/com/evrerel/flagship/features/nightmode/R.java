package com.evrerel.flagship.features.nightmode;

public final class R {

    public static final class string {}
}
