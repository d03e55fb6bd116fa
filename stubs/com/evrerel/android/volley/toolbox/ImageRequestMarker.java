// Stand-in for the maker's Volley extras (not obtainable): marks request classes that load images.
package com.evrerel.android.volley.toolbox;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ImageRequestMarker {
}
