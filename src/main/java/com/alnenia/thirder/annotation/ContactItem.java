/*
 * Runtime-retained field annotation that pairs a field with an icon resource id and a title
 * resource id, both readable by reflection.
 */
package com.alnenia.thirder.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContactItem {
    int iconResId();

    int titleResId();
}
