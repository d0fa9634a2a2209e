/*
 * Brings ventilation data in the current project back in line with the rules in force. It drops
 * incompatible openings from space ventilations, removes space usage and functional zone types
 * that no longer apply, and unlinks stale spaces from systems and producers. It also rewrites each
 * ventilation system's type and ventilators to the residential or non-residential form.
 * executeOnce dispatches on the element's type through an else-if chain, so an element gets only
 * the first branch that matches. doGlobalVentilationCleaning runs the operation over the current
 * project.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class OperationCleanVentilation extends OperationUniqueAll {



	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		if(element instanceof SpaceVentilation sv) {
			// Incompatible openings are collected first and removed in a second loop, so the
			// collection returned by getOpenings is not changed while it is being iterated.
			List<Opening> to_remove = new ArrayList<>();
			for(AbstractOpeningVentilation a_op : sv.getOpenings()) {
				Opening opening = (Opening) a_op;
				
				if(!AbstractElementUtil.isOpeningCompatible(opening)) {
					to_remove.add(opening);
				}
			}
			
			for(Opening opening : to_remove) {
				sv.remove(opening);
			}
		}
		else if(element instanceof Space) {
			Space space = (Space) element;
			

			// The usage type is deleted when it is not among the types SpaceServices allows for
			// this space.
			IElementAttributes use = space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
			if(!SpaceServices.getAllSpacesTypes(space).contains(use)) {
				space.deleteAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE);
			}
			
			
			// The functional zone type is read once and both checks below test that value. The
			// other-or-unknown type is kept only when at least one of the two regulation version
			// checks is true.
			ElementAttributes utilizationType = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
			if(
					utilizationType == ElementAttributes.FZ_TYPE_AUTRE_UNKOWN
					&& !VersionDependantValues.getInstance().isRegulationRWEqualOrAfterJuly2019()
					&& !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()
				) {
				space.deleteAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
			}
			
			
			// A storage type is deleted for a space whose isRB() is true, unless the isHVRHVN
			// version check is true.
			if(
					utilizationType == ElementAttributes.FZ_TYPE_MAGASIN_STOCKAGE &&
					space.isRB() &&
					!VersionDependantValues.getInstance().isHVRHVN()
					) {
				space.deleteAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
			}
			
		}
		else if (element instanceof VentilationSystem) {
			((VentilationSystem) element).getService().cleanLinkedSpaces();

			VentilationSystem ventilationSystem = (VentilationSystem) element;
			
			// A residential system with no on-demand ventilation value gets false. An existing
			// value is never overwritten.
			if(ventilationSystem.isResidential() && !ventilationSystem.isValuePresent(ElementAttributes.HAS_ON_DEMAND_VENTILATION)){
				ventilationSystem.setAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, false);
			}
			
			
			// A set type is mapped to the same kind in the residential family or the _PEN family.
			// For example, a natural type on a non-residential system becomes
			// VENTILATION_NATURAL_PEN. A type that matches none of the four kinds is left as it
			// is, and a null type skips this whole block.
			ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			if(ventilationType != null){
				if (ventilationSystem.isResidential()) {
					if (SystemServices.isNatural(ventilationType))
						ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_NATURAL);
					else if (SystemServices.isSimpleInsuflation(ventilationType))
						ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_SIMPLE_INSUFLATION);
					else if (SystemServices.isSimpleExtraction(ventilationType))
						ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_SIMPLE_EXTRACTION);
					else if (SystemServices.isDouble(ventilationType))
						ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_DOUBLE);
				}
				else {
					if (SystemServices.isNatural(ventilationType)) 
						ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_NATURAL_PEN);
					else if (SystemServices.isSimpleInsuflation(ventilationType))
						ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_SIMPLE_INSUFLATION_PEN);
					else if (SystemServices.isSimpleExtraction(ventilationType))
						ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_SIMPLE_EXTRACTION_PEN);
					else if (SystemServices.isDouble(ventilationType))
						ventilationSystem.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_DOUBLE_PEN);

					// Shared ventilators are removed only from non-residential systems that have a
					// type set. The loop walks a copy of the list, so removing from the system
					// does not touch the list being iterated.
					for (Ventilator ventilator : new ArrayList<>(ventilationSystem.getVentilators())) {
						if (ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SHARED) 
							ventilationSystem.remove(ventilator);
					}
				}
			}
		}
		else if(element instanceof VentilationSystemProducer) {
			((VentilationSystemProducer) element).getService().cleanLinkedSpaces();
		}
		
		return null;
	}

	/**
	 * Builds a fresh operation and passes it to the current project's doOperation; the method
	 * returns nothing.
	 */
	public static void doGlobalVentilationCleaning() {
		OperationCleanVentilation op = new OperationCleanVentilation();
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}
}
