/*
 * Marks a method with a list of int values and an optional requires string that defaults to empty,
 * kept at runtime for reflection.
 */
package com.news.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {

    int[] value();

    String requires() default "";
}
