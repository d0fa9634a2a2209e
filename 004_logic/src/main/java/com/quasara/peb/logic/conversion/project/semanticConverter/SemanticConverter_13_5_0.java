/*
 * Carries project data into a newer format while collecting the elements whose new answers are
 * still missing, then builds the conversion wizard sections that ask for them. executeOnce takes
 * elements one at a time. It strips a classified-building note from the administration's
 * attachments, copies a paroi's old U requirement answer into the new-or-renewed attribute, and
 * rebuilds each layer's options and fixation fields. Under the VL regulation from 2023 on, it also
 * queues functional zones, external heat supply systems and ET heat production systems that lack
 * answers. The queued lists and the paroi flag are what the filter methods and getWizardElements
 * read, so the wizard reflects only elements already passed to executeOnce.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SemanticConverter_13_5_0 extends SemanticConverter {

	/**
	 * Set to true once any paroi visited without a U requirement value needs the new-or-renewed
	 * question, and stays true afterwards.
	 */
	public boolean paroiHasUExigence;
	/**
	 * Filled by executeOnce, from 2023 on, with external heat supply systems lacking the
	 * energy-efficient district heating answer; read by mixedProductionSystemNeedsToBeShown.
	 */
	List<MixedProductionSystem> mixedProductionSystemsToConvert = new ArrayList<>();
	/**
	 * Filled with functional zones that take part in renewal under the 2023 renewable energy rule
	 * but lack either participation answer; read by functionalZoneNeedsToBeShown.
	 */
	List<FunctionalZone> functionalZonesToConvert = new ArrayList<>();
	/**
	 * Holds ET heat production systems whose three heat pump questions are all shown and editable
	 * yet all unanswered; read by needToShowInConversionWindow.
	 */
	private List<ET_HeatProductionSystem> etHeatProductionSystemsShownInConversionScreen = new ArrayList<ET_HeatProductionSystem>();
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		if (element instanceof Administration) {
			// remove the attachments of the classified building note
			List<Attachment> attachments = ((Administration) element).getAttachments();
			// Matching ignores case, and every attachment with that key is removed in one pass.
			attachments.removeIf(attachment -> attachment.getAnnexesKey().equalsIgnoreCase("NOTE_PROJECTINFO_CLASSIFIED_BUILDING_RBC"));
		}

		if (element instanceof Paroi) {

			Paroi paroi = (Paroi) element;
			// An old answer is carried over into PAROI_NEW_OR_RENEWED, so such a paroi never
			// raises the flag; only parois without it are tested for the wizard question.
			if (paroi.getAttributeValue(ElementAttributes.PAROI_HAS_U_EXIGENCE) != null) {
				paroi.setAttributeValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, paroi.getAttributeValue(ElementAttributes.PAROI_HAS_U_EXIGENCE));
			} else {
				// Because || short-circuits, needsToBeShownParoiNewOrRenew is no longer evaluated
				// once the flag is true.
				setParoiHasUExigence(isParoiHasUExigence() || needsToBeShownParoiNewOrRenew(paroi));
			}
		}

		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
			if (element instanceof FunctionalZone) {
				FunctionalZone functionalZone = (FunctionalZone) element;
				// Queued when the zone falls under the 2023 renewable energy rule, has renewal
				// participation set, and lacks at least one of the two answers; for example,
				// conditions answered but amount null still queues it.
				if (functionalZone.isVLRenewableEnergy2023() 
						&& functionalZone.getAttributeBooleanValue(ElementAttributes.RENEWAL_PARTICIPATION)
						&& (functionalZone.getAttributeValue(ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS) == null
						|| functionalZone.getAttributeValue(ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO) == null)) {
					functionalZonesToConvert.add(functionalZone);
				}
			}

			if (element instanceof MixedProductionSystem) {
				MixedProductionSystem mixedProductionSystem = (MixedProductionSystem) element;
				// Only external heat supply systems count; one that already holds any district
				// heating answer, false included, is left out.
				if (mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE,
						ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY
						&& mixedProductionSystem.getAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENT_DISTRICT_HEATING) == null) {
					mixedProductionSystemsToConvert.add(mixedProductionSystem);

				}
			}
		}

		if (element instanceof Layer) {
			Layer layer = (Layer) element;
			// Both steps run for every layer, whatever the regulation version.
			layer.getOptionHandler().createOptions();
			layer.getService().convertFixationsFieldsForCheckboxTabDisplayWhenMechanicalFixationIsApplicable();
		}

		// Under the 2023 VL rule a system is queued in two stages: all three heat pump questions
		// must first be visible and editable per the attribute dependency, then all three must
		// still be unanswered. With one question hidden, or all visible but one answered, it is
		// not queued.
		if (element instanceof ET_HeatProductionSystem && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
			AttributeDependency<ET_HeatProductionSystem> etHeatProductionSystemAttributeDependency =
					AttributeDependency.attributeDependencyFactory((ET_HeatProductionSystem) element);
			// A null dependency from the factory means the system is skipped.
			if (etHeatProductionSystemAttributeDependency != null) {
				boolean needsConversion = etHeatProductionSystemAttributeDependency.isVisibleAndEditable(ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED);
				needsConversion &= etHeatProductionSystemAttributeDependency.isVisibleAndEditable(ElementAttributesExtend.ET_HEATPUMP_LESS_THAN_15_YEARS_OLD);
				needsConversion &= etHeatProductionSystemAttributeDependency.isVisibleAndEditable(ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT);
				if(needsConversion) {
					// This assignment overwrites the visibility result, which is already known to
					// be true inside this branch.
					needsConversion = ((ET_HeatProductionSystem)element).getAttributeValue(ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED) == null;
					needsConversion &= ((ET_HeatProductionSystem)element).getAttributeValue(ElementAttributesExtend.ET_HEATPUMP_LESS_THAN_15_YEARS_OLD) == null;
					needsConversion &= ((ET_HeatProductionSystem)element).getAttributeValue(ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT) == null;
					if(needsConversion) {
						etHeatProductionSystemsShownInConversionScreen.add(((ET_HeatProductionSystem)element));
					}
				}
			}
		}
		return null;
	}

	/**
	 * Used both in executeOnce to raise the flag and as the wizard filter; a paroi qualifies only
	 * if it is VL, has no new-or-renewed answer yet, and ParoiClassifier says the question
	 * applies.
	 */
	public boolean needsToBeShownParoiNewOrRenew(Paroi paroi) {
		return paroi.isVL() && paroi.getAttributeValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED) == null
				&& ParoiClassifier.isNewParoiQuestionToBeAsked(paroi);
	}

	public boolean mixedProductionSystemNeedsToBeShown(MixedProductionSystem mixedProductionSystem) {
		return mixedProductionSystemsToConvert.contains(mixedProductionSystem);
	}

	public boolean functionalZoneNeedsToBeShown(FunctionalZone functionalZone) {
		return functionalZonesToConvert.contains(functionalZone);
	}

	public boolean needToShowInConversionWindow(ET_HeatProductionSystem etHeatProductionSystem) {
		return etHeatProductionSystemsShownInConversionScreen.contains(etHeatProductionSystem);
	}
	
	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {

		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		// Only this section depends on a flag; the three below are always added, and their filters
		// match nothing when their lists are empty.
		if (isParoiHasUExigence()) {

			WizardElement<Paroi> wizardElementNewOrRenewVL = WizardElementService.getInstance().addElementToWizard(wizardElements,
					Messages.getString("wizard.paroi.new.or.renew"), this::needsToBeShownParoiNewOrRenew, Paroi.class,
					new IElementAttributes[] { ElementAttributes.PAROI_HAS_U_EXIGENCE });
			// The first volume's sector gives building, functional zone and ventilation zone for
			// the label; a paroi with no volumes makes next() throw.
			wizardElementNewOrRenewVL.setLabelNameFunction(paroi -> {
				Set<Volume> v = paroi.getVolumes();
				EnergeticSector es = v.iterator().next().getEnergeticSector();
				VentilationZone vz = es.getVentilationZone();
				FunctionalZone fz = vz.getFunctionalZone();
				Building b = es.getBuilding();

				return String.format("%s - %s - %s - %s - %s - %s",
					Messages.getString("ConstructiveNodes.column.paroi.environment"), b, fz, vz, es,
					paroi);});

			wizardElementNewOrRenewVL.addWizardInfoLabel(new WizardInfoLabel("wizard.infolabel.new.or.renew"));
		}

		// Zones queued in executeOnce get the two participation answers as editable fields.
		WizardElementService.getInstance().addElementToWizard(
				wizardElements, Messages.getString("wizard.section.HE_2023.functional_zones"),
				this::functionalZoneNeedsToBeShown, FunctionalZone.class,
				new IElementAttributes[] { ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS,
						ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO });
		
		WizardElementService.getInstance().addElementToWizard(
				wizardElements, Messages.getString("wizard.section.HE_2023.external_heat_suppliers"),
				this::mixedProductionSystemNeedsToBeShown, MixedProductionSystem.class,
				new IElementAttributes[] { ElementAttributesExtend.ENERGY_EFFICIENT_DISTRICT_HEATING });

		// The three heat pump questions tested in executeOnce become the editable fields here.
		WizardElementService.getInstance()
				.addElementToWizard(wizardElements, Messages.getString("wizard.ET_HeatProductionSystems"),
						this::needToShowInConversionWindow,
						ET_HeatProductionSystem.class, new IElementAttributes[] {
								ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED,
								ElementAttributesExtend.ET_HEATPUMP_LESS_THAN_15_YEARS_OLD,
								ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT });

		return wizardElements;
	}
	public boolean isParoiHasUExigence() {
		return paroiHasUExigence;
	}

	public List<MixedProductionSystem> getMixedProductionSystemsToConvert() {
		return mixedProductionSystemsToConvert;
	}

	public List<FunctionalZone> getFunctionalZonesToConvert() {
		return functionalZonesToConvert;
	}

	public List<ET_HeatProductionSystem> getEtHeatProductionSystemsShownInConversionScreen() {
		return etHeatProductionSystemsShownInConversionScreen;
	}

	public void setParoiHasUExigence(boolean paroiHasUExigence) {
		this.paroiHasUExigence = paroiHasUExigence;
	}

	/**
	 * The setters replace the list objects, so the filters consult whatever list was set last.
	 */
	public void setMixedProductionSystemsToConvert(List<MixedProductionSystem> mixedProductionSystemsToConvert) {
		this.mixedProductionSystemsToConvert = mixedProductionSystemsToConvert;
	}

	public void setFunctionalZonesToConvert(List<FunctionalZone> functionalZonesToConvert) {
		this.functionalZonesToConvert = functionalZonesToConvert;
	}

	public void setEtHeatProductionSystemsShownInConversionScreen(
			List<ET_HeatProductionSystem> etHeatProductionSystemsShownInConversionScreen) {
		this.etHeatProductionSystemsShownInConversionScreen = etHeatProductionSystemsShownInConversionScreen;
	}
}
