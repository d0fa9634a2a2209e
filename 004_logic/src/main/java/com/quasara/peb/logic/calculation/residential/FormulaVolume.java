/*
 * Builds expression trees for a protected volume by summing down the model hierarchy: building to
 * protected volumes, protected volume or volume K to functional zones, functional zone to
 * ventilation zones, and ventilation zone to energetic sectors. Only the functional zone and
 * energetic sector levels read actual volumes; the others just collect child trees into an
 * ASTSummation. A functional zone whose volume attributes are encoded at its own level returns a
 * single number and skips the sector descent. At the sector level, the volume comes from one of
 * three sources, and a zero volume raises a ValidationException.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaAf;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class FormulaVolume {

	public static ASTNode getTree(Building building) {
		List<ASTNode> list = new ArrayList<>();

		for (ProtectedVolume protected_volume : building.getProtectedVolumes()) {
			list.add(getTree(protected_volume));
		}

		return new ASTSummation(list);
	}

	public static ASTNode getTree(ProtectedVolume protectedVolume) {
		List<ASTNode> list = new ArrayList<>();

		for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
			list.add(getTree(functionalZone));
		}

		return new ASTSummation(list);
	}

	public static ASTNode getTree(FunctionalZone fz) {
		FunctionalZoneServices service = fz.getService(ServiceOptions.SOURCE_CALCULATION);
		// When volumes are encoded at functional zone level, the per-sector values are ignored and
		// one number stands for the whole zone.
		if (service.areVolumeAttributesEncodedAtFZLevel()) {
			Double vol;
			IElementAttributes highlightedAttribute;

			// in short view, read the volume from the reference sector of the first ventilation zone
			AbstractEnvelope contextElement = fz;
			// In short view the volume attributes are read from the reference sector of the first
			// ventilation zone instead of from the functional zone itself.
			if (fz.getStructureViewMode().isShort()) {
				contextElement = fz.getVentilationZones().getFirst().getEnergeticSectorReference();
			}

			if(service.isNewAndRebuiltProtectedVolumeVisible()) {
				// Sum the new and rebuilt volumes.
				vol = contextElement.getAttribute(ElementAttributesExtend.NEW_PROTECTED_VOLUME) +
						contextElement.getAttribute(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
				// No single attribute is highlighted in the error, because this volume is the sum
				// of two attributes.
				highlightedAttribute = null;
			}
			else {
				vol = contextElement.getAttribute(ElementAttributes.VOLUME);
				highlightedAttribute = ElementAttributes.VOLUME;
			}
			// A zero volume is rejected, and the error is attached to the functional zone
			// whichever element the value was read from.
			if (vol == 0d) {
				throw new ValidationException(new ValidationError(fz, highlightedAttribute,
						"validation.error.functionalZone.volumeZero", fz));
			}

			return new ASTNumber(vol);
		} else {
			List<ASTNode> list = new ArrayList<>();

			// Each ventilation zone contributes the sum of its sector volumes through
			// getTree(VentilationZone).
			for (VentilationZone vz : fz.getVentilationZones()) {
				list.add(getTree(vz));
			}

			return new ASTSummation(list);
		}
	}

	public static ASTNode getTree(VentilationZone vz) {
		List<ASTNode> list = new ArrayList<>();

		for (EnergeticSector energeticSector : vz.getEnergeticSectors()) {
			list.add(getTree(energeticSector));
		}

		return new ASTSummation(list);
	}

	public static ASTNode getTree(VolumeK volumeK) {
		List<ASTNode> list = new ArrayList<>();

		for (FunctionalZone functionalZone : volumeK.getFunctionalZones()) {
			list.add(getTree(functionalZone));
		}

		return new ASTSummation(list);
	}

	public static ASTNode getTree(EnergeticSector es) {
		// For an affectation change, a recorded rebuilt-volume sum of exactly zero is an error. If
		// the sum attribute is absent, this check is skipped.
		if (ConstructionTypeService.isVLConstructionOfType(es.getFunctionalZone(),
				ConstructionType.AFFECTATION_CHANGE)
				&& es.getFunctionalZone().getAttributeValue(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM) != null
				&& es.getFunctionalZone().getAttributeValue(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM, Double.class) == 0d) {
			throw new ValidationException(new ValidationError(es.getFunctionalZone(),
					ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM,
					"validation.error.rebuiltProtectedVolumeSum.isNull",
					es.getFunctionalZone()));
		}
		FunctionalZone fz = es.getFunctionalZone();
		AttributeDependency<FunctionalZone> functionalZoneAttributeDependency = AttributeDependency
				.attributeDependencyFactory(fz);

		Double vol;
		// The global calculation choice takes precedence over the other two sources, but only
		// while that option is visible for the zone.
		if (functionalZoneAttributeDependency.isVisible(ElementAttributesExtend.VOLUME_CALCULATION)
				&& fz.getIElementAttributeValue(ElementAttributesExtend.VOLUME_CALCULATION) == ElementAttributesExtend.VOLUME_CALCULATION_GLOBAL) {
			// The approximate volume is evaluated immediately, so the leaf holds a plain number.
			// For example, Af = 100 gives 330.
			vol = getApproximateVolume(es).eval();
		} else if (fz.isVL() && !fz.isNewBuildingStrict()) {
			// For a VL zone that is not strictly a new building, the sector volume is its new plus
			// rebuilt protected volume.
			vol = es.getAttribute(ElementAttributesExtend.NEW_PROTECTED_VOLUME) +
					es.getAttribute(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
		} else {
			vol = es.getAttribute(ElementAttributes.VOLUME);
		}
		// The error is reported on the element where the volume is shown in the current view: the
		// sector in long view, its ventilation zone in mid-long view, and otherwise its functional
		// zone.
		if (vol == null || vol == 0d){
			if (es.getStructureViewMode().isLong()) {
				throw new ValidationException(new ValidationError(es, ElementAttributes.VOLUME,
						"validation.error.energeticsector.volumeZero", es));
			}
			else if (es.getStructureViewMode() == StructureViewMode.MID_LONG) {
				throw new ValidationException(new ValidationError(es.getOneContextHolder(VentilationZone.class),
						ElementAttributes.VOLUME,
						"validation.error.ventilationZone.volumeZero", es.getOneContextHolder(VentilationZone.class)));
			}
			else {
				throw new ValidationException(new ValidationError(es.getOneContextHolder(FunctionalZone.class),
						ElementAttributes.VOLUME,
						"validation.error.functionalZone.volumeZero", es.getOneContextHolder(FunctionalZone.class)));
			}
		}

		return new ASTNumber(vol);
	}

	public static ASTNode getApproximateVolume(EnergeticSector energeticSector) {
		// Estimates the volume as 3.3 times the sector's Af tree. For example, Af = 120 gives 396.
		return new ASTMul(3.3, FormulaAf.getTree(energeticSector));
	}

}
