package com.lorsavan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime and inherited by subclasses, so a base type's layout id applies to types derived
 * from it.
 */
@Target (ElementType.TYPE)
@Inherited
@Retention (RetentionPolicy.RUNTIME)
public @interface Layout {

    /**
     * The layout file Id.
     *
     * @return Integer value of the layout file id.
     */
    int value ();
}
