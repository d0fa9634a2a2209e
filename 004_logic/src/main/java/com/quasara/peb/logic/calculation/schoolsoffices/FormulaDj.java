/*
 * Picks a fixed Dj value for one space from its minimum wall mass and its false-ceiling and
 * raised-floor flags, without caching. Mass below 100 gives 55 whatever the flags. Mass of 100–400
 * gives 55, 110 or 180, and any other mass gives 55, 180 or 360, for both flags set, exactly one
 * set, or neither.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaDj {
	/**
	 * Formula identifier
	 */
	@SuppressWarnings("unused")
	private static Class FORMULA_CLASS=FormulaDj.class;
	
	/** Class logger */
	protected static Logger log =
		LogManager.getLogger(FormulaDj.class);
	
	public static ASTNode getTree(final Space space)
	{
		final ElementAttributes minimum_mass = space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_MINIMUM_MASS,ElementAttributes.class);
		
		double Dj ;
		if (minimum_mass == ElementAttributes.MIN_MASS_LESS_100 )
		{
			Dj = 55;
		}
		else if (minimum_mass ==ElementAttributes.MIN_MASS_100_400 )
		{
			// Both flags are unboxed, so they must be non-null; a space with both set always gets
			// 55, the same as the lightest mass class.
			if(space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class).booleanValue()
			&& space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_SURELEVE, Boolean.class).booleanValue())
			{
				Dj = 55;
			}
			else if(!space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class).booleanValue()
				 && !space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_SURELEVE, Boolean.class).booleanValue())
			{
				Dj = 180;
			}
			else
			{
				// Exactly one flag is set, for example a false ceiling without a raised floor,
				// giving the middle value.
				Dj = 110;
			}
		}
		else
		{
			// Reached for any mass value other than the two above, including null, so an unset
			// mass takes the heaviest-class values.
			if(space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class).booleanValue()
			&& space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_SURELEVE, Boolean.class).booleanValue())
			{
				Dj = 55;
			}
			else if(!space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class).booleanValue()
				 && !space.getSpaceThermalCapacity().getAttribute(ElementAttributes.PAROI_IS_SURELEVE, Boolean.class).booleanValue())
			{
				Dj = 360;
			}
			else
			{
				Dj = 180;
			}
		}
		// The result is a plain number, so nothing depends on call order.
		return new ASTNumber(Dj);
	}
}
