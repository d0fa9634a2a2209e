/*
 * Maps a cooling pipe network's design supply temperature to one of two 2022 regimes, and applies
 * the permit request period correction to VL projects, one element per executeOnce call.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class SemanticConverter_12_4_5 extends SemanticConverter {
	
	@Override
	public Object executeOnce(final IContextHolder element, final Object... params) {
		// Map the cooling supply design temperature to a 2022 regime
		if(element instanceof PipeNetwork pipeNetwork) {
			// A network counts as a cooling network when it has an ET_InstallationCooling context
			// holder.
			boolean isCoolingPipeNetwork = pipeNetwork.getOneContextHolder(ET_InstallationCooling.class) != null;
			boolean hasThetaDesignSupply = pipeNetwork.hasAttribute(ElementAttributes.THETA_DESIGN_SUPPLY);
			if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022() && isCoolingPipeNetwork && hasThetaDesignSupply) {
				Double thetaDesign = pipeNetwork.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY, Double.class);

				if (thetaDesign != null) {
					// Below 14 gives regime 1, and 14 or more gives regime 2: 12 maps to regime 1
					// and 14 to regime 2. An attribute that is present but holds null leaves the
					// regime unset.
					if (thetaDesign < 14d) {
						pipeNetwork.setAttributeValue(ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIMES_2022,ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME1);
					} else {
						pipeNetwork.setAttributeValue(ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIMES_2022,ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME2);
					}
				} 
			}

		}

		if (element instanceof Project && ((Project) element).isVL()) {
			PermisRequestDateUtil.executePeriodCorrection((Project) element);
		}


		return null;
	}

}
