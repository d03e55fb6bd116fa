package com.evrerel.android.commons.logger;

public final class R {


    public static final class string {

    }

    public static final class drawable {

    }
}
