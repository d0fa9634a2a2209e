/*
 * Derives a factor of either 0.7 or 1 for an energetic sector or a functional part, returns it as
 * an ASTNumber and caches it in FormulaResultHolder under this class. For DEFAULT or
 * DETAILED_CALCUL calculation types, the functional part's raised-floor/lowered-ceiling flag
 * decides. For any other type, the spaces are scanned, and one space with neither a false ceiling
 * nor a raised floor is enough to give 1. Both overloads use the same rule and differ in where the
 * spaces come from and in the cache key.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaCv_night_cool_seci {

	/**
	 * Formula identifier used as result cache key
	 */
	@SuppressWarnings("unused")
	private static Class FORMULA_CLASS=FormulaCv_night_cool_seci.class;
	
	/** Class logger */
	protected static Logger log =
		LogManager.getLogger(FormulaCv_night_cool_seci.class);
	
	/**
	 * The functional part comes from the sector, but the per-space branch scans the sector's own
	 * spaces, so two sectors of one part can get different values.
	 */
	public static ASTNode getTree(final EnergeticSector energeticSector)
	{
		Double val = null;
		ASTNode cvNightCoolSeci = null;
		// A cached value skips everything below, so attribute changes made after the first call
		// for this sector are not reflected while the entry remains.
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector))!=null)
		{
			return new ASTNumber(val);
		}
		final FunctionalPart functionalPart = energeticSector.getFunctionalPartReference();
		final IElementAttributes calcType = (IElementAttributes)functionalPart.getThermalCapacity().getAttribute(ElementAttributes.CALCULATION_TYPE,ElementAttributes.class);
		if (calcType == ElementAttributes.DEFAULT || calcType == ElementAttributes.DETAILED_CALCUL)
		{
			// The flag must be non-null because booleanValue() is called on it; true gives 0.7 and
			// false gives 1.
			if(functionalPart.getThermalCapacity().getAttribute(ElementAttributes.RAISED_FLOOR_LOWERED_CEILING, Boolean.class).booleanValue())
			{
				cvNightCoolSeci = new ASTNumber(Double.valueOf(0.7));
			}
			else
			{
				cvNightCoolSeci = new ASTNumber(Double.valueOf(1));
			}
		}
		else
		{
			// Start from 0.7 and switch to 1 on the first qualifying space; with no spaces the
			// result stays 0.7. Example: spaces (false ceiling), (raised floor), (neither) give 1
			// at the third space, and the loop stops there.
			cvNightCoolSeci = new ASTNumber(Double.valueOf(0.7));
			for (final Space space : energeticSector.getSpaces())
			{
				//on parcourt les espaces afin de détéction qu'au moins un n'a pas de plafond surelevé
				if(!(space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_FAUX_PLAFOND,Boolean.class).booleanValue())
				&& !(space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_SURELEVE,Boolean.class).booleanValue()))
				{
					cvNightCoolSeci = new ASTNumber(Double.valueOf(1));
					break;
				}
			}
		}
		// Stores the tree so later calls for this sector return the cached number instead of
		// rebuilding it.
		FormulaResultHolder.setResult(FORMULA_CLASS, cvNightCoolSeci, energeticSector);
		return cvNightCoolSeci;
	}
	
	/**
	 * Same rule keyed on the functional part itself, scanning every space of the part rather than
	 * those of one sector.
	 */
	public static ASTNode getTree(final FunctionalPart functionalPart)
	{
		Double val = null;
		ASTNode cvNightCoolSeci = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart))!=null)
		{
			return new ASTNumber(val);
		}
		final IElementAttributes calcType = (IElementAttributes)functionalPart.getThermalCapacity().getAttribute(ElementAttributes.CALCULATION_TYPE,ElementAttributes.class);
		if (calcType == ElementAttributes.DEFAULT || calcType == ElementAttributes.DETAILED_CALCUL)
		{
			if(functionalPart.getThermalCapacity().getAttribute(ElementAttributes.RAISED_FLOOR_LOWERED_CEILING, Boolean.class).booleanValue())
			{
				cvNightCoolSeci = new ASTNumber(Double.valueOf(0.7));
			}
			else
			{
				cvNightCoolSeci = new ASTNumber(Double.valueOf(1));
			}
		}
		else
		{
			cvNightCoolSeci = new ASTNumber(Double.valueOf(0.7));
			for (final Space space : functionalPart.getSpaces())
			{
				//on parcourt les espaces afin de détéction qu'au moins un n'a pas de plafond surelevé
				if(!(space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_FAUX_PLAFOND,Boolean.class).booleanValue())
				&& !(space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_SURELEVE,Boolean.class).booleanValue()))
				{
					cvNightCoolSeci = new ASTNumber(Double.valueOf(1));
					break;
				}
			}
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, cvNightCoolSeci, functionalPart);
		return cvNightCoolSeci;
	}
}
