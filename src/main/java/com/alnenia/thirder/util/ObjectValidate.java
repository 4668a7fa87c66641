package com.alnenia.thirder.util;

import com.alnenia.thirder.annotation.validation.StringLengthMax;
import com.alnenia.thirder.annotation.validation.StringLengthMin;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 验证各种类型的验证
 * 
 */
public class ObjectValidate {

    /**
     * Returns the errorRes of the first length annotation that fails, or 0 when all pass. The
     * limits apply to fields whose value is a String. An exception while reading a field skips
     * that field.
     */
    public static int validate(Object object) {
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field f : fields) {
            try {
                Object value = f.get(object);
                for (Annotation annotation : f.getAnnotations()) {
                    if (annotation instanceof StringLengthMax && value instanceof String) {
                        int valueMax = ((StringLengthMax) annotation).value();
                        if (((String) value).length() > valueMax) {
                            return ((StringLengthMax) annotation).errorRes();
                        }
                    } else if (annotation instanceof StringLengthMin && value instanceof String) {
                        int valueMin = ((StringLengthMin) annotation).value();
                        if (((String) value).length() < valueMin) {
                            return ((StringLengthMin) annotation).errorRes();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }
}
