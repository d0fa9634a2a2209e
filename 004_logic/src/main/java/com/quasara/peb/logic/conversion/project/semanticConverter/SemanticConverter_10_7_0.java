/*
 * Applies independent upgrades by element type. Each ventilation system gets a new on-demand
 * ventilation object filled from its own product and reduction-factor attributes.
 * Existing-technology heat production systems lose the boiler age flag after the regulation check,
 * and projects that are not VL get their permit period corrected. Mixed production systems push
 * their outdoor-installation flag to their heat production systems, both directly and across the
 * elements attached to their replicator.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class SemanticConverter_10_7_0 extends SemanticConverter {

	public SemanticConverter_10_7_0() {
		super();
	}

	@Override
	public Object executeOnce(IContextHolder element,Object... params) {
		if (element instanceof VentilationSystem) {
			VentilationSystem ventilationSystem = (VentilationSystem) element;
			// The object is built for every ventilation system visited, without checking what is
			// attached already, and is filled completely before setOnDemandVentilation attaches
			// it.
			OnDemandVentilation onDemandVentilation = new OnDemandVentilation(ventilationSystem);
			onDemandVentilation.setManufacturer(
					ventilationSystem.getAttributeValue(ElementAttributesExtend.PRODUCT_MARK_VENTILATION_ON_DEMAND, String.class));
			onDemandVentilation.setManufacturerIdentifier(
					ventilationSystem.getAttributeValue(ElementAttributesExtend.PRODUCT_ID_VENTILATION_ON_DEMAND, String.class));
			onDemandVentilation.setAttributeValue(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION,
					ventilationSystem.getAttributeValue(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION));
			onDemandVentilation.setAttributeValue(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION,
					ventilationSystem.getAttributeValue(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION));
			onDemandVentilation.setAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS,
					ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS));
			onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC,
					ventilationSystem.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC));
			onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_COOL,
					ventilationSystem.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_COOL));
			onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT,
					ventilationSystem.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT));
			ventilationSystem.setOnDemandVentilation(onDemandVentilation);
		}
		// The condition rests only on the global regulation check, so every matching element is
		// cleared alike.
		if(element instanceof ET_HeatProductionSystem && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter07September2019(null)) {
			((ET_HeatProductionSystem)element).clearAttributeValue(ElementAttributesExtend.ET_BOILER_LESS_THAN_10_YEARS_OLD);
		}
		// The period correction runs only where isVL is false; VL projects are not touched by this
		// step.
		if (element instanceof Project && !((Project)element).isVL()) {
			PermisRequestDateUtil.executePeriodCorrection((Project)element);
		}
		if (element instanceof MixedProductionSystem ) {
			MixedProductionSystem mps = (MixedProductionSystem) element;
			// Both propagation paths copy the mixed system's current value of the same flag.
			mps.getProducerService().propagateValueOnlyToTheHPS(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, mps.getAttributeValue(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE));
			// Without a replicator, only the direct propagation applies. With one, each attached
			// element that is a heat production system also gets the value, and attached elements
			// of other types are skipped.
			Replicator<MixedProductionSystem> replicator = mps.getOneContextHolder(Replicator.class);
			if(replicator!=null) {
				replicator.getAllAttachedElements(true).forEach(abstractReplicableElement -> {
					if (abstractReplicableElement instanceof HeatProductionSystem) {
						abstractReplicableElement.setAttributeValue(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE,mps.getAttributeValue(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE));
					}
				});
			}
		}
		
		return null;
	}

}
