/*
 * Declares a field annotation kept at run time, so reflection can read it, that holds numeric
 * bounds, typed default values and boolean flags for the annotated field.
 */
package com.quasara.peb.model.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface AttributesReference {
	public Class<?>[] holdingClasses() default {};
	
	// Unset upper bounds default to Double.MAX_VALUE; unset lower bounds use Double.MIN_VALUE, the
	// smallest positive double, so they sit just above zero.
	public double max() default Double.MAX_VALUE;
	public double maxEq() default Double.MAX_VALUE;
	public double min() default Double.MIN_VALUE;
	public double minEq() default Double.MIN_VALUE;

	// Marks whether the typed defaults below are set, since their own defaults are only sentinel
	// values.
	public boolean defaultValuePresent() default false;
	public double defaultDoubleValue() default Double.MIN_VALUE;
	public boolean defaultBooleanValue() default false;
	public int defaultIntValue() default Integer.MIN_VALUE;
	
	public boolean mandatoryAttribute() default false;
	public boolean percentage() default false;
	public boolean checkbox() default false;
	public boolean spinner() default false;
	public boolean waitingScreen() default false;
	public boolean enabledWhenParoiInGroup() default false; 
	public boolean dynamicLabel() default false;
	public boolean negativeValueAllowed() default false;
	public boolean multiLine() default false;
	public boolean blockCalculationForMinMax() default false;	
	public boolean needsContextUpdate() default false;
	public boolean justificationNeeded() default false;
}
