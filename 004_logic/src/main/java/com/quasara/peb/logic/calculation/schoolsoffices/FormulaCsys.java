package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaCsys {
	
	// Use FORMULA_CLASS instead of this.getClass() because this.getClass() doesn't work
	private static Class FORMULA_CLASS = FormulaCsys.class;
	
	// Use FORMULA_CLASS in log4j.Logger.getLogger(*) because Logger.getLogger(this.getClass())
	// doesn't work
	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);
	
	public static ASTNode getTree(VentilationZone ventilationZone) {
		
		// Only the first ventilation system of the zone is read. An empty collection throws
		// NoSuchElementException.
		VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().iterator().next();

		ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

		// Extraction types always give 0.33. Insufflation and double types give 0.55, unless the
		// air flow is precooled.
		switch(ventilationType) {
		case VENTILATION_SIMPLE_EXTRACTION:
		case VENTILATION_SIMPLE_EXTRACTION_PEN:
			return new ASTNumber(0.33d);
			
		case VENTILATION_SIMPLE_INSUFLATION:
		case VENTILATION_SIMPLE_INSUFLATION_PEN:
		case VENTILATION_DOUBLE:
		case VENTILATION_DOUBLE_PEN:
			// Precooled air falls through to the default case and gets 0.85.
			if(!ventilationSystem.getAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PRECOOLED, Boolean.class))
				return new ASTNumber(0.55d);
			//car si le debit d'air de ventilation n'est pas prérefroidi, le 0,85 n'est pas autorisé !
			
		default:
			return new ASTNumber(0.85d);
		}

	}


}
