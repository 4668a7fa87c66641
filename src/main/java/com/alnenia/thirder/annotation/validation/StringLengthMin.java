/*
 * Runtime-retained field annotation that gives a minimum string length and the resource id of an
 * error message, both readable by reflection.
 */
package com.alnenia.thirder.annotation.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StringLengthMin {
    int value();
    int errorRes();
}
