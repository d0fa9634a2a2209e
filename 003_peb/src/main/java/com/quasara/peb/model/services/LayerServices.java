/*
 * Answers questions about one building layer for display, option handling, validation and
 * thickness and lambda calculations. An instance wraps one Layer together with the service options
 * given at construction. Its instance methods read the layer's attributes, its main material and
 * its material list, and pass per-material questions to MaterialServices. Static helpers do the
 * same work for a layer passed as an argument and need no instance. Options are handled in three
 * steps: isOptionAvailable decides whether an option applies, isOptionSet reads what the user
 * chose, and cleanAllOptions deletes the data of options that do not apply. Thickness feeds lambda
 * through getLayerThickness, calculateLambda and getVirtualLambda, and the VL isolation checks use
 * that lambda.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds no state beyond the wrapped layer. The options from the constructor are kept by
 * AbstractService and reach material services through getServiceOptions wherever that is passed.
 */
public class LayerServices extends AbstractService {
	private static final Logger log = LogManager.getLogger(LayerServices.class);

	/**
	 * The layer that every instance method reads or modifies. It is set once in the constructor
	 * and never reassigned here.
	 */
	private Layer layer;

	/**
	 * Callers must pass a non-null layer, because the instance methods dereference it without
	 * checks.
	 */
	public LayerServices(Layer layer, ServiceOptions[] serviceOptions){
		super();
		this.layer = layer;
		addServiceOptions(serviceOptions);
	}

	/**
	 * @return boolean 'true' if the layer is an isolation layer
	 */
	public boolean isIsolationLayer() {
		// These defaults keep non-homogeneous materials eligible. For a combined layer they judge
		// VL materials by the layer's virtual lambda rather than by the material's own lambda.
		return this.isIsolationLayer(false, false);
	}

	/**
	 * @return boolean 'true' if the layer is an isolation layer
	 */
	public boolean isIsolationLayer(boolean excludeNonHom, boolean useMaterialLambdaValue) {
		// Dispatches on the layer type. Any type other than simple, combined or masonry, including
		// a missing type, gives false, because equals is called on the constant.
		IElementAttributes layerType = this.layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);

		if(ElementAttributes.LAYER_TYPE_SIMPLE.equals(layerType)){
			Material mat = this.layer.getMainMaterial();
			if(mat == null) {
				log.error(String.format("Material of layer %s (%s) is null", this.layer.getName(), layerType));
				return false;
			}
			// A simple layer always judges a VL material by its own lambda, since true is passed
			// here whatever the caller asked.
			return isIsolationMaterialForLayer(mat, excludeNonHom, true);
		}

		if(ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS.equals(layerType)){
			// A null entry is logged and makes the whole layer non-isolating, instead of failing
			// inside the stream below.
			if (this.layer.getMaterials().stream().anyMatch(Objects::isNull)) {
				log.error(String.format("At least one material of layer %s (%s) is null", this.layer.getName(), layerType));
				return false;
			}
			// One isolating material is enough for the combined layer to count as isolation.
			return this.layer.getMaterials().stream().anyMatch(m -> isIsolationMaterialForLayer(m, excludeNonHom, useMaterialLambdaValue));
		}

		if (ElementAttributes.LAYER_TYPE_MASONRY.equals(layerType)) {
			if (this.layer.getMaterials().stream().anyMatch(Objects::isNull)) {
				log.error(String.format("At least one material of layer %s (%s) is null", this.layer.getName(), layerType));
				return false;
			}
			// A masonry layer counts only when some material is glued cellular concrete for this
			// layer and its service reports it as a VL isolation material. Both caller flags are
			// ignored in this branch.
			return this.layer.getMaterials().stream().anyMatch(m -> MaterialServices.isMaterialGluedCellulaireBeton(m, this.layer) && m.getService(this.getServiceOptions()).isIsolationMaterialVL());
		}
		return false;
	}

	/**
	 * Check if the layer contains a XPS material
	 * @return boolean
	 */
	public boolean layerHasXPS() {
		// True when an isolation material of a simple or combined layer is XPS. Masonry and other
		// layer types give false. The layer type is compared by identity here.
		boolean ret = false;
		IElementAttributes layerType = this.layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);

		if(layerType == ElementAttributes.LAYER_TYPE_SIMPLE){
			Material mat = this.layer.getMainMaterial();
			if(mat != null && mat.getService(this.getServiceOptions()).isIsolationMaterial() && MaterialServices.isXPS(mat)) {
				ret = true;
			}
		}
		// combined materials
		else if(layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS){
			for(Material mat : this.layer.getMaterials()){
				if(mat.getService(this.getServiceOptions()).isIsolationMaterial() && MaterialServices.isXPS(mat)) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * @return boolean 'true' if the layer is an air isolation layer
	 */
	public boolean isAirIsolationLayer() {
		// Only simple layers are examined. The main material is dereferenced directly, so it must
		// be present.
		boolean ret = false;

		IElementAttributes layerType = this.layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);

		if(layerType == ElementAttributes.LAYER_TYPE_SIMPLE){
			Material mat = this.layer.getMainMaterial();
			ret = mat.getService(this.getServiceOptions()).isMaterialAirGroup();
		}
		return ret;
	}

	/**
	 * return the available layer type for the given parois type
	 * @param paroiType
	 * @return List<IElementAttributes>
	 */
	public static List<IElementAttributes> getAllowedLayerTypeForParoiType(ParoiType paroiType){
		// Builds a new list on each call, in the order simple, masonry (walls only), combined.
		// Example: a WALL yields three entries and a ROOF yields two.
		List<IElementAttributes> lst = new ArrayList<>();
		ParoiType.TypeOf type = paroiType.getTypeOf();

		switch(type){
			case ROOF:
			case DOOR:
			case WINDOW:
			case FLOOR_CEILING:
			case CURTAIN_WALL:
				lst.add(ElementAttributes.LAYER_TYPE_SIMPLE);
				lst.add(ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS);
				break;
			case WALL:
			case TROMBEWALL:
				lst.add(ElementAttributes.LAYER_TYPE_SIMPLE);
				lst.add(ElementAttributes.LAYER_TYPE_MASONRY);
				lst.add(ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS);
				break;
			default:
				// Any other TypeOf value is rejected, so callers may only ask about paroi types
				// that hold layers.
				throw new IllegalArgumentException("Paroi type '" + paroiType + "' cannot have layers");

		}
		return lst;
	}

	/**
	 * Get if a layer can have inclined element
	 * @return boolean
	 */
	public boolean canHaveInclinedLayer() {
		Layer inclinedLayer;
		// A layer being edited inside a library is never inclinable, and outside a library only
		// layers placed on a roof can be.
		if (LibraryUtils.isInLibraryContext(this.layer)) {
			return false;
		}

		// extract the roof
		// find if a layer has been set as inclinable
		// if true: current layer should not be displayed or selected for options
		// if false or null: layer can be set as inclinable
		if(this.layer.getParoiType() instanceof Roof) {
			Roof roof = (Roof) this.layer.getParoiType();
			IElementAttributes profilType = roof.getAttributeValue(ElementAttributes.ROOF_PROFIL, ElementAttributes.class);

			// Only the flat roof profile with a sloped screed supports an inclined layer.
			if(profilType != ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE) {
				return false;
			}

			// If layer type is not simple
			if(this.layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) != ElementAttributes.LAYER_TYPE_SIMPLE){
				return false;
			}

			// If material is not an isolation layer and materialgrp is not elements de construction
			IElementAttributes matGrp = this.layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);

			// The layer qualifies if its main material is a construction element or wood and
			// wood-derived, or if the layer is isolating. The main material must be non-null,
			// because its group is read without a check.
			if(matGrp != ElementAttributes.MATERIAL_GRP_ELEMENT_CONSTRUCTION && !isIsolationLayer()
					&& matGrp != ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS) {
				return false;
			}

			// The roof service reports the layer already marked as inclined. If there is one, only
			// that same layer stays eligible, so the option is not offered on a second layer.
			inclinedLayer = roof.getService().getInclinedLayer();
			if(inclinedLayer != null){
				// A negative original hash code means the layer is not a copy, so identity is
				// compared. Otherwise the recorded code is matched against the inclined layer's
				// hash code, which lets a copy be recognised as the layer it came from.
				if(this.layer.getOriginalHashcode() < 0){
					return inclinedLayer == this.layer;
				}
				else{
					return (inclinedLayer.hashCode() == this.layer.getOriginalHashcode());
				}
			}

			// No layer is inclined yet, so this layer may become the inclined one.
			return true;

		}else{
			return false;
		}

	}


	public static void updateLayerName(Layer layer) {
	}

	/**
	 * Return 'true' if there is at least one fixation defined, 'false' otherwise
	 * @param layer
	 * @return boolean
	 */
	public static boolean hasFixation(Layer layer){
		// A null layer has no fixations. For a non-null layer the fixation collection itself must
		// not be null.
		if (layer == null) return false;
		return layer.getFixations().size() > 0;
	}

	/**
	 * Return 'true' if there is a joint defined, 'false' otherwise
	 * @param layer
	 * @return
	 */
	public static boolean hasJoint(Layer layer){
		if (layer == null){
			return false;
		}

		return layer.getJoint() != null;
	}

	/**
	 * Return true if custom opening air low ventilated is required, false otherwise
	 * @param curLayer
	 * @return
	 */
	public static boolean hasCustomOpeningAirLowVentilated(Layer curLayer){
		boolean isCustomOpeningAirLowVentilated = false;
		Material m = null;

		// True only when the main material is in the air group, its type is poorly ventilated air,
		// and the layer's new-method flag is true. A missing flag counts as false. This is the
		// same test as the CustomOpeningAirLowVentilated case of isOptionSet.
		if((m = curLayer.getMainMaterial()) != null && m.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR){
			isCustomOpeningAirLowVentilated = (m.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_PEU_VENTILE &&
					(
							(curLayer.getAttributeValue(ElementAttributes.LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD, Boolean.class) != null && curLayer.getAttributeValue(ElementAttributes.LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD, Boolean.class)
									)));
		}

		return isCustomOpeningAirLowVentilated;
	}

	/**
	 * Returns total material fraction
	 * @return
	 */
	public static double getTotalFraction(Layer layer) {
		double fraction = 0;
		// Adds up the fractions of all material fractions. An empty list gives 0.
		for(MaterialFraction materialFraction : layer.getMaterialFractions()) {
			fraction += materialFraction.getFraction();
		}
		// Rounds to five decimals to absorb floating-point drift. Example: 0.1 + 0.2 =
		// 0.30000000000000004, which scales to 30000.000000000004, rounds to 30000 and returns
		// 0.3.
		fraction = (int)(Math.round(fraction*100000))/100000.0;
		return fraction;
	}

	/**
	 * Return true if the layer is a simple material air layer that is highly ventilated or thicker than 0.3
	 * @return true/false
	 */
	public boolean isHighlyVentilatedAirLayer() {
		// Only simple air layers reach these checks, through isAirIsolationLayer. Then either the
		// strongly ventilated air type or a thickness above 0.3 qualifies. Example: a
		// non-ventilated air layer with D = 0.35 returns true, while one with no D counts as 0 and
		// returns false.
		if(this.isAirIsolationLayer()) {
			IElementAttributes matType = this.layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			if(matType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE) return true;
			Double d = Optional.ofNullable(this.layer.getAttributeValue(ElementAttributes.LAYER_D,
					Double.class)).orElse(0.0);
			if(d > 0.3) return true;
		}
		return false;
	}

	/**
	 * @return Return true if the main material is a highly or poorly ventilated air
	 */
	public boolean isVentilatedAirLayer() {
		// This check reads the main material directly and does not require a simple layer or the
		// air group. The main material must be present.
		IElementAttributes matType = this.layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
		if(matType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE ||
				matType == ElementAttributes.MATERIAL_AIR_PEU_VENTILE) return true;

		return false;
	}

	/**
	 * @return Return true if the layer is a poorly ventilated air layer
	 */
	public boolean isLittleVentilatedAirLayer() {
		return isPoorlyVentilatedAirLayer();
	}

	/**
	 * Two layers match if they are the same object, or if either one records a positive original
	 * hash code equal to the other's current hash code. This pairs a copy with the layer it came
	 * from. Null on either side gives false.
	 */
	public static boolean isSameLayer(Layer layer, Layer otherLayer){
		if(layer == null || otherLayer == null){
			return false;
		}

		if(layer == otherLayer){
			return true;
		}

		return (layer.getOriginalHashcode() > 0 && otherLayer.hashCode() == layer.getOriginalHashcode())
				|| (otherLayer.getOriginalHashcode() > 0 && layer.hashCode() == otherLayer.getOriginalHashcode());
	}

	/**
	 * Like isHighlyVentilatedAirLayer but without the thickness rule: only the strongly ventilated
	 * air type of a simple air layer counts.
	 */
	public boolean isHighlyyVentilatedAirLayer() {
		if(this.isAirIsolationLayer()) {
			IElementAttributes matType = this.layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			if(matType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE) return true;
		}
		return false;
	}

	/**
	 * True for a simple air layer whose main material type is poorly ventilated air.
	 */
	public boolean isPoorlyVentilatedAirLayer() {
		if(this.isAirIsolationLayer()) {
			IElementAttributes matType = this.layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			if(matType == ElementAttributes.MATERIAL_AIR_PEU_VENTILE) return true;
		}
		return false;
	}

	/**
	 * True for a simple air layer whose main material type is non-ventilated air.
	 */
	public boolean isNonVentilatedAirLayer(){
		if(this.isAirIsolationLayer()) {
			IElementAttributes matType = this.layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			if(matType == ElementAttributes.MATERIAL_AIR_NON_VENTILE) return true;
		}
		return false;
	}

	/**
	 * Decides whether an option can be offered for this layer. cleanAllOptions deletes the data of
	 * any option this method rejects. Cases that break out of the switch, and options with no
	 * case, give false.
	 */
	public boolean isOptionAvailable(LayerOptionHandler.LayerOptionType option){
		IElementAttributes layerType = this.layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
		switch(option){
			case PerforationOrJoint:
				// Joints and perforations apply only to masonry layers. The layer type must be
				// set, because equals is called on it.
				return layerType.equals(ElementAttributes.LAYER_TYPE_MASONRY);
			case MechanicalFixations:
				// Whether mechanical fixations apply is decided entirely by the shared
				// MechanicalFixationService.
				MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();
				return mechanicalFixationService.isApplicable(this.layer);
			// Fixations need an isolating layer, counting only homogeneous materials and judging
			// VL materials by their own lambda. They are not offered on opaque panels.
			case Fixations:
				// case for non homogeneous material and vl
				if(this.isIsolationLayer(true, true) &&
					!(this.layer.getLayeredElement() instanceof OpaquePanel)){
					return true;
				}
				break;

			case CorrectionEcoulementXPS:
				// Offered only for an external layer containing isolating XPS on a roof with the
				// flat, sloped-screed profile.
				return this.layer.getParoiType() instanceof Roof
						&& this.layer.getParoiType().getAttributeValue(ElementAttributes.ROOF_PROFIL, ElementAttributes.class) == ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE
						&& this.layerHasXPS()
						&& this.layer.getAttribute(ElementAttributes.LAYER_POSITION, ElementAttributes.class) == ElementAttributes.EXTERNAL_LAYER;

			case CustomOpeningAirLowVentilated:
				// Available for poorly ventilated air. isOptionSet adds the requirement that the
				// new-method flag is true.
				Material m = this.layer.getMainMaterial();
				return  m != null
						&& m.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR
						&& m.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_PEU_VENTILE;
			case InclinedLayer:
				return this.canHaveInclinedLayer();
			default:
				break;
		}
		return false;
	}

	/**
	 * Reports whether the user has switched an option on, without checking whether the option is
	 * available. The Boolean attributes read here are unboxed directly, so they must be non-null
	 * wherever no null check appears.
	 */
	public boolean isOptionSet(LayerOptionHandler.LayerOptionType option){
		switch(option){
			case PerforationOrJoint:
				// The option is set when a joint exists or the bricks are marked as perforated.
				return this.layer.getJoint() != null || this.layer.getAttributeValue(
						ElementAttributes.BRIQUES_ARE_PERFORATED, Boolean.class);
			case InclinedLayer:
				return this.layer.getAttributeValue(ElementAttributes.LAYER_IS_INCLINED, Boolean.class);
			case Fixations:
				// Only the first fixation is consulted. If it crosses the isolation, the option is
				// set. Otherwise the option is set when the main material is an in-situ material
				// to be taken into account.
				if (this.layer.getFixations() == null || this.layer.getFixations().isEmpty()) {
					return false;
				}
				else if (this.layer.getFixations().iterator().next()
								.getAttributeValue(ElementAttributes.FIXATION_CROSS_ISOLATION, Boolean.class)) {
					return true;
				}
				return this.layer.getMainMaterial() != null && this.layer.getMainMaterial().getService().isInSituMaterialToBeTakenIntoAccount();
			case MechanicalFixations:
				// Requires the MC2023 rules or later, the layer's mechanical-fixation flag, and an
				// attached MechanicalFixation object.
				return VersionDependantValues.getInstance().isEqualOrAfterMC2023()
						&& this.layer.getAttributeBooleanValue(ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS)
						&& this.layer.getMechanicalFixation() != null;
			case CorrectionEcoulementXPS:
				// A missing correction flag counts as not set.
				return this.layer.getParoiType() instanceof Roof
						&& this.layer.getAttributeValue(ElementAttributes.CORRECTIONS_ECOULEMENT, Boolean.class) != null
						&& this.layer.getAttributeValue(ElementAttributes.CORRECTIONS_ECOULEMENT, Boolean.class);
			case CustomOpeningAirLowVentilated:
				Material m = this.layer.getMainMaterial();
				return  m != null
						&& m.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR
						&& m.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_PEU_VENTILE
						&& (
								(this.layer.getAttributeValue(ElementAttributes.LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD, Boolean.class) != null
										&& this.layer.getAttributeValue(ElementAttributes.LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD, Boolean.class)));

		}

		return false;
	}

	/**
	 * Ensures that model follows/has correct dependencies in applicable fields (i.e. does so that reverting an
	 * unavailable and/or previously selected option does not leaves user encoded fields part of model). 
	 * 
	 * This function does not selects options automatically. 
	 */
	public void cleanAllOptions(){
		// Each block is independent and is keyed on availability alone, whether or not the option
		// was set. This block clears the correction flag and every input of the XPS flow
		// correction.
		if(!this.isOptionAvailable(LayerOptionHandler.LayerOptionType.CorrectionEcoulementXPS)){
			this.layer.deleteUserValue(ElementAttributes.CORRECTIONS_ECOULEMENT);
			this.layer.deleteUserValue(ElementAttributes.CORRECTIONS_ECOULEMENT_DEF_VALUES);
			this.layer.deleteUserValue(ElementAttributes.LAYER_TYPE_TOIT);
			this.layer.deleteUserValue(ElementAttributes.LAYER_TOIT_LESTE_TYPE);
			this.layer.deleteUserValue(ElementAttributes.LAYER_P);
			this.layer.deleteUserValue(ElementAttributes.LAYER_X);
			this.layer.deleteUserValue(ElementAttributes.LAYER_F);
			this.layer.deleteUserValue(ElementAttributes.LAYER_TOIT_XPS_R1);
		}
		if(!this.isOptionAvailable(LayerOptionHandler.LayerOptionType.CustomOpeningAirLowVentilated)){
			this.layer.deleteUserValue(ElementAttributes.LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD);
			this.layer.deleteUserValue(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA);
		}
		// Fixations and mechanical fixations are not reset by deleting values: the layer is handed
		// newly constructed Fixation and MechanicalFixation objects instead.
		if(!this.isOptionAvailable(LayerOptionHandler.LayerOptionType.Fixations)){
			Fixation fixation = new Fixation();
			this.layer.addFixation(fixation);
		}

		if(!this.isOptionAvailable(LayerOptionHandler.LayerOptionType.MechanicalFixations)){
			MechanicalFixation mechanicalFixation = new MechanicalFixation();
			this.layer.setMechanicalFixation(mechanicalFixation);
        }

		// Removing the inclined flag also empties the list of inclined elements and deletes their
		// calculation inputs.
		if(!this.isOptionAvailable(LayerOptionHandler.LayerOptionType.InclinedLayer)){
			this.layer.deleteUserValue(ElementAttributes.LAYER_IS_INCLINED);
			this.layer.getInclinedElements().clear();
			this.layer.deleteUserValue(ElementAttributes.LAYER_VARIABLE_THICKNESS_CALCULATION);
			this.layer.deleteUserValue(ElementAttributes.LAYER_INCLINATION_PERCENTAGE);
		}

		if(!this.isOptionAvailable(LayerOptionHandler.LayerOptionType.PerforationOrJoint)){
			this.layer.deleteUserValue(ElementAttributes.BRIQUES_ARE_PERFORATED);
			// The joint is removed from the layer only when one is present. Every joint, brick and
			// perforation input is then deleted.
			if(this.layer.getJoint() != null){
				this.layer.remove(this.layer.getJoint());
			}
			this.layer.deleteUserValue(ElementAttributes.LAYER_JOINT_WIDTH_LOWER_THAN_3_MM);
			this.layer.deleteUserValue(ElementAttributes.LAYER_JOINT_METHOD);
			this.layer.deleteUserValue(ElementAttributes.LAYER_JOINT_FRACTION);
			this.layer.deleteUserValue(ElementAttributes.LAYER_BRIQUE_AREA);
			this.layer.deleteUserValue(ElementAttributes.LAYER_JOINT_AREA);
			this.layer.deleteUserValue(ElementAttributes.LAYER_MATERIAL_RECTANGULAR_LENGTH);
			this.layer.deleteUserValue(ElementAttributes.LAYER_MATERIAL_RECTANGULAR_HEIGHT);
			this.layer.deleteUserValue(ElementAttributes.LAYER_JOINT_WIDTH);
			this.layer.deleteUserValue(ElementAttributes.BRIQUES_ARE_PERFORATED);
			this.layer.deleteUserValue(ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL);
			this.layer.deleteUserValue(ElementAttributes.LAYER_PERFORATION_PERCENTAGE);
			this.layer.deleteUserValue(ElementAttributes.MATERIAL_VOLUME);
			this.layer.deleteUserValue(ElementAttributes.MATERIAL_VOLUME);
		}

	}

	/**
	 * @return boolean 'true' if layer requires D as input
	 */
	public static boolean isLayerDRequired(Layer layer) {

		// A null layer, a combined layer, or a missing main material all default to requiring D.
		if(layer == null) return true;

		if(layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) return true; // mixte materials layers

		Material mat = layer.getMainMaterial();

		if(mat == null) return true;

		Double epMin = null;
		Double epMax = null;

		epMin = mat.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
		epMax = mat.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);

		// A material with a minimum or maximum thickness supplies its own thickness, so D is not
		// asked for.
		if(epMin != null || epMax != null){
			return false;
		}

		// A material that gives R directly, or strongly ventilated air, needs no thickness either.
		// Example: a simple layer whose material has no bounds, no direct R and a non-air type
		// does require D.
		if(mat.isValuePresent(ElementAttributes.MATERIAL_R_DIRECT) && mat.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class)){
			return false;
		}

		if(mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE){
			return false;
		}
		return true;

	}


	/**
	 * Validate layer thickness and report the encoded value errors
	 * @param layer
	 * @param layerD
	 * @param errors
	 * @return boolean
	 */
	public static boolean fillLayerThicknessErrors(Layer layer, Double layerD, IErrors errors){

		// Returns true when at least one error was added to errors. The layer must be non-null
		// here, even though isLayerDRequired accepts null.
		boolean hasErrors = false;

		boolean layerDRequired = isLayerDRequired(layer);
		IElementAttributes layerType = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
		Material mat = layer.getMainMaterial();

		// Three kinds of layer are checked against their material: simple layers needing D,
		// masonry layers, and any non-combined layer with an EPBD material. Combined layers are
		// checked against their fractions and their air content instead.
		if(	(layerDRequired && layerType == ElementAttributes.LAYER_TYPE_SIMPLE) ||
				(layerType == ElementAttributes.LAYER_TYPE_MASONRY) ||
				(mat != null && mat.isEPBD() && layerType != ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) ){

			if(mat!=null){
				if(mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR){
					// Air thickness is capped by a reference value looked up for this layer. A
					// null D is never rejected.
					Double maxWidth = ReferenceValueService.getReferenceValue(layer, ReferenceValues.LAYER_AIR_MAX_D.name());
					if(layerD != null && layerD > maxWidth){
						hasErrors = true;
						errors.extendedRejectValue(ElementAttributes.LAYER_D, "value_must_be_between",
								Messages.getError("validation.error.value.must.be.inferior.or.equal.to", maxWidth),
								layer);
					}
				}
				else if((mat.getSourceLink() != null
						&& mat.getSourceLink().getOrigin() == MaterialOrigin.NONHOMOGENEOUS_MATERIAL)
						|| mat.isEPBD()){
					// Non-homogeneous or EPBD materials bound D by their minimum and maximum
					// thickness, and each bound is checked only when present. Example: with a
					// minimum of 0.05 and a maximum of 0.2, a D of 0.3 raises one biggerThan
					// error.
					Double epaisseurMin = mat.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
					Double epaisseurMax = mat.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);

					if(epaisseurMin != null && layerD != null && layerD < epaisseurMin){
						hasErrors = true;
						errors.extendedRejectValue(ElementAttributes.LAYER_D, "smallerThan",
								Messages.getError("validation.error.layer.layerd.smallerThan.nonHomMat", layerD, epaisseurMin),
								layer);
					}
					if(epaisseurMax != null && layerD != null && layerD > epaisseurMax){
						hasErrors = true;

						errors.extendedRejectValue(ElementAttributes.LAYER_D, "biggerThan",
								Messages.getError("validation.error.layer.layerd.biggerThan.nonHomMat", layerD, epaisseurMax),
								layer);
					}
				}

			}

		}
		else if(layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS){
			// Fractions that do not add up are reported with the rounded total from
			// getTotalFraction as the rejected value.
			if(!layer.isMaterialsFractionComplete()){
				hasErrors = true;

				errors.extendedRejectValue("materials", "material_fractionNotComplete",
						Messages.getError("validation.error.MaterialFractions.not.equal.to.1"),
						getTotalFraction(layer));
			}

			// One air material anywhere in the mix applies the same air thickness cap as a simple
			// air layer.
			boolean hasAir = false;
			for(Material material : layer.getMaterials()){
				if (material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR) {
					hasAir = true;
					break;
				}
			}

			if(hasAir){
				Double maxWidth =  ReferenceValueService.getReferenceValue(layer, ReferenceValues.LAYER_AIR_MAX_D.name());
				if(layerD != null && layerD > maxWidth){
					hasErrors = true;
					errors.extendedRejectValue(ElementAttributes.LAYER_D, "value_must_be_between",
							Messages.getError("validation.error.value.must.be.inferior.or.equal.to", maxWidth),
							layer);
				}
			}
		}

		return hasErrors;
	}

	/**
	 * Get layer thickness
	 * @return Double
	 */
	public Double getLayerThickness() {
		// Materials that fix their own thickness supply it from their bounds. Otherwise the
		// encoded D is read with this service's options.
		if(this.isThicknessNotToBeEncoded()){
			return this.getNotEncodedThickness();
		}
		else{
			return this.layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class, this.serviceOptions);
		}

	}

	/**
	 * True if the thickness is not to be encoded by the user
	 * @return boolean
	 */
	public boolean isThicknessNotToBeEncoded() {
		// Combined layers always use an encoded thickness. Other layers ask the main material's
		// service, so the main material must be present.
		if( this.layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) !=  ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS ){
			return this.layer.getMainMaterial().getService().isThicknessNotToBeEncoded();
		}
		return false;
	}

	/**
	 * Retrieves the thickness derived from the main material's min/max thickness
	 * @return
	 */
	public Double getNotEncodedThickness() {
		Material mainMaterial = this.layer.getMainMaterial();
		Double toReturn = null;

		// show "D" value modification
		Double epMin = mainMaterial.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
		Double epMax = mainMaterial.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);

		// The minimum is preferred. Example: bounds 0.02 and 0.1 give 0.02, a lone maximum of 0.1
		// gives 0.1, and no bounds give null.
		if(epMin == null && epMax == null){
			// keep null value // means user defined
			toReturn = null;
		}
		else if(epMax == null){
			// valeur fixes
			toReturn = epMin;
		}
		else if (epMin == null){
			// valeur fixes
			toReturn = epMax;
		}
		else{
			// intervalle valeur min max, toujours prendre la valeur EpaisseurMin
			toReturn = epMin;
		}

		return toReturn;
	}

	/**
	 * Get a default value for the thickness (can be used if client does not know the thickness of the layer)
	 * @return Double
	 */
	public static Double getDefaultLayerThickness(Layer layer) {
		// A simple layer whose main material has exactly one bound gives 0.01. Every other case
		// gives 0.1: both bounds, no bounds, or a non-simple layer.
		if (layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) == ElementAttributes.LAYER_TYPE_SIMPLE) {
			Double epmax = layer.getMainMaterial().getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);
			Double epmin = layer.getMainMaterial().getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);

			if((epmin == null && epmax != null) || (epmax == null && epmin != null)){
				return 0.01;
			}
		}
		return 0.1;
	}

	/**
	 * Get worst lambda for a layer
	 */
	public Material getSmallestLambdaMat() {

		// Keeps the eligible material with the lowest lambdaU. Eligible means homogeneous with a
		// group and not VL, or a VL isolation material. The first eligible material is taken even
		// without a lambdaU, and a later one replaces it only when both lambdas are known and the
		// new one is strictly lower. Example: eligible lambdas 0.04, 0.035 and 0.035 keep the
		// second material. Returns null when no material is eligible.
		Material worseMat = null;
		for (Material material : this.layer.getMaterials()) {
			// get material group
			IElementAttributes materialGroup = material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);

			// get homogeneous info

			Boolean homogeneous = material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class);

			boolean isLambdaUIsolationLayerVL = material.getService(this.getServiceOptions()).isIsolationMaterialVL();

			Double worseMatLambdaU = null;

			if(worseMat!=null){
				// get worst lambdaU
				worseMatLambdaU = worseMat.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class);
			}

			// get current material lambdaU
			Double materialLambdaU = material.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class);

			if (((materialGroup != null && homogeneous != null && homogeneous && !material.isVL()) || isLambdaUIsolationLayerVL) && (worseMat == null || (worseMatLambdaU != null
					&& materialLambdaU != null && worseMatLambdaU > materialLambdaU))) {
				worseMat = material;
			}
		}
		return worseMat;
	}

	/**
	 * Should ask perforation/joint question ?
	 * @param layer
	 * @return
	 */
	public static boolean displayPerforationQuestion(Layer layer){
		// The question is asked only for a referenced, homogeneous, non-EPBD material that is not
		// user-defined. The homogeneity flag is unboxed, so it must be set.
		Material material = layer.getMainMaterial();
		if(material == null){
			return false;
		}

		Boolean homogeneous = material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class);

		return (!material.isEPBD()
				&& material.getReference() != null
				&& homogeneous
				&& !(material instanceof MaterialUser))
				;
	}

	/**
	 * Checks if the layer contains both a metal fraction and an insulation fraction
	 * @return
	 */
	public boolean containsMetalAndIsolation(){
		// Returns as soon as both a metal fraction and an isolation fraction have been seen,
		// possibly in one material. Fractions with no material are skipped, and materials with no
		// group set neither flag.
		boolean fractionMetal = false;
		boolean fractionIsolation = false;
		for (MaterialFraction materialFraction : this.layer.getMaterialFractions()) {
			Material material = materialFraction.getMaterial();
			if(material != null){
				IElementAttributes materialGroup = material.getAttributeValue(ElementAttributes.MATERIAL_GRP, IElementAttributes.class);
				if(materialGroup != null){
					if(!fractionMetal && materialGroup == ElementAttributes.MATERIAL_GRP_METAL) {
						fractionMetal = true;
					}

					if(!fractionIsolation && material.getService(this.getServiceOptions()).isIsolationMaterial()) {
						fractionIsolation = true;
					}
				}

				// found both types of fractions already -> no need to continue through all fractions
				if(fractionIsolation && fractionMetal){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares roofarea against the sum of all inclinedareas
	 * @return boolean
	 */
	public static boolean roofAreaDifferentFromSumOfInclinedAreas(Layer layer) {
		// Adds up the non-null areas of the inclined elements and compares the sum with the paroi
		// area, with a tolerance of 0.1. Example: a paroi area of 50 and inclined areas of 20 and
		// 29.95 sum to 49.95, which is within tolerance, so the result is false. A missing paroi
		// area always gives true. The layer's paroi must be set.
		Double St; // totalArea of Roof
		Double Si; // total area of inclinedElement
		Double sumSi = 0.0; // sum of all inclinedElement's areas
		for(InclinedElement inclinedElement : layer.getInclinedElements()){
			Si = inclinedElement.getAttributeValue(ElementAttributes.AREA, Double.class);
			if(Si != null) {
				sumSi += Si;
			}
		}
		St = layer.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);
		if(St != null) {
			return !(sumSi <= St + 0.1 && sumSi >= St - 0.1);
		}
		return true;
	}

	/**
	 * Returns true if material is isolant and has a VL lambda
	 * @return boolean
	 */
	public boolean isIsolationLayerWithVirtualLambdaVL(){
		// Non-VL layers give false. For VL layers, the lambda derived from R and thickness must be
		// at most 0.2.
		if(this.layer.isVL()) {
			return isLambdaIsolation(this.getVirtualLambda());
		}
		return false;
	}

	/**
	 * true if lambda<=0.2
	 * @param lambdaU
	 * @return boolean
	 */
	public static boolean isLambdaIsolation(Double lambdaU){
		// Example: 0.2 counts as isolation, while 0.21 and null do not.
		if(lambdaU != null && lambdaU <= 0.2) return true;
		return false;
	}

	/**
	 * A VL material must first be a possible VL isolant. It is then judged either by its own
	 * lambda or by the virtual lambda of this service's layer, which is not necessarily mat. Other
	 * materials are isolating when their service says so. With excludeNonHom, a material
	 * explicitly marked non-homogeneous is rejected, and a missing homogeneity flag counts as
	 * homogeneous.
	 */
	public boolean isIsolationMaterialForLayer(Material mat,
			boolean excludeNonHom, boolean useMaterialLambdaValue) {
		MaterialServices service = mat.getService(this.getServiceOptions());

		if(mat.isVL()){
			if(!service.isPossibleIsolationVL()) return false;

			if (useMaterialLambdaValue)
				return service.isIsolationMaterial();
			else
				return isIsolationLayerWithVirtualLambdaVL();
		}

		Boolean nonHom = (mat.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class) != null) &&
				(!mat.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class)); // true if non homogeneous

		return (!excludeNonHom || !nonHom) && service.isIsolationMaterial();
	}

	/**
	 * Set the default values on joint fraction input for a layer,
	 * unless the joint method is the simplified calculation by fraction.
	 * @param layer
	 */
	public static void setLayerJointFraction(Layer layer) {

		// The method is compared by identity, so a layer with no method also receives the
		// reference fraction. The written value replaces any earlier joint fraction.
		if (layer != null && layer.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD)
				!= ElementAttributes.LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION) {

			layer.setAttributeValue(ElementAttributes.LAYER_JOINT_FRACTION,
					ReferenceValueService.getReferenceValue(layer, ElementAttributes.LAYER_JOINT_FRACTION));
		}
	}

	/**
	 * Returns the Lambda given the R appliying the Virtual Layer formula
	 * If D is not set, return null
	 * @return
	 */
	public Double getVirtualLambda() {

		// Uses the layer's stored R when it is a number. Otherwise R is computed with the shared R
		// formula.
		Double r = this.layer.getAttributeValue(ElementAttributes.R, Double.class);

		if(r==null || r.isNaN()){
			FormulaCalculatorService formulaCalculatorService = FormulaCalculatorService.getInstance();
			r = formulaCalculatorService.getRvalue().calculate(this.layer);
		}

		// R is a divisor, so zero or an unknown R yields null. calculateLambda also returns null
		// for a negative R.
		if(r == null || r.isNaN() || r == 0){
			return null; // cannot calculate 'r'
		}


		// Example: R = 2.5 with D = 0.1 gives a lambda of 0.04.
		Double value = calculateLambda(r);

		if(value!=null){
			return value;
		}

		return null;
	}

	/**
	 * Calculates the lambda value given the R value
	 * 
	 * @param RValue
	 * @return null if R value is not positive or thickness (D parameter) unknown
	 */
	public Double calculateLambda(@NonNull Double RValue) {
		// Lambda is thickness divided by R, computed in decimal arithmetic with 16 significant
		// digits (DECIMAL64) and converted back to double. Example: D = 0.12 and R = 3 give 0.04.
		// Lombok's @NonNull makes a null R throw NullPointerException before anything runs.
		Double thickness = this.getLayerThickness();

		if(thickness!=null && RValue > 0){
			BigDecimal toReturn = new BigDecimal(thickness).divide(new BigDecimal(RValue), MathContext.DECIMAL64);
			return toReturn.doubleValue();
		}
		return null;
	}

	/**
	 * Get display material name
	 */
	public static String getMaterialName(Material m, boolean standAlone, boolean showLambda){
		boolean isHtml = false;
		ElementAttributes group = m.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
		ElementAttributes type = m.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
		String addDesc = new MaterialServices().getMaterialAdditionalDescription(m);
		Double Rui = m.getAttributeValue(ElementAttributes.Rui, Double.class);
		Double landaU = m.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class);


		StringBuffer sb = new StringBuffer();
		// User and EPBD materials show their reference name, falling back to their plain name.
		// Other materials show the translated type with the translated group in parentheses, and
		// give an empty string when they have no type.
		if(m instanceof MaterialUser || m.isEPBD()){
			sb.append(m.getReferenceName() != null ? m.getReferenceName() : m.getName());
		}
		else{
			if(type == null){
				return "";
			}
			sb.append(Messages.getAttribLabel(type.name()));
			if(group!=null){
				sb.append(" (").append(Messages.getAttribLabel(group.name())).append(")");
			}
		}

		// Avanced parameter Ruw
		if(Rui == null && landaU != null && showLambda){

			// VL exception
			if((!m.isValuePresent(ElementAttributes.MATERIAL_R_DIRECT)) || (!m.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class))){
				// The lambda is appended only when showLambda is set, no Rui is given and R is not
				// entered directly. A zero lambda is shown in bold red, which also marks the text
				// as HTML. Example: a type label of Brick with lambda 0.035 gives "Brick - λU:
				// 0.035".
				if(landaU.equals(0.0)){
					sb.append("<font color=\"red\"><b>");
					isHtml = true;
				}
				sb.append(" - λU: ").append(landaU);
				if(landaU.equals(0.0)){
					sb.append("</b></font>");
				}
			}
		}


		// The additional description from MaterialServices always comes last.
		if(addDesc!=null){
			sb.append(" - ").append(addDesc);
		}

		// only return html tags in paroi panel
		return (isHtml && standAlone ? "<html>" + sb.toString() + "</html>" : sb.toString());
	}

	/**
	 * Returns whether the layer thickness can be encoded based on the layer's first material.
	 *
	 * @return true if the layer thickness is needed
	 */
	public boolean isThicknessNeeded() {
		// Strongly ventilated air never needs a thickness. A null main material falls through to
		// the last branch, which needs a thickness unless a VL layer has R = 0.
		Material mat = this.layer.getMainMaterial();

		if(mat != null && mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE){
			return false;
		}

		Boolean rdirect = mat != null &&
				mat.isValuePresent(ElementAttributes.MATERIAL_R_DIRECT) &&
				mat.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class);

		// With direct R, VL layers always need a thickness. Other layers need one only when they
		// isolate and their first fixation crosses the isolation, is neither synthetic nor a wall
		// hook in non-insulated cavities, and has a material whose lambdaU is absent or at least
		// 1. The first fixation must exist, and its synthetic and hook flags must be set.
		if(rdirect){
			if(this.layer.isVL()){
				return true;
			}
			else{
				if(!this.layer.getService().isIsolationLayer(true, true)){
					return false;
				}

				// case for VL rdirect = true
				Fixation fixation = this.layer.getFixations().iterator().next();
				return (fixation.getAttributeValue(ElementAttributes.FIXATION_CROSS_ISOLATION, Boolean.class) != null &&
						fixation.getAttributeValue(ElementAttributes.FIXATION_CROSS_ISOLATION, Boolean.class) &&
						!fixation.getAttributeValue(ElementAttributes.FIXATION_IS_SYNTHETIC, Boolean.class) &&
						!fixation.getAttributeValue(ElementAttributes.FIXATION_GROUP_IS_CROCHET_MUR_DANS_VIDES_NON_ISOLES, Boolean.class) && (
								fixation.getMaterial().getAttributeValue(ElementAttributes.LAMBDA_U, Double.class) == null ||
								!(fixation.getMaterial().getAttributeValue(ElementAttributes.LAMBDA_U, Double.class) < 1)));

			}
		}
		else{
			// Without direct R, a thickness is needed except for a VL layer whose R is exactly 0.
			if(this.layer.isVL() && this.layer.getAttributeValue(ElementAttributes.R, Double.class) != null && this.layer.getAttributeValue(ElementAttributes.R, Double.class) == 0){
				return false;
			}
			return true;
		}
	}

	/**
	 * @return boolean 'true' if the layer thickness is required and it is empty
	 */
	public boolean isLayerThicknessNeededAndEmpty(){
		// getLayerThickness may take the thickness from the material bounds, so an empty encoded D
		// is not necessarily reported as empty here.
		return isThicknessNeeded() && getLayerThickness() == null;
	}


	/**
	 * Checks if the layer is a combined layer with only air materials.
	 */
	public boolean composedLayerContainsOnlyAir() {
		// A combined layer with no materials passes, because allMatch on an empty stream is true.
		// Non-combined layers always fail.
		IElementAttributes layerType = this.layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class, this.getServiceOptions());
		return layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS &&
				this.layer.getMaterials().stream().allMatch(material -> material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class, this.getServiceOptions()) == ElementAttributes.MATERIAL_GRP_AIR);
	}

	/**
	 * @return the name of this fixation
	 */
	public String getFixationLabelName(){
		// Inside a paroi, the label gives the layer index, the material display names separated by
		// commas (without lambda or HTML), and the paroi name. Outside a paroi, it uses the
		// translated class name and the layer name.
		Paroi paroi = this.layer.getParoi();
		if(paroi != null){
			String materialName = "";
			boolean first = true;
			for(Material material : this.layer.getMaterials()){
				if(!first){
					materialName += ",";
				}
				materialName += LayerServices.getMaterialName(material, false, false);
				first = false;
			}

			Double layerIndex = this.layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
			return Messages.getString("conversionWizard.layer.material.label", layerIndex , materialName, paroi.getName());
		}
		else{
			return Messages.getString(this.layer.getClass().getSimpleName()) + "-" + this.layer.getName();
		}
	}



	/**
	 * Returns true if layer is the outside material or is protected by a highly ventilated layer
	 *
	 * @return boolean
	 */
	public boolean isLayerOutsideOrConsideredAsOutside(){
		return this.getLayerDefinedAsOutside() != null;
	}


	/**
	 * Returns the layer that is defined as outside.
	 * Returns null if the current layer is not protected
	 * Returns the layer if it is protected by an highly ventilated layer
	 *
	 * @return the layer defined as outside
	 */
	public Layer getLayerDefinedAsOutside(){


		Layer toReturn = null;
		// Only layers of an outside construction that are not flagged as protected from outside
		// can qualify. Index 0 is treated as the outermost layer and qualifies directly. A layer
		// at index 1 or more qualifies when the layer just before or after it is highly ventilated
		// air. The layer's index must be set, since it is unboxed.
		Double position = this.layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
		Paroi paroi = this.layer.getParoi();
		boolean isOutSideConstruction = (paroi != null && ParoiClassifier.isOutsideConstruction(paroi)) ;

		if(isOutSideConstruction){
			if(this.layer.getAttributeBooleanValue(ElementAttributes.PROTECTED_FROM_OUTSIDE)){
				// toReturn = null
			}
			else{
				if(position == 0){
					toReturn = this.layer;
				}
				else if(position >= 1){
					// Neighbours are found by exact index equality, so only layers at exactly the
					// index minus one and plus one are considered. Example: for index 2, the
					// layers at 1 and 3 are checked.
					double nextPosition = position + 1;
					double previousPosition = position - 1;

					Layer nextLayer = null;
					Layer previousLayer = null;

					for(Layer someLayer : this.layer.getLayeredElement().getLayers()){
						Double positionOfSomeLayer = someLayer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
						if(positionOfSomeLayer == nextPosition){
							nextLayer = someLayer;
						}
						if(positionOfSomeLayer == previousPosition){
							previousLayer = someLayer;
						}
					}

					// Either neighbour being highly ventilated is enough, and both checks set the
					// same result.
					if(nextLayer != null && nextLayer.getService().isHighlyVentilatedAirLayer()){
						toReturn = this.layer;
					}

					if(previousLayer != null && previousLayer.getService().isHighlyVentilatedAirLayer()){
						toReturn = this.layer;
					}
				}
			}
		}


		return toReturn;
	}

	/**
	 * Return true if the value of 'D' must be set to 0 while encoding
	 * @return boolean
	 */
	public boolean isWidthNotEncodable(){
		// For a non-combined layer with a main material, D is locked in three cases: the material
		// is non-homogeneous but not user-defined, it is strongly ventilated air, or
		// isThicknessNeeded says no thickness is needed. The homogeneity flag is unboxed, so it
		// must be set.
		if( this.layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) !=  ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS
				&& this.layer.getMainMaterial()!=null){
			boolean hetero = !this.layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class);

			IElementAttributes materialType = this.layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			boolean isUserMaterial = this.layer.getMainMaterial() instanceof MaterialUser;

			return (hetero && !isUserMaterial) || materialType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE || !isThicknessNeeded();
		}
		return false;
	}


	/**
	 * Returns true if mechanicals fixations should be taken into account in the current layer of the current paroi
	 * @return
	 */
	public boolean takeMechanicalFixationsIntoAccount() {
		// Requires both that the service treats mechanical fixations as active for this layer and
		// that the layer's own flag is set.
		MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();

		return mechanicalFixationService.isActive(this.layer) &&
				this.layer.getAttributeBooleanValue(ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS);
	}

	/**
	 * Use case :
	 * User changes VersionCalcul from MC2023 to MC2017 and sets the TabDisplay checkbox for fixations for a given layer.
	 */
	public void convertFixationsFieldsForCheckboxTabDisplayWhenMechanicalFixationIsApplicable() {
		// Uses the version service's request date as the period for the conversion below.
		ElementAttributes period = VersionDependantValues.getInstance().getRequestDate();

		convertFixationsFieldsForCheckboxTabDisplayWhenMechanicalFixationWasApplicable(period);
	}

	/**
	 * When mechanical fixations applied in the given period, copies each fixation's raw
	 * cross-isolation value into the layer's fixations flag. With several fixations, the last one
	 * processed wins.
	 */
	public void convertFixationsFieldsForCheckboxTabDisplayWhenMechanicalFixationWasApplicable(ElementAttributes period) {
		MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();

		if (mechanicalFixationService.isApplicable(this.layer, period)) {
			log.debug("convertFixationsFieldsForCheckboxTabDisplayWhenMechanicalFixationWasApplicable for layer : [{}] and period : [{}]", this.layer, period);
			this.layer.getFixations().forEach(fixation -> {
				ValueHandler fixationCrossIsolationValueHandler = fixation.getValueHandler(ElementAttributes.FIXATION_CROSS_ISOLATION);
				log.debug("for fixation : [{}] got valuehandler : [{}] with realvalue : [{}]", fixation, fixationCrossIsolationValueHandler, fixationCrossIsolationValueHandler.getRealValue());
				this.layer.setAttributeValue(ElementAttributesExtend.LAYER_WITH_FIXATIONS, fixationCrossIsolationValueHandler.getRealValue());

			});

		}
	}

	/**
	 * The reverse of the conversion above, for the current period: pushes the layer's fixations
	 * flag down into each fixation's cross-isolation attribute.
	 */
	public void convertFixationsFieldsForNoCheckboxTabDisplayWhenMechanicalFixationIsApplicable() {
		MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();

		if (mechanicalFixationService.isApplicable(this.layer)) {
			this.layer.getFixations().forEach(
					fixation -> fixation.setAttributeValue(
							ElementAttributes.FIXATION_CROSS_ISOLATION,
							this.layer.getAttributeValue(ElementAttributesExtend.LAYER_WITH_FIXATIONS)));
		}
	}

	/**
	 * PUR in insitu correction should be displayed/managed:
	 * - on paroi between 2 heated spaces
	 * - AOR
	 * - paroi is directly declared in the library
	 *
	 * @return true if the correction should be visible/taken into account inside the paroi
	 */
	public boolean isPurInSituCorrectionVisible() {

		// Starts from the layer's own paroi and, when that paroi is a floor or ceiling type group,
		// adds every paroi of the group. The paroi must not be null, because List.of rejects null.
		List<Paroi> parois = new ArrayList<>(List.of(this.layer.getParoi()));
		if (this.layer.getParoi() instanceof ParoiTypeGroup paroiTypeGroup
				&& ParoiType.TypeOf.FLOOR_CEILING == paroiTypeGroup.getTypeOf()) {
			parois.addAll(paroiTypeGroup.getParois());
		}

		// True when at least one of these parois qualifies and the layer contains sprayed PUR. A
		// paroi qualifies if it is horizontal between two heated spaces, is a ceiling to an AOR
		// space, or is a floor or ceiling while isLibraryDefinition holds. The mapped value does
		// not depend on which paroi matched.
		return parois.stream()
			.filter(paroi -> ParoiClassifier.isParoiHorizBetweenTwoHeatedSpace(paroi)
					|| ParoiClassifier.isCeilingToAORSpace(paroi)
					|| isLibraryDefinition() && paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING)
			.map(paroi -> containsSprayedPUR())
			.findFirst()
			.orElse(false);
	}

	/**
	 * @return true if one of the layer materials is sprayed PUR
	 */
	public boolean containsSprayedPUR() {
		// Stops at the first material whose service reports it as sprayed PUR. A layer with no
		// materials gives false.
		for (Material material : this.layer.getMaterials()){
			if (material.getService(this.getServiceOptions()).isSprayedPUR()) {
				return true;
			}
		}
		return false;
	}
}
