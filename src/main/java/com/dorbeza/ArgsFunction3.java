/*
 * Implements a three-argument Kotlin function whose behaviour is picked by the type code given at
 * construction. Type 0 casts its arguments and returns null. Any other type checks whether a
 * string key appears in each of two sets and returns both answers as a pair.
 */
package com.dorbeza;

import androidx.core.util.Pair;

import com.velsarix.android.enums.PNPermissionResponse;
import com.selrator.articles.ArticlesActivity;

import java.util.Set;

import kotlin.jvm.functions.Function3;

public final class ArgsFunction3 implements Function3 {
    public final int type;

    public ArgsFunction3(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke(Object bool, Object pnPermissionResponse, Object throwable) {
        switch (type) {
            case 0: {
                Boolean result = (Boolean)bool;
                PNPermissionResponse response = (PNPermissionResponse)pnPermissionResponse;
                Throwable error = (Throwable)throwable;
                LatApp app = LatApp.instance;
                return null;
            }
            default: {
                String key = (String)bool;
                Set bookArticles = (Set)pnPermissionResponse;
                Set videoArticles = (Set)throwable;
                Class activityClass = ArticlesActivity.activityClass;
                // The first value is membership in the second argument, and the second value is
                // membership in the third. For example, key "a" with sets {a} and {} gives (true,
                // false).
                return new Pair<>(bookArticles.contains(key), videoArticles.contains(key));
            }
        }
    }
}
