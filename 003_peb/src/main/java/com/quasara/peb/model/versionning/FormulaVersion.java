package com.quasara.peb.model.versionning;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to define the version (annex) of a formula (or period of time) on a method/class given the formula id
 *
 */
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface FormulaVersion {

	// Both members have no default, so every use of the annotation must give them. RUNTIME
	// retention keeps them readable by reflection.
	AnnexVersion annexVersion();
	int[] formulaIds();

	enum AnnexVersion {
		MB_28_12_2018_Bijlage_4,
		V,
		VI,
		VII,
		VIII,
		IX,
		X,
		XII,
		XIII,
		A1,
		A3
	}
}
