/*
 * Runtime annotation read by SizeValidator. region and validUntilRegulationPeriod decide whether a
 * limit applies to an element, max sets the limit, and fieldName decides which property the error
 * is filed on. region has no default, so every use must list its regions.
 */
package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Region;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maximum length of a text value, checked by SizeValidator. Put on a field, a getter or an
 * attribute key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Size {

	/**
	 * Regions of the projects where the limit applies; ALL for every region.
	 */
	Region[] region();

	// When several applicable Size annotations meet, SizeValidator uses the smallest max.
	int max();

	/**
	 * Name of the field the error is reported on; empty means the annotated field, or the
	 * property of the annotated getter.
	 */
	String fieldName() default "";

	/**
	 * Where the limit comes from (e.g. the outgoing XML format).
	 */
	String reason() default "";

	/**
	 * Last regulation period (request date) the limit applies to; UNKNOW means no end.
	 */
	ElementAttributes validUntilRegulationPeriod() default ElementAttributes.UNKNOW;

	/**
	 * False when only explicit calls (validateField, validateMethod) must check it, not the
	 * validation of all fields and methods of the element.
	 */
	boolean validateAutomatically() default true;
}
