/*
 * Converts a project element by element and collects warnings for the conversion wizard.
 * executeOnce is called with each element. By element type, it either changes the element in place
 * or raises one of six boolean flags. The changes include re-encoding flow locations, giving empty
 * VL fixations a default material, pruning participants' functional zones, clearing the supply
 * temperature, syncing mixed producers, recomputing the VL permit period and marking the first PEB
 * responsible. getWizardElements reads the flags afterwards and adds one entry per raised flag,
 * each paired with a predicate method that selects which elements of a type to show. afterExecute
 * runs a database conversion limited to MixedProductionSystem.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.HomogeneousMaterial;
import com.quasara.peb.model.ref.HomogeneousMaterialReferenceRecords;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.EmissionSystemService;
import com.quasara.peb.model.services.FlowLocationService;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Conversion qui affiche un message sur certains points de mesures sans données, value unknown, ni debit mesuré.
 */

public class SemanticConverter_10_8_0 extends SemanticConverter {
	/**
	 * Raised by executeOnce when a flow location's service asks for the measured-debit warning;
	 * getWizardElements then adds the automatic-adaptation entry. The flags below follow the same
	 * pattern, each tied to one wizard entry.
	 */
	private boolean measuredDebitWarning = false;
	private boolean valuesMeasuredAndKnownWarning = false;
	private boolean noSupplyOrExtractWarning = false;
	private boolean fzTypeSportVestiaires = false;
	private boolean additionalDebits = false;
	private boolean fixationToBeShown = false;

	/**
	 * Tests the element against each handled type in turn and acts on every branch it matches.
	 * Always returns null; its only output is the element changes and the flags.
	 */
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// v10.8.0, si ce composant de VT/PR contient des informations de local avec
		// débit mesuré, on demande à l'utilisateur de préciser les valeurs si elles
		// sont connues
		if (element instanceof FlowLocation) {
			// The service is fetched once and drives both the four warning checks and the
			// re-encoding.
			FlowLocationService flowLocationService = ((FlowLocation) element).getService();
			if (flowLocationService.needsNoSupplyOrExtractWarning()) {
				setNoSupplyOrExtractWarning(true);
			}
			if (flowLocationService.needsMeasuredDebitWarning()) {
				setMeasuredDebitWarning(true);
			}
			if (flowLocationService.needsValuesMeasuredAndKnownWarning()) {
				setValuesMeasuredAndKnownWarning(true);
			}
			if (flowLocationService.needsAdditionalDebitsWarning()) {
				setAdditionalDebits(true);
			}
			// Runs after the four checks, so each check sees the flow location as it was before
			// this call.
			flowLocationService.convertToMC2019Encoding();
		}
		// Applies only to VL fixations whose six fixation attributes all lack a user value and
		// none of which comes from the library; see isFixationAllUserValueNull.
		if (element instanceof Fixation && (((Fixation) element).isVL()
				&& isFixationAllUserValueNull(((Fixation) element)))) {
			List<HomogeneousMaterial> refMaterials = HomogeneousMaterialReferenceRecords.getInstance().getRefMaterials(
					ElementAttributes.MATERIAL_GRP_METAL, ElementAttributes.MATERIAL_ACIER_INOXIDABLE);
			// If no stainless steel reference material is found, the material is left as is, but
			// the fixation is still flagged for the wizard.
			if (!refMaterials.isEmpty()) {
				// The first matching reference record is used when several match.
				HomogeneousMaterial homogeneousMaterial = refMaterials.get(0);
				((Fixation) element).setMaterial(new Material(homogeneousMaterial));
			}
			setFixationToBeShown(true);
		}
		if (element instanceof Project) {
			// retire des participants les FZ qui ne font plus partie du projet
			for (Participant participant : AbstractElementUtil.getAllElement(element, Participant.class)) {
				// Every functional zone in the project; a participant's zone survives only if it
				// appears here.
				List<FunctionalZone> functionalZoneList = AbstractElementUtil.getAllElement(element,
						FunctionalZone.class);
				// Iterates over a copy so removing from the participant's own list during the loop
				// does not throw ConcurrentModificationException.
				for (FunctionalZone functionalZone : new ArrayList<>(participant.getFunctionalZoneList())) {
					if (!functionalZoneList.contains(functionalZone)) {
						participant.getFunctionalZoneList().remove(functionalZone);
					}
				}
			}
		}
		// annule la temp. départ (équiemnt terminal complexe) si on ne doit pas la
		// saisir
		if (element instanceof EmissionSystem && !new EmissionSystemService((EmissionSystem) element).isThetaSupplyDesignNeeded()) {
			((EmissionSystem) element).clearAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY);
		}
		// synchronise les sous-éléments du producteur mixte
		if (element instanceof MixedProductionSystem	&& VersionDependantValues.getInstance().isSystems2017()) {
			((MixedProductionSystem) element).getProducerService(getServiceOptions()).synchronizedSubElements();
		}
		// Needs a VL project with a start date and a request date that compareTo places at or
		// after VL_REGULATION_PERIODE_18. The VL permit request attribute is then overwritten with
		// the period that PermisRequestDateUtil derives from the start date.
		if (element instanceof ProjectInformation && ((ProjectInformation) element).isVL() && ((ProjectInformation) element).getStartProjectDateVL()!=null && ((ProjectInformation) element).getProjectRequestDate().compareTo(ElementAttributes.VL_REGULATION_PERIODE_18)>=0) {
			((ProjectInformation) element).setAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL,PermisRequestDateUtil.getPeriode(((ProjectInformation) element).getStartProjectDateVL()));
		}
		// cocher la case "responsable PEB" sur le premier participant ayant le rôle de responsable PEB
		if (element instanceof DocumentElements) {
			// Guards against a missing role, a null participant list and an empty list before
			// marking the list's first participant. The other participants keep their current
			// MAIN_RESPONSABLES value.
			if (((DocumentElements) element).getRole("RESPONSABLE_PEB") != null && ((DocumentElements) element).getRole("RESPONSABLE_PEB").getParticipantList()!=null && !((DocumentElements) element).getRole("RESPONSABLE_PEB").getParticipantList().isEmpty()) {
				 (((DocumentElements) element).getRole("RESPONSABLE_PEB").getParticipantList().get(0)).setAttributeValue(ElementAttributesExtend.MAIN_RESPONSABLES, true);
			}
		}
		// The utilization type is compared with == against the constant. This branch only raises
		// the flag; the type is cleared later, in isSpaceVestiaireAfter2014, when the wizard
		// evaluates spaces.
		if (element instanceof Space && (((Space)element).getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE)==ElementAttributes.FZ_TYPE_SPORT_VESTIAIRES && VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJune2014())) {
			setFzTypeSportVestiaires(true);
		}
		return null;
	}

	/**
	 * Wizard predicate for fixations: the same test executeOnce uses to flag a fixation, plus a
	 * null check. Null yields false.
	 */
	public boolean isFixationEmpty(Fixation fixation) {
		if ((fixation != null) && fixation.isVL() && isFixationAllUserValueNull(fixation)) {
			return true;
		}
		return false;
	}

	/**
	 * True when exactly one automatic-adaptation flag is set. For example, in=true and out=false
	 * gives true, while both true or both false give false.
	 */
	public boolean isFlowLocationwithMeasuredDebit(FlowLocation element) {
		if (element != null) {
			boolean has_automatic_adaptation_in = element
					.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN);
			boolean has_automatic_adaptation_out = element
					.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT);
			if ((has_automatic_adaptation_in && !has_automatic_adaptation_out)
					|| (!has_automatic_adaptation_in && has_automatic_adaptation_out)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only considered when neither automatic adaptation is set; then true when exactly one of the
	 * two "measured value known" flags is set. For example, supply known and extract unknown gives
	 * true.
	 */
	public boolean isFlowLocationWithValuesMeasuredAndKnown(FlowLocation flowLocation) {
		if (flowLocation != null) {
			boolean has_automatic_adaptation_in = flowLocation
					.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN);
			boolean has_automatic_adaptation_out = flowLocation
					.getAttributeBooleanValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT);
			boolean v_measured_insulff_known = flowLocation
					.getAttributeBooleanValue(ElementAttributes.V_MES_INSUFFL_CONNU);
			boolean v_measured_extract_known = flowLocation
					.getAttributeBooleanValue(ElementAttributes.V_MES_EXTR_CONNU);
			if (!has_automatic_adaptation_in && !has_automatic_adaptation_out)
				if ((!v_measured_insulff_known && v_measured_extract_known)
						|| (v_measured_insulff_known && !v_measured_extract_known)) {
					return true;
				}
		}
		return false;
	}

	/**
	 * True when the location has neither mechanical insufflation nor mechanical extraction; null
	 * gives false.
	 */
	public boolean isFlowLocationWithNoSupplyOrExtract(FlowLocation flowLocation) {
		if (flowLocation != null) {
			boolean measured_supply_debit = flowLocation
					.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION);
			boolean measured_extract_debit = flowLocation
					.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION);
			if (!measured_supply_debit && !measured_extract_debit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires both a preheated air flow and a heat exchanger shared by several ventilation zones.
	 */
	public boolean isFlowLocationWithAdditionalDebits(FlowLocation flowLocation) {
		if (flowLocation != null
				&& flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED)
				&& flowLocation
						.getAttributeBooleanValue(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ)) {
			return true;
		}
		return false;
	}
	// espace de type sport avec vestiaires (réglementation VL à partir de juin 2014) : efface le type d'utilisation
	public boolean isSpaceVestiaireAfter2014(Space space) {
		// Has a side effect: when the wizard tests a matching space, its utilization type is
		// cleared, so testing the same space again returns false.
		if (space != null) {
			boolean isVestiaire = (space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE)==ElementAttributes.FZ_TYPE_SPORT_VESTIAIRES);
			if (isVestiaire && VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJune2014()) {
				space.clearAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
				return  true;
			}
		}
		return false;
	}

	private boolean isFixationAllUserValueNull(Fixation fixation) {
		// allMatch over the six keys from getFixationElements: a single key with a user value, or
		// one sourced from the library, makes the result false.
		return getFixationElements().stream().allMatch(
				key -> fixation.getValueHandler(key).getUserValue() == null	&& fixation.getValueHandler(key).getSource() != Source.LIBRARY);
	}

	/**
	 * Returns a new mutable list on each call. Its order is the order of the attributes the
	 * fixation wizard entry edits.
	 */
	public static List<IElementAttributes> getFixationElements() {
		return new ArrayList<>(Arrays.asList(ElementAttributes.FIXATION_CROSS_ISOLATION,
				ElementAttributes.FIXATION_IS_SYNTHETIC, ElementAttributes.FIXATION_USE_DEFAULT_VALUES,
				ElementAttributes.NUMBER_OF_FIXATIONS, ElementAttributes.D1, ElementAttributes.FIXATION_SECTION));

	}

	/**
	 * Builds the wizard row name. A fixation with both a wall and an enclosing layer gets its
	 * layer's material names joined by commas, for example "A,B" for two materials, inside the
	 * message together with the wall name. Any other element gets its class's message text, "-"
	 * and its name.
	 */
	public static String getFixationLabelName(AbstractElement element) {
		if (element instanceof Fixation) {
			Paroi paroi = ((Fixation) element).getParoi();
			Layer layer = (((Fixation) element).getOneContextHolder(Layer.class));
			if (paroi != null && layer != null) {
				String materialName = "";
				// Prevents a leading comma; a separator is added only before the second and later
				// names.
				boolean first = true;
				for (Material material : layer.getMaterials()) {
					if (!first) {
						materialName = materialName + ",";
					}
					materialName = materialName + LayerServices.getMaterialName(material, false, false);
					first = false;
				}
				return Messages.getString("conversionWizard.fixation.material.label", materialName, paroi.getName());
			}
		}
		return Messages.getString(element.getClass().getSimpleName()) + "-" + element.getName();
	}
	
	/**
	 * Returns false whatever converter is passed. getWizardElements calls the no-argument
	 * overload, which reads the field.
	 */
	public boolean isNoSupplyOrExtractWarning(SemanticConverter semanticConverter) {
		return false;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<WizardElement<? extends IElement>>();
		if (isMeasuredDebitWarning()) {
			WizardElement<FlowLocation> wizardElement1 = WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN.getAttribLabel() + ", " +
					ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT.getAttribLabel(), 
					this::isFlowLocationwithMeasuredDebit, FlowLocation.class,
					ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN,
					ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT);
			// Message keys for the info texts shown with the entry; the same key is reused by the
			// values-known entry.
			wizardElement1.addWizardInfoLabel(new WizardInfoLabel("infolabel.please.fix.values"));
		}
		if (isValuesMeasuredAndKnownWarning()) {
			WizardElement<FlowLocation> wizardElement2= WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributes.V_MES_INSUFFL_CONNU.getAttribLabel() + ", " +
					ElementAttributes.V_MES_EXTR_CONNU.getAttribLabel(),
					this::isFlowLocationWithValuesMeasuredAndKnown, FlowLocation.class,
					ElementAttributes.V_MES_INSUFFL_CONNU,
					ElementAttributes.V_MES_EXTR_CONNU);
			wizardElement2.addWizardInfoLabel(new WizardInfoLabel("infolabel.please.fix.values"));
		}
		if (isNoSupplyOrExtractWarning()) {
			WizardElement<FlowLocation> wizardElementPointType= WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION.getAttribLabel(),
					this::isFlowLocationWithNoSupplyOrExtract, FlowLocation.class,
					ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION);
		    wizardElementPointType.addWizardInfoLabel(new WizardInfoLabel("infolabel.please.fix.values.type.point"));
		}
		if (isAdditionalDebits()) {
			WizardElement<FlowLocation> wizardElementAdditionalDebits = WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN.getAttribLabel() + ", " +
					ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT.getAttribLabel(),
					this::isFlowLocationWithAdditionalDebits, FlowLocation.class,
							ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN,
							ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT);
			wizardElementAdditionalDebits.addWizardInfoLabel(new WizardInfoLabel("infolabel.additional_debits"));
		}
		// mise à jour des champs de certains fz de type sport avec vestiaires
		if (isFzTypeSportVestiaires()) {
			// The returned entry is not kept, so this entry gets no info label. Its predicate also
			// clears the type of the spaces it selects.
			WizardElementService.getInstance().addElementToWizard(wizardElements,
					Messages.getString("wizard.message.fzTypeSportVestiaires"), this::isSpaceVestiaireAfter2014, Space.class,
					ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
		}
		// mise à jour de certains champs de fixations 
		if (isFixationToBeShown()) {
			WizardElement<Fixation> wizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("Fixations"),
					this::isFixationEmpty, Fixation.class, getFixationElements().toArray(new IElementAttributes[0]));
			WizardInfoLabel wizardInfoLabel = new WizardInfoLabel("Fixations.mecanichalfixations" , 1);
			wizardElement.addWizardInfoLabel(wizardInfoLabel );
			wizardElement.addWizardInfoLabel(new WizardInfoLabel("FixationsByDefaultMaterialInfo"));
			// Rows of this entry are named through getFixationLabelName instead of the default
			// naming.
			wizardElement.setLabelNameFunction((element)->SemanticConverter_10_8_0.getFixationLabelName(element));

		}
		return wizardElements;
	}

	/**
	 * Runs after the per-element pass; the database conversion is limited to MixedProductionSystem
	 * elements.
	 */
	@Override
	public void afterExecute() {
		// conversion en base des "MixedProductionSystem"
		executeProjectDBConversion(Collections.singletonList(MixedProductionSystem.class));
	}

	public boolean isMeasuredDebitWarning() {
		return measuredDebitWarning;
	}

	public boolean isValuesMeasuredAndKnownWarning() {
		return valuesMeasuredAndKnownWarning;
	}
	public boolean isNoSupplyOrExtractWarning() {
		return noSupplyOrExtractWarning;
	}

	public boolean isFzTypeSportVestiaires() {
		return fzTypeSportVestiaires;
	}

	public boolean isAdditionalDebits() {
		return additionalDebits;
	}

	public boolean isFixationToBeShown() {
		return fixationToBeShown;
	}

	/**
	 * executeOnce only ever passes true to these setters, so within one converter instance a
	 * raised flag stays raised unless a caller resets it.
	 */
	public void setMeasuredDebitWarning(boolean measuredDebitWarning) {
		this.measuredDebitWarning = measuredDebitWarning;
	}

	public void setValuesMeasuredAndKnownWarning(boolean valuesMeasuredAndKnownWarning) {
		this.valuesMeasuredAndKnownWarning = valuesMeasuredAndKnownWarning;
	}

	public void setNoSupplyOrExtractWarning(boolean noSupplyOrExtractWarning) {
		this.noSupplyOrExtractWarning = noSupplyOrExtractWarning;
	}

	public void setFzTypeSportVestiaires(boolean fzTypeSportVestiaires) {
		this.fzTypeSportVestiaires = fzTypeSportVestiaires;
	}

	public void setAdditionalDebits(boolean additionalDebits) {
		this.additionalDebits = additionalDebits;
	}

	public void setFixationToBeShown(boolean fixationToBeShown) {
		this.fixationToBeShown = fixationToBeShown;
	}

	

}
