/*
 * Runtime-retained field annotation; autoIncrement has no default, so each use, as on the entity
 * id fields, states it explicitly.
 */
package com.telsarel.babyting.database.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Unique { 
    boolean autoIncrement();
}
