/*
 * Validates a material within its editing context through a series of gates, each of which can end
 * validation early: a wall type that hides the insulation database toolbar, glass given by direct
 * Ug, an ignored layer joint, and a shutter whose direct-value choice is set or unset. Before
 * those gates it reports an expired EPBD validity outside the library and a certificate-type error
 * for a very low lambda. Materials that matter for their fixation then get attribute validation,
 * with or without in-situ attributes, and an R or lambda check chosen by the wall type. The
 * annotation-based validator runs last, unless an earlier return skipped it.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.MaterialHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.MaterialAttributeDependency;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validateur d'un matériau
 * 
 */
public class MaterialValidator extends AbstractValidator<Material>{

	/**
	 * One instance is kept and reused for every material this validator checks.
	 */
	private AnnotationBasedValidator<Material> annotationBasedValidator = new AnnotationBasedValidator<>();

	public MaterialValidator() {
		super();
	}

	/**
	 * 
	 * @see com.quasara.peb.model.validation.framework.AbstractValidator#validate(java.lang.Object,
	 *      com.quasara.peb.model.validation.framework.IErrors)
	 */
	@Override
	public void validate(final Material material, final IErrors errors) {
		// Computed before any early return, but used only by the EPBD expiry check.
		boolean inLibContext = LibraryUtils.isInLibraryContext(material);
		
		final MaterialHolder holder = material.getOneContextHolder(MaterialHolder.class);
		// A holder that is not a Paroi, or a null holder, passes this gate.
		if (holder instanceof Paroi && !ParoiClassifier.insulationDbToolBarVisible(((Paroi)holder).getType())) {
			return;
		}
		
		// The message shows the material's formatted EPBD end date and the first day of the
		// current validity period.
		if (!inLibContext && material.isEPBD() && !EPBDElementService.isValide_nonBlocking(material)) {
			errors.extendedRejectValue("validityEndDateEPBD","errors",
					Messages.getError("validation.error.epbd.validaty.end.date", new Object[]{DateUtil.getFormattedDate(material.getValidityEndDateEPBD()),
							DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod())}), material);
		}
		
		// Rejects only a lambda that is set, non-zero and below 0.015. For example, 0.012 is
		// rejected, while 0.0 is skipped as if unset. The message names the material's wall and
		// the lambda, and the error is typed CERTIFICATE.
		if (material.isNewBuilding() && material.isResidentialStrict() && material.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class) != null 
				&&  material.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class).doubleValue() != 0.0  && material.getAttributeValue(ElementAttributes.LAMBDA_U,Double.class ) < 0.015)
		{
			errors.extendedRejectValue(ElementAttributes.LAMBDA_U, Messages.getError("validation.error.code.material.lambda"),
					Messages.getError("validation.error.certification.material.lambda", new Object[]{material.getParoi().getName(),
					material.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class)}), material, ErrorType.CERTIFICATE);
		}

		final Glass glass = material.getOneContextHolder(Glass.class);
		if (glass != null) {
			final Boolean ug_direct  = glass.getAttributeValue(ElementAttributes.Ug_DIRECT, Boolean.class);
			if (ug_direct != null && ug_direct) {
				//glass in direct values
				return;
			}
		}
		final Layer couche = material.getLayer();
		// This applies only when the material is its layer's joint.
		if (couche != null && couche.getJoint() == material) {
			Boolean ignoreJoint = false;
			if (couche.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.PerforationOrJoint).isAllowed()) {
				// The layer attribute may be null; Boolean.TRUE.equals below then treats the joint
				// as not ignored and validation goes on.
				ignoreJoint = couche.getAttributeValue(ElementAttributes.LAYER_JOINT_WIDTH_LOWER_THAN_3_MM, Boolean.class);
			} else {
				//layer joint is not used at all
				ignoreJoint = true;
			}
			if (Boolean.TRUE.equals(ignoreJoint)) {
				return;
			}
		}

		final Fixation fix = material.getOneContextHolder(Fixation.class);

		// True for every material without a fixation. A fixation's material counts only when the
		// fixation crosses the insulation and uses neither synthetic nor default values.
		boolean validateFixationMaterial = 
		// is a general Material or is a yes of the question "crossing of isolation"
				fix == null || (fix.getAttributeBooleanValue(ElementAttributes.FIXATION_CROSS_ISOLATION) &&
				// no syntheticAttributes question visible in fixation
						!fix.getAttributeBooleanValue(ElementAttributes.FIXATION_IS_SYNTHETIC) &&
								// no direct values question visible in fixation
										!fix.getAttributeBooleanValue(ElementAttributes.FIXATION_USE_DEFAULT_VALUES));

		if (validateFixationMaterial) {
			final Shutter shutter = material.getOneContextHolder(Shutter.class);
			if (shutter != null) {
				//shutter
				Boolean direct = shutter.getAttributeValue(ElementAttributes.Rsh_DIRECT, Boolean.class);
				// A shutter whose direct-value choice is still unset ends validation, just as a
				// direct-value shutter does.
				if(direct == null){
					return;
				}
				if(direct){
					//shutter in direct values
					return;
				}
			}

			if (fix != null) {
			    final Layer layer = fix.getOneContextHolder(Layer.class);
                if (layer != null) {
                    final LayerOptionHandler.LayerOption option = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.Fixations);
                    // When the layer's fixations option is allowed and activated and the
                    // material's lambda is unset (not R direct, not synthetic), lambda is moved
                    // from the unset attributes to the needed ones.
                    if(option.isAllowed() && option.isActivated()
                            && ! material.getAttributeBooleanValue(ElementAttributes.MATERIAL_R_DIRECT)
                            && ! material.getAttributeBooleanValue(ElementAttributes.FIXATION_IS_SYNTHETIC)
                            && material.getAttributeValue(ElementAttributes.LAMBDA_U) == null) {
                        DataManager.getInstance().removeUnsetAttribute(material, ElementAttributes.LAMBDA_U);
                        DataManager.getInstance().addNeededAttribute(material, ElementAttributes.LAMBDA_U);
                    }
                }
			}
			EditorContext context = material.getFavoriteContext();
			// The in-situ mode depends on whether the favorite context is a library definition; a
			// null context passes false.
			if(material.getService().inSituAttributesVisible(context != null && context.isLibraryDefinition())){
				//Material in site dependant vision mode
				ExtendedValidationUtils.validateElement(material, errors);
				new InSituVariabilityValidator().validate(material, errors);
				
			} else {
				//Material without site dependant
				Set<IElementAttributes> attributesSet = new HashSet<>(material.getAttributes());
				attributesSet.removeAll(Arrays.asList(MaterialAttributeDependency.getInSituAttributes()));
				IElementAttributes[] attributes = attributesSet.toArray(new IElementAttributes [0]);
				ExtendedValidationUtils.validateElement(material, errors, attributes);
			}
			
			List<EditorContext> ctxtLst = material.getContexts();
			// A material with no contexts skips the R and lambda checks and also the
			// annotation-based validation.
			if (ctxtLst.isEmpty()) {
				return;
			}

			// With direct R, only the presence of R is checked, and the return also skips the
			// annotation-based validation.
			if (Boolean.TRUE.equals(material.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class))) {
				if (material.getAttributeValue(ElementAttributes.R) == null) {
					errors.extendedRejectValue(ElementAttributes.R, "InvalidUsage",
							Messages.getError("attribute_missing_in_object", new Object[]{material,
							Messages.getAttribLabel(ElementAttributes.R.name())}), material);
				}
				return;
			}
			final Paroi paroi = material.getParoi();
			// A material with no wall always gets the lambda check.
			if (paroi == null) {// material dans library
				validateMaterialType(material, errors);
			} else {// material dans contexte d'un paroi
				final ParoiType paroiType = paroi.getType();
				// Ordinary wall types always get the lambda check. Special types get it only when
				// the "other layers fully known" question is visible and answered with a value
				// other than NO.
				if (ParoiClassifier.isSpecialUierCalculationWithLayers(paroiType) == false) {// Pas
					// un
					// type
					// special
					validateMaterialType(material, errors);
				} else if (AttributeDependency.attributeDependencyFactory(paroiType).isVisible(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN)
						&& paroiType.getAttributeValue(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN,
								IElementAttributes.class) != null
						&& paroiType.getAttributeValue(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN,
								IElementAttributes.class) != ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN_NO) {

					// le type de paroi special ET l'usager connait tous les
					// autres layers
				    validateMaterialType(material, errors);
				}
				// si non, aucune validation sera nécéssaire pour le lambda du
				// material.
			}
		}
		// Reached when validateFixationMaterial is false, or when no earlier return fired inside
		// that branch.
		annotationBasedValidator.validate(material, errors);
	}
	/**
	 * Rejects the material type when lambda U is empty and its validation is needed
	 *
	 * @param material
	 * @param errors
	 */
	private void validateMaterialType(final Material material, final IErrors errors){
	    final MaterialServices materialService = material.getService();
	    // The material's service decides whether an empty lambda needs validation. The error is
	    // filed on MATERIAL_TYPE with the code "invalid".
	    if (materialService.isEmptyLambdaUAndValidationNeeded()) {
	        errors.extendedRejectValue(ElementAttributes.MATERIAL_TYPE, "invalid",
	                Messages.getError("validation.error.material.LAMBDA_U.InvalidUsage", material),material);
           
	    }
	}
}
