/*
 * Runtime-visible marker for fields. isReference defaults to false unless a field sets it.
 */
package com.quasara.peb.model.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DisplayableAttribute
{

    boolean isReference() default false;

}
