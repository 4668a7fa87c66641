/*
 * Runtime-retained field annotation carrying a storage key, a type name defaulting to string, a
 * comparability flag, a list-add function name and an object class, all readable by reflection.
 */
package com.alnenia.thirder.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)

public @interface SharedStore {

    String key() default "";

    String type() default "string";

    boolean comparable() default true;

    String listAddFunc() default "";

    Class objClass() default Object.class;
}
