/*
 * Runtime-retained class annotation listing field names plus an ignoreNull flag; neither element
 * has a default, so every use must set both.
 */
package com.telsarel.babyting.database.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface CompositeUnique { 
    String[] fields();

    boolean ignoreNull();
}
