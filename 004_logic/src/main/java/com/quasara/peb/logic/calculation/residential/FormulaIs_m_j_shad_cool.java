/*
 * Declares only a private class reference and no calculation methods.
 */
package com.quasara.peb.logic.calculation.residential;

public class FormulaIs_m_j_shad_cool
{
	private static Class FORMULA_CLASS = FormulaIs_m_j_shad_cool.class;
}
