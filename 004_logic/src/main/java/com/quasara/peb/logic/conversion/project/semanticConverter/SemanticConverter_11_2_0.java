/*
 * Converts project elements to the 11.2.0 model and records, in instance flags, what the
 * conversion wizard must later ask the user. In executeOnce, a library layer can mark synchronised
 * project walls as unsynchronised when their fixation differs, and a functional zone can raise the
 * new constructive-node encoding flag. Each punctual constructive node is converted at most once.
 * A cold production system can lose an invalid absorption or compression subtype, and then either
 * has its regime flagged for the user or derived from its nominal temperatures. getWizardElements
 * reads the flags set by earlier executeOnce calls, so it must run after them; afterExecute then
 * runs the database conversion for five wall-like classes.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class SemanticConverter_11_2_0 extends SemanticConverter {

	/**
	 * These three flags are only ever set to true inside executeOnce, never back to false, and
	 * getWizardElements reads them to decide which wizard entries to build.
	 */
	public boolean isTypeOfRegimeToBeShown = false;
	public boolean isCompressionGenToBeShown = false;
	public boolean isAbsorptionGenToBeShown = false;
	/**
	 * Taken from the model singleton when the converter is created; if it is null, the whole
	 * layer/fixation branch of executeOnce is skipped.
	 */
	private Project project = EnergyStructureModel.getInstance().getProject();
	/**
	 * Records nodes already passed to the MC2021 conversion so a node visited again is not
	 * converted twice; membership relies on the node's equals and hashCode.
	 */
	private Set<PunctualConstructiveNode> alReadyConverted = new HashSet<>();
	/**
	 * Set once any functional zone meets the conditions below; it makes getWizardElements add an
	 * information message instead of an editable entry.
	 */
	private boolean isNCnewEncoding = false;

	@Override
	@SuppressWarnings("unchecked")
	public Object executeOnce(IContextHolder element, Object... params) {
		// Copying params into a list turns a null varargs array into an empty list, so the
		// options.get(0) check below cannot fail on it.
		List<Object> options = new ArrayList<>();
		if (params != null) {
			options.addAll(Arrays.asList(params));
		}

		// The first option is compared by reference, so only that exact ServiceOptions constant
		// selects this branch; any other first option leaves the layer untouched.
		if ((element instanceof Layer) && !options.isEmpty()
				&& (options.get(0) == ServiceOptions.SOURCE_PROJECT_LIBRARY) && project != null) {

			Layer layer = (Layer) element;

			// Keeps project fixations whose layer's wall is synchronised with a reference, has the
			// same reference name as the current layer's wall, and sits at the same LAYER_INDEX as
			// the current layer.
			List<Fixation> fixationsInProjectLinkedToCurrentLayer = AbstractElementUtil
					.getAllElement(project, Fixation.class).stream().filter(fixation -> {
						Layer layerInProject = fixation.getOneContextHolder(Layer.class);
						if (layerInProject != null) {
							AbstractWall abstractWallInProject = layerInProject.getAbstractWall();
							if (abstractWallInProject != null) {
								ReferenceObject reference = abstractWallInProject.getReference();
								AbstractWall currentLayerParent = layer.getAbstractWall();

								if (reference != null && reference.isSynchronisedProject()
										&& abstractWallInProject.getReferenceName() != null
										&& currentLayerParent != null
										&& currentLayerParent.getReferenceName() != null) {

									boolean sameParentId = abstractWallInProject.getReferenceName()
											.equals(currentLayerParent.getReferenceName());

									// equals is called on the current layer's LAYER_INDEX, so that
									// value must be non-null whenever the reference names match;
									// sameLayerId already includes sameParentId.
									boolean sameLayerId = sameParentId && layer.getAttributeValue(ElementAttributes.LAYER_INDEX)
											.equals(layerInProject.getAttributeValue(ElementAttributes.LAYER_INDEX));

									return sameParentId && sameLayerId;
								}
							}
						}
						return false;
					}).collect(Collectors.toList());

			for (Fixation fixation : fixationsInProjectLinkedToCurrentLayer) {
				@SuppressWarnings("rawtypes")
				ArrayList<Fixation> fixationsToCompare = new ArrayList<>();
				// Only the library layer's first fixation is compared; if the layer has no
				// fixation, nothing is compared and every matching project wall stays
				// synchronised.
				Optional<Fixation> fixationSet = layer.getFixations().stream().findFirst();
				if (fixationSet.isPresent()) {
					fixationsToCompare.add(fixationSet.get());
					fixationsToCompare.add(fixation);
					// The array passed holds two fixations: the library one first, then the
					// project one.
					List<IElementAttributes> differencies = AbstractElementUtil.compareAttributes(fixation.getAttributes(),
							fixationsToCompare.toArray(new Fixation[0]));

					// If any difference is reported, the project fixation's enclosing user wall
					// reference is marked unsynchronised. This requires that the fixation has an
					// AbstractUserParoi context holder.
					if (!differencies.isEmpty()) {
						fixation.getOneContextHolder(AbstractUserParoi.class).getReference()
								.setSynchronisedFalse();
					}

				}
			}
		}

		if (element instanceof FunctionalZone) {
			FunctionalZone functionalZone = (FunctionalZone) element;
			
			// Requires MC2021 constructive-node rules, a calculation type other than the flat-rate
			// one, and at least one active constructive node; a single matching zone is enough.
			if (ConstructiveNodeServices.isConstructiveNodeMC2021()		
					&& functionalZone.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, IElementAttributes.class) != ElementAttributes.CN_CALCULATION_FORFAIT
					&& !functionalZone.getActiveConstructiveNodes().isEmpty()){
						isNCnewEncoding = true;
			}
		}

		if (element instanceof PunctualConstructiveNode) {
			PunctualConstructiveNode projectPunctualCNode = (PunctualConstructiveNode) element;
			if (!alReadyConverted.contains(projectPunctualCNode)) {
				ConstructiveNodeServices.convertFunctionalPartLinkToMC2021(((PunctualConstructiveNode) element));
				alReadyConverted.add(projectPunctualCNode);
			}
		}

		if (element instanceof ColdProductionSystem) {
			ColdProductionSystem coldProductionSystem = (ColdProductionSystem) element;
			MixedProductionSystem mixedProductionSystem = coldProductionSystem.getMixedProductionSystem();
			if (mixedProductionSystem != null) {

				// The subtype checks below run only for systems linked to a mixed production
				// system, whereas the regime check at the end runs for every cold system.
				ElementAttributes genType = coldProductionSystem
						.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
				if (genType != null) {

					switch (genType) {
					case COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION:
						// When the absorption subtype is missing or no longer allowed, it is
						// cleared and flagged. Because the value is then null, the same predicate
						// keeps this system listed in the wizard until the user fills it in.
						boolean absorptionGenToBeShown = absorptionGenToBeShown(coldProductionSystem);
						if (absorptionGenToBeShown) {
							coldProductionSystem.clearAttributeValue(ElementAttributes.ABSORPOTION_TYPE);
							setAbsorptionGenToBeShown(true);
						}
						break;
					case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
						// Same rule for compression: an invalid or missing subtype is cleared, so
						// compressionGenToBeShown later reports the system as needing input.
						boolean compressionGenToBeShown = isCompressionGenNotPossible(coldProductionSystem);
						if (compressionGenToBeShown) {
							coldProductionSystem.clearAttributeValue(ElementAttributes.COMPRESSION_TYPE);
							setCompressionGenToBeShown(true);
						}
						break;
					default:
						break;
					}
				}
			}
			// If the user must choose the regime, only the flag is set. Otherwise the regime is
			// derived from the nominal temperatures; when that yields null, the existing attribute
			// is left unchanged.
			boolean typeOfRegimeToBeShown = typeOfRegimeToBeShownWithoutCompressionType(coldProductionSystem);
			if (typeOfRegimeToBeShown) {
				setTypeOfRegimeToBeShown(true);
			} else {
				// Estimation du type régime à partir des températures au point de
				// fonctionnement:
				ElementAttributesExtend typeOfRegimeAttribute = getTypeOfRegimeAttribute(coldProductionSystem);
				if (typeOfRegimeAttribute != null)
					coldProductionSystem.setAttributeValue(
							ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT, typeOfRegimeAttribute);
			}

		}
		return null;
	}

	/**
	 * Returns true only from MC2019 onward, with a compression type set and a generator subtype
	 * known, when the temperature-derived regime is missing or not among the regimes possible for
	 * that subtype. With no compression type it returns false, and it also serves as the
	 * per-system wizard predicate.
	 */
	public boolean typeOfRegimeToBeShownWithoutCompressionType(ColdProductionSystem coldProductionSystem) {
		if (coldProductionSystem != null && VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			ElementAttributes genSubType = coldProductionSystem.getSubGeneratorType();
			// Vérification si le regimeAttribute est présent dans la liste des
			// étant possible pour le type de générateur et le cas échéant être
			// réinitialisé
			ElementAttributes compType = coldProductionSystem.getAttributeValue(ElementAttributes.COMPRESSION_TYPE,
					ElementAttributes.class);
			if (compType == null)
				return false;
			if (genSubType != null) {
				ElementAttributesExtend typeOfRegimeAttribute = getTypeOfRegimeAttribute(coldProductionSystem);
				if (typeOfRegimeAttribute == null)
					return true;
				IElementAttributes[] possibleRegimes = SystemServices.getPossibleRegimes(genSubType);
				if (possibleRegimes != null) {
					return !SystemServices.containsRegime(possibleRegimes, typeOfRegimeAttribute);
				}
			}
		}

		return false;
	}

	/**
	 * True when the generator type is absorption and the absorption subtype is null, or is set but
	 * absent from a non-empty list of possible values; an empty list accepts any set value.
	 */
	public boolean absorptionGenToBeShown(ColdProductionSystem coldProductionSystem) {
		if (coldProductionSystem != null) {
			List<IElementAttributes> possibleAbsorptionValues = SystemServices
					.getPossibleAbsorptionValues(coldProductionSystem);
			ElementAttributes genType = coldProductionSystem
					.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
			ElementAttributes absorptionGen = coldProductionSystem
					.getAttributeValue(ElementAttributes.ABSORPOTION_TYPE, ElementAttributes.class);
			if (genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION
					&& (absorptionGen == null || (possibleAbsorptionValues.size() > 0
							&& !possibleAbsorptionValues.contains(absorptionGen))))
				return true;
		}
		return false;
	}

	/**
	 * Same rule as absorptionGenToBeShown, applied to compression; unlike it, there is no null
	 * check, so the argument must be non-null.
	 */
	public static boolean isCompressionGenNotPossible(ColdProductionSystem coldProductionSystem) {
		List<IElementAttributes> possibleCompressionValues = SystemServices
				.getGeneratorListForCompressionTypeColdProductionSystem(coldProductionSystem);
		ElementAttributes genType = coldProductionSystem
				.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
		ElementAttributes compressionGen = coldProductionSystem
				.getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
		if (genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION
				&& (compressionGen == null || (possibleCompressionValues.size() > 0
						&& !possibleCompressionValues.contains(compressionGen))))
			return true;
		return false;
	}

	/**
	 * Wizard predicate that lists a system as long as COMPRESSION_TYPE is unset, whatever its
	 * generator type.
	 */
	public boolean compressionGenToBeShown(ColdProductionSystem coldProductionSystem) {
		if (coldProductionSystem != null) {
			ElementAttributes compressionGen = coldProductionSystem
					.getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
			if (compressionGen == null)
				return true;
		}
		return false;
	}

	/**
	 * Returns null when either nominal temperature is missing; otherwise the condensor/evaporator
	 * string is mapped by SystemServices.
	 */
	public static ElementAttributesExtend getTypeOfRegimeAttribute(ColdProductionSystem coldProductionSystem) {
		String regimeString = getRegimeString(coldProductionSystem);
		if (regimeString != null) {
			return SystemServices.getTypeOfRegimeAttribute(regimeString);
		}
		return null;
	}

	/**
	 * Builds "condensor/evaporator" from Double.toString; for example, condensor 35.0 and
	 * evaporator 7.0 give "35.0/7.0". The casts require both stored values to be Double or null.
	 */
	public static String getRegimeString(ColdProductionSystem coldProductionSystem) {

		Double temp_evap = (Double) coldProductionSystem
				.getAttributeValue(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR);
		Double temp_condens = (Double) coldProductionSystem
				.getAttributeValue(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR);

		if (temp_evap != null && temp_condens != null) {
			return temp_condens.toString() + "/" + temp_evap.toString();
		}
		return null;

	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		// Each entry pairs a label, a predicate from this class taking one cold system, the
		// element class and the attributes to edit; the compression entry also offers the regime
		// attribute.
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<WizardElement<? extends IElement>>();
		if (isAbsorptionGenToBeShown()) {
			WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributes.ABSORPOTION_TYPE.getAttribLabel(), this::absorptionGenToBeShown,
					ColdProductionSystem.class, ElementAttributes.ABSORPOTION_TYPE);
		}
		if (isCompressionGenToBeShown()) {
			WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributes.COMPRESSION_TYPE.getAttribLabel(), this::compressionGenToBeShown,
					ColdProductionSystem.class, ElementAttributes.COMPRESSION_TYPE,
					ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT);
		}
		if (isTypeOfRegimeToBeShown()) {
			WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT.getAttribLabel(),
					this::typeOfRegimeToBeShownWithoutCompressionType, ColdProductionSystem.class,
					ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT);
		}
		if(isNCnewEncoding()) {
			WizardElementService.getInstance().addMessageToWizard(wizardElements,  "wizard.info.NC.change.of.encoding");
		}
		return wizardElements;
	}

	@Override
	public void afterExecute() {
		// Les parois qui ont une référence BDD vont êtres mis dans le parcours
		// de l'algo. Si sa référence existe dans la param BDD (type et ep), une
		// 2eme boucle va être lancé pour rechercher tous les éléments qui on
		// cette référence et mettre a jour les valeurs avec celle provenant de
		// la param BDD.
		executeProjectDBConversion(Collections.singletonList(Wall.class));
		executeProjectDBConversion(Collections.singletonList(DoubleFacade.class));
		executeProjectDBConversion(Collections.singletonList(TrombeWall.class));
		executeProjectDBConversion(Collections.singletonList(Roof.class));
		executeProjectDBConversion(Collections.singletonList(HorizontalParoi.class));
	}

	public boolean isTypeOfRegimeToBeShown() {
		return isTypeOfRegimeToBeShown;
	}

	public boolean isCompressionGenToBeShown() {
		return isCompressionGenToBeShown;
	}

	public boolean isAbsorptionGenToBeShown() {
		return isAbsorptionGenToBeShown;
	}

	public Project getProject() {
		return project;
	}

	public Set<PunctualConstructiveNode> getAlReadyConverted() {
		return alReadyConverted;
	}

	public void setTypeOfRegimeToBeShown(boolean isTypeOfRegimeToBeShown) {
		this.isTypeOfRegimeToBeShown = isTypeOfRegimeToBeShown;
	}

	public void setCompressionGenToBeShown(boolean isCompressionGenToBeShown) {
		this.isCompressionGenToBeShown = isCompressionGenToBeShown;
	}

	public void setAbsorptionGenToBeShown(boolean isAbsorptionGenToBeShown) {
		this.isAbsorptionGenToBeShown = isAbsorptionGenToBeShown;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	/**
	 * Replacing the set discards the record of converted nodes, so a node seen before could be
	 * passed to the MC2021 conversion again.
	 */
	public void setAlReadyConverted(Set<PunctualConstructiveNode> alReadyConverted) {
		this.alReadyConverted = alReadyConverted;
	}

	public void setNCnewEncoding(boolean isNCnewEncoding) {
		this.isNCnewEncoding = isNCnewEncoding;
	}

	public boolean isNCnewEncoding() {
		return isNCnewEncoding;
	}

}
