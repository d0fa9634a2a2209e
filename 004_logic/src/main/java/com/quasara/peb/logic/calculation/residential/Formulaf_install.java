/*
 * Builds the installation factor. For heat production it multiplies a location factor by
 * insulation and exchanger-insulation trees from two other formula classes; the location factor is
 * 1.0 for heat pumps, 0.98 when installed outside, and 1.0 otherwise. For cooling it is 0.95 when
 * pipes are not calculated. When pipes are calculated it is 1.0, unless the insulation-provisions
 * flag is set and some visible segment outside environment 3 has an R no greater than its minimum.
 */
package com.quasara.peb.logic.calculation.residential;

import java.util.Collection;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.FormulaVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Installation factor (f_install)
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.XII, formulaIds = 11)
public class Formulaf_install {

	private static final Logger log = LogManager.getLogger(Formulaf_install.class);

	public static ASTNode getTree(ET_HeatProductionSystem system) {
		ASTNode f_loc;
		// Heat pumps ignore the installed-outside attribute entirely.
		if (system.isHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
			f_loc = new ASTNumber(1.0);
		}else{
			f_loc = new ASTNumber(system.getAttribute(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, Boolean.class) ? 0.98 : 1.0);
		}
		ASTNode f_insul = Formulaf_insul.getTree(system);
		ASTNode f_insul_exch = Formulaf_insul_exch.getTree(system);
		
		return new ASTMultiplication(f_loc, f_insul, f_insul_exch);
	}

	public static ASTNode getTree(ET_InstallationCooling system) {
		ASTNode finstall = new ASTNumber(0.95);
		if (system.getAttribute(ElementAttributesExtend.CALCULATE_PIPES, Boolean.class)) {
			if (system.getAttribute(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class)) {
				boolean allSegmentOK = true;
				// Only visible segments are checked; an empty collection leaves allSegmentOK true
				// and gives 1.0.
				Collection<Segment> segments = AbstractElementUtil.getAllVisibleElement(system, Segment.class);
				for (Segment segment : segments) {
					ElementAttributes segment_location = segment.getAttribute(ElementAttributes.SEGMENT_LOCATION,ElementAttributes.class);
					// Segments located in environment 3 are skipped.
					if (segment_location != ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3) {
						ASTNode R = FormulaRl_j.getTree(segment);
						ASTNode Rmin = FormulaRl_min.getTree(segment);
						// Both trees are evaluated at once, and equality counts as a failure: an R
						// of 1.2 against an Rmin of 1.2 keeps 0.95. The loop stops at the first
						// failing segment.
						if(R.eval() <= Rmin.eval()){
							allSegmentOK = false;
							break;
						}
					}
				}
				if (allSegmentOK) {
					finstall = new ASTNumber(1.0);
				}
			} else {
					// When the provisions flag is false, the factor becomes 1.0 without checking
					// any segment.
					finstall = new ASTNumber(1.0);
			}
		}
		return finstall;
	}
}
