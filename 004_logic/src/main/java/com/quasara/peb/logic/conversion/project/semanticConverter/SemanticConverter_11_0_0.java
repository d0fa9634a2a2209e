/*
 * Runs a per-element semantic conversion of a loaded project and then builds the wizard entries
 * that ask the user for data the conversion could not fill in. executeOnce is called for each
 * element. It fixes some data in place: it cleans replicator links on production systems, inverts
 * the pipe-network isolation flag and swaps DRT fixation materials for library materials. For
 * other kinds of missing or doubtful data it raises public boolean flags, and executeOnce only
 * ever sets these to true. getWizardElements later reads the flags, so it must run after the
 * elements have been visited; each raised flag adds one WizardElement that pairs an element type,
 * a selection predicate from this class and the attributes to edit.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.GenericEmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.ref.RefMaterial;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SemanticConverter_11_0_0 extends SemanticConverter {

	/**
	 * The already converted element (Pipe network)
	 */
	private Set<PipeNetwork> alReadyConverted = new HashSet<>();

	/**
	 * Version the project had when conversion began; executeOnce compares it with "10.5.2" to
	 * choose between inverting the isolation value silently and raising the wizard flag for it.
	 */
	String StartOfConversionVersion = null;

	/**
	 * This and the following public flags are the only link between executeOnce and
	 * getWizardElements; each one, when true, adds one block to the wizard list.
	 */
	public boolean isWizardCNToBeShown = false;

	public boolean isWizardThetaDesignReturnToBeShown = false;

	public boolean isWizardScopOnToBeShown = false;

	public boolean isWizardSGUEheatToBeShown = false;

	public boolean isWizardVentilatorToBeShown = false;

	public boolean isWizardSolarDestinationToBeShown = false;

	public boolean isWizardUninterruptedIsolationToBeShown = false;

	public boolean isWizardCompressionTypeToBeShown = false;

	public boolean isWizardThicknessToBeShown = false;

	public boolean isStockageDirectToBeShown = false;

	public SemanticConverter_11_0_0(String originalInitialProjectVersion) {
		this.StartOfConversionVersion = originalInitialProjectVersion;
	}

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		// Outside PEN2017 mode, heat and cold production systems lose their replicator link to a
		// mixed production system; the cast assumes both types are AbstractReplicableElement.
		if (!VersionDependantValues.getInstance().isPEN2017()) {
			if (element instanceof HeatProductionSystem || element instanceof ColdProductionSystem) {
				ServicesFacade.getInstance().getSystemServices().cleanReplicatorLinkToMixedProductionSystem((AbstractReplicableElement) element);
			}
		}

		if (element instanceof LinearConstructiveNode && isCombinedCN((LinearConstructiveNode) element)) {
			setWizardCNToBeShown(true);
		}

		if (element instanceof EmissionSystem && isThetaDesignSupplyReturnEmpty((EmissionSystem) element)) {
			setWizardThetaDesignReturnToBeShown(true);
		}

		// A single generator can raise both the SCOP and the SGUE flag, because the two checks are
		// independent.
		if(element instanceof IGenerator) {
			if (isScopOnEmpty((IGenerator) element)) {
				setWizardScopOnToBeShown(true);
			}
			if (isSGueHeatEmpty((IGenerator) element)) {
				setWizardSGUEheatToBeShown(true);
			}	
		}

		if (element instanceof Ventilator) {
			Ventilator ventilator = (Ventilator) element;
			// Only non-residential ventilators are checked, and shared ones only in Systems2017
			// mode; for example, a shared non-residential ventilator outside that mode is skipped
			// before its ventilation system is ever read.
			if (ventilator.isNonResidential() && (!ventilator.isShared() || VersionDependantValues.getInstance().isSystems2017())) {
				final IVentilationSystem ventilationSystemReference = ventilator.getVentilationSystemReference();
				IElementAttributes calcType = (IElementAttributes) ventilationSystemReference.getAttributeValue(
						ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);

				// The wizard is needed only when the linked ventilation system uses the detailed
				// calculation and at least one visible ventilator attribute is unset.
				if (calcType == ElementAttributes.DETAILED_CALCUL && isVentilatorAttributesEmpty(ventilator)) {
					setWizardVentilatorToBeShown(true);
				}
			}
		}

		if (element instanceof SolarEnergySystem && isSolarEnergyDestinationEmpty((SolarEnergySystem) element)) {
			setWizardSolarDestinationToBeShown(true);
		}

		if (element instanceof PipeNetwork) {
			PipeNetwork pipeNetwork = (PipeNetwork) element;
			// Conversions that started at 10.5.2 or earlier get their stored value inverted; for
			// example, a start of "10.5.0" takes this branch, while "11.0.0" raises the wizard
			// flag instead.
			if(ServicesFacade.getInstance().getCoreServices().isEarlierOrSameSoftwareVersion(getStartOfConversionVersion(), "10.5.2")) {
				if (!alReadyConverted.contains(pipeNetwork)) {
					// Only a value the user actually entered is inverted, so a user value of true
					// becomes false; a network with no user value keeps its default.
					if (pipeNetwork.getValueHandler(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS) != null && 
							pipeNetwork.getValueHandler(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS).getUserValue()!= null ) { // Only attributes already set
						pipeNetwork.setAttributeValue(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS, 
								!(pipeNetwork.getAttributeBooleanValue(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS)), new Source[0]);
					}
					// The network is recorded even when nothing was inverted, so it is never
					// reconsidered in this conversion.
					alReadyConverted.add(pipeNetwork);
				}
			}else {
				setWizardUninterruptedIsolationToBeShown(true);
			}
		}

		// This check only detects the air-air or water-air conditioner types; the value is cleared
		// later by isCompressionTypeDeduplicatedAndClear, when the wizard evaluates its predicate.
		if (element instanceof ColdProductionSystem && isCompressionTypeDeduplicated((ColdProductionSystem) element)) {
			setWizardCompressionTypeToBeShown(true);
		}

		if (element instanceof Fixation) {
			Fixation fixation = (Fixation)element;
			// A fixation whose material is a MaterialDRT with a source link gets a new Material
			// built from the reference material found by that link; no flag is raised, so the user
			// is not asked about this change.
			if (fixation.getMaterial() instanceof MaterialDRT   && fixation.getMaterial().getSourceLink() != null  ) {
				MaterialServices matServ = new MaterialServices();
				RefMaterial refMat = matServ.getRefMaterial(fixation.getMaterial().getSourceLink());
				fixation.setMaterial(new Material(refMat));
			}
		}

		if (element instanceof HeatProductionSystem) {
			if (isStockageDirectEmpty((HeatProductionSystem) element)) {
				setStockageDirectToBeShown(true);
			}
		}

		// The result carries no information; all effects are the element changes and flag updates
		// above.
		return null;
	}

	/**
	 * Returns false when the node type is unset, because null never equals the combined constant.
	 */
	public boolean isCombinedCN(LinearConstructiveNode iElement) {
		ElementAttributes nodeTypeValue = iElement
				.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class);
		return nodeTypeValue == ElementAttributes.CN_NODE_TYPE_COMBINE;
	}

	public boolean isThetaDesignSupplyReturnEmpty(EmissionSystem iElement) {
		return iElement.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN) == null;
	}

	/**
	 * An attribute that isVisibleForAD reports as hidden is not treated as missing, so only unset
	 * values the user could see raise the SCOP wizard.
	 */
	public boolean isScopOnEmpty(IGenerator element) {
		return isVisibleForAD(element, ElementAttributesExtend.SCOP_ON_ENCODING)
				&& element.getAttributeValue(ElementAttributesExtend.SCOP_ON_ENCODING) == null;
	}

	/**
	 * Uses the same visibility-then-null rule as isScopOnEmpty, applied to the SGUE heat encoding.
	 */
	public boolean isSGueHeatEmpty(IGenerator element) {
		return isVisibleForAD(element, ElementAttributesExtend.SGUE_HEAT_ENCODING)
				&& element.getAttributeValue(ElementAttributesExtend.SGUE_HEAT_ENCODING) == null;
	}

	/**
	 * Visibility is worked out through an attribute dependency built on a fresh editor context for
	 * this ventilator; the result is true if either the supply/extract value or the
	 * external/recycled value is visible and unset.
	 */
	public boolean isVentilatorAttributesEmpty(Ventilator iElement) {
		final EditorContext editorContext = new EditorContext(iElement, false, true);
		final AttributeDependency<AbstractElement> attributeDependency = AttributeDependency.attributeDependencyFactory(
				iElement, editorContext);

		return (attributeDependency.isVisible(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT) && iElement
				.getAttributeValue(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT) == null)
				|| (attributeDependency.isVisible(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED) && iElement
						.getAttributeValue(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED) == null);
	}

	/**
	 * Used as the wizard predicate, so evaluating it also clears a matching compression type; a
	 * second call on the same system then returns false, because the cleared value matches neither
	 * constant.
	 */
	public boolean isCompressionTypeDeduplicatedAndClear(ColdProductionSystem iElement) {
		if (isCompressionTypeDeduplicated(iElement)) {
			iElement.clearAttributeValue(ElementAttributes.COMPRESSION_TYPE);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An unset compression type gives false; only the two conditioner values count as
	 * deduplicated.
	 */
	public boolean isCompressionTypeDeduplicated(ColdProductionSystem coldProductionSystem) {
		ElementAttributes compressionType = coldProductionSystem
				.getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
		if (compressionType == ElementAttributes.COMPRESSION_TYPE_CONDITIONER_AIR_AIR
				|| compressionType == ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR) {
			return true;
		}
		return false;
	}

	/**
	 * For name "V1", manufacturer "M" and identifier "X", the result is the localized Ventilator
	 * label plus "-V1(M X)"; with only a manufacturer it ends "(M )" with a trailing space, and
	 * with neither no brackets are added.
	 */
	public static String getVentilatorLabel(Ventilator ventilator) {
		String label = Messages.getString(Ventilator.class.getSimpleName()) + "-" + ventilator.getName();
		if (ventilator.getManufacturer() != null || ventilator.getManufacturerIdentifier() != null) {
			label += "(";
			if (ventilator.getManufacturer() != null) {
				label += ventilator.getManufacturer() + " ";
			}

			if (ventilator.getManufacturerIdentifier() != null) {
				label += ventilator.getManufacturerIdentifier();
			}
			label += ")";
		}
		return label;
	}

	/**
	 * The HTML wrapper lets the label span two lines; the second line is added only when a
	 * circulation pipe container is found and has a name.
	 */
	public static String getUninterruptedIsolationLabel(PipeNetwork pipeNetwork) {
		String label = "<html>" + Messages.getString(PipeNetwork.class.getSimpleName()) + "-" + pipeNetwork.getName();
		CirculationPipeContainer pipeContainer = pipeNetwork.getOneContextHolder(CirculationPipeContainer.class);
		if (pipeContainer != null && pipeContainer.getName() != null) {
			label += "<br>" + Messages.getString(pipeContainer.getClass().getSimpleName()) + "-" + pipeContainer.getName();
		}
		return label + "</html>";
	}

	public boolean isSolarEnergyDestinationEmpty(SolarEnergySystem iElement) {
		return iElement.getAttributeValue(ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION) == null;
	}

	public boolean isStockageDirectEmpty(HeatProductionSystem iElement) {
		return iElement.getAttributeValue(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE) == null;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		if (isWizardCNToBeShown()) {
			// Combined linear nodes are selected by isCombinedCN and the user edits their PSI
			// calculation type; propagation is turned off for this entry.
			WizardElement<LinearConstructiveNode> wizardElementCN = WizardElementService.getInstance()
					.addElementToWizard(wizardElements,
							Messages.getString("CombinedConstructiveNodeComponents"), this::isCombinedCN,
							LinearConstructiveNode.class, ElementAttributes.CN_PSI_CALCULATION_TYPE);
			wizardElementCN.addWizardInfoLabel(
					new WizardInfoLabel("wizard.infolabel.combined.constructive.node.components", 0));
			wizardElementCN.setPropagate(false);
		}

		if (isWizardThetaDesignReturnToBeShown()) {
			WizardElement<EmissionSystem> wizardElement = WizardElementService.getInstance()
					.addElementToWizard(wizardElements, Messages.getString("wizard.message.thetaDesignSupplyReturnWarning"), this::isThetaDesignSupplyReturnEmpty,
							EmissionSystem.class, ElementAttributes.THETA_DESIGN_SUPPLY_RETURN);
			// Emission systems are listed with their functional zone and energetic sector, so that
			// systems sharing a name can be told apart.
			wizardElement.setLabelNameFunction(
					element -> getThetaDesignSupplyLabelName(element));
		}

		if (isWizardScopOnToBeShown()) {
			// Generators selected by isScopOnEmpty are shown with the encoding choice and the SCOP
			// and efficiency values at 35 °C and 55 °C.
			WizardElementService.getInstance().addElementToWizard(wizardElements, 
					ElementAttributesExtend.SCOP_ON_ENCODING.getAttribLabel(), this::isScopOnEmpty, IGenerator.class,
					ElementAttributesExtend.SCOP_ON_ENCODING, ElementAttributesExtend.SCOP_ON_35C,
					ElementAttributesExtend.SCOP_ON_55C, ElementAttributesExtend.ETA_S_35C,
					ElementAttributesExtend.ETA_S_55C);
		}

		if (isWizardSGUEheatToBeShown()) {
			// The SGUE entry adds the part-load values at the four listed outdoor points, for both
			// 35 °C and 55 °C, to the efficiency values.
			WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributesExtend.SGUE_HEAT_ENCODING.getAttribLabel(), this::isSGueHeatEmpty, IGenerator.class,
					ElementAttributesExtend.SGUE_HEAT_ENCODING, ElementAttributesExtend.SGUE_HEAT_35C,
					ElementAttributesExtend.SGUE_HEAT_55C, ElementAttributesExtend.ETA_S_35C,
					ElementAttributesExtend.ETA_S_55C, ElementAttributesExtend.PER_D_MINUS_7_35C,
					ElementAttributesExtend.PER_D_PLUS_2_35C, ElementAttributesExtend.PER_D_PLUS_7_35C,
					ElementAttributesExtend.PER_D_PLUS_12_35C, ElementAttributesExtend.PER_D_MINUS_7_55C,
					ElementAttributesExtend.PER_D_PLUS_2_55C, ElementAttributesExtend.PER_D_PLUS_7_55C,
					ElementAttributesExtend.PER_D_PLUS_12_55C);
		}

		if (isWizardVentilatorToBeShown()) {
			// Besides the two attributes checked by isVentilatorAttributesEmpty, the user also
			// edits maximum power, and a "ventilatorDebitTable" extra element is attached.
			WizardElement<Ventilator> wizardElement_ventilator = WizardElementService.getInstance().addElementToWizard(wizardElements,
					Messages.getString("wizard.ventilator.PEN.title"), this::isVentilatorAttributesEmpty, Ventilator.class,
					ElementAttributes.VENTILATOR_MAX_POWER, ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT,
					ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED);
			wizardElement_ventilator.setLabelNameFunction(
					element -> getVentilatorLabel(element));
			wizardElement_ventilator.addWizardExtraElement("ventilatorDebitTable");
		}

		if (isWizardSolarDestinationToBeShown()) {
			WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION.getAttribLabel(),
					this::isSolarEnergyDestinationEmpty, SolarEnergySystem.class,
					ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION);
		}

		if (isWizardCompressionTypeToBeShown()) {
			// Because the predicate clears the value it matches, every selected cold production
			// system has an empty compression type, which the user must choose again.
			WizardElement<ColdProductionSystem> wizardElement_compression_type = WizardElementService.getInstance()
					.addElementToWizard(wizardElements,
							ElementAttributes.COMPRESSION_TYPE.getAttribLabel(), this::isCompressionTypeDeduplicatedAndClear,
							ColdProductionSystem.class, ElementAttributes.COMPRESSION_TYPE);
			wizardElement_compression_type.addWizardInfoLabel(
					new WizardInfoLabel("wizard.infolabel.compression.type", 0));
		}
		if (isWizardUninterruptedIsolationToBeShown()) {
			// This entry is built without a selection predicate; its flag is raised only for
			// conversions that started after 10.5.2.
			WizardElement<PipeNetwork> wizardElement_uninterrupted_isolation = WizardElementService.getInstance()
					.addElementToWizard(wizardElements,
							ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS.getAttribLabel(), PipeNetwork.class,
							ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS);
			wizardElement_uninterrupted_isolation.setLabelNameFunction(
					element -> getUninterruptedIsolationLabel(element));
		}
		
		//	Periodic interruption of the wall insulation, always added for ParoiType.
		WizardElementService.getInstance().addElementToWizard(wizardElements,
			ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION.getAttribLabel(), ParoiType.class,
			ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION,
			ElementAttributesExtend.VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN,
			ElementAttributesExtend.VOLUME_FRACTION, ElementAttributesExtend.LAMBDA_INTERRUPTION);
		
		if (isStockageDirectToBeShown()) {
			// Heat production systems with an unset direct-storage answer are asked for it
			// together with storage insulation thickness and the condensation question.
			WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE.getAttribLabel(),
					this::isStockageDirectEmpty, HeatProductionSystem.class,
					ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE,
					ElementAttributes.STORAGE_THICKNESS_ISOLATION,
					ElementAttributes.CONDENSATION_QUESTION);

		}
		return wizardElements;
	}

	/**
	 * For a system "E1" in zone "Z" and sector "S", the lines read "… : E1", "… : Z" and "… : S",
	 * each with its localized type label; the zone and sector lines are left out when they are
	 * absent.
	 */
	public static String getThetaDesignSupplyLabelName(EmissionSystem emissionSystem) {
		String label = "<html>" + Messages.getString(GenericEmissionSystem.class.getSimpleName()) + " : " + emissionSystem.getName();
		if (emissionSystem.getFunctionalZone() != null) {
			label += "<br>" + Messages.getString(FunctionalZone.class.getSimpleName()) + " : " + emissionSystem.getFunctionalZone().getName();
		}
		if (emissionSystem.getOneContextHolder(EnergeticSector.class) != null) {
			label += "<br>" + Messages.getString(EnergeticSector.class.getSimpleName()) + " : " + emissionSystem.getOneContextHolder(EnergeticSector.class).getName();
		}
		return label + "</html>";
	}

	public Set<PipeNetwork> getAlReadyConverted() {
		return alReadyConverted;
	}

	public String getStartOfConversionVersion() {
		return StartOfConversionVersion;
	}

	public boolean isWizardCNToBeShown() {
		return isWizardCNToBeShown;
	}

	public boolean isWizardThetaDesignReturnToBeShown() {
		return isWizardThetaDesignReturnToBeShown;
	}


	public boolean isWizardScopOnToBeShown() {
		return isWizardScopOnToBeShown;
	}


	public boolean isWizardSGUEheatToBeShown() {
		return isWizardSGUEheatToBeShown;
	}


	public boolean isWizardVentilatorToBeShown() {
		return isWizardVentilatorToBeShown;
	}


	public boolean isWizardSolarDestinationToBeShown() {
		return isWizardSolarDestinationToBeShown;
	}


	public boolean isWizardUninterruptedIsolationToBeShown() {
		return isWizardUninterruptedIsolationToBeShown;
	}


	public boolean isWizardCompressionTypeToBeShown() {
		return isWizardCompressionTypeToBeShown;
	}


	public boolean isWizardThicknessToBeShown() {
		return isWizardThicknessToBeShown;
	}


	public boolean isStockageDirectToBeShown() {
		return isStockageDirectToBeShown;
	}


	/**
	 * Replacing the set changes which networks count as already inverted, so a network missing
	 * from the new set would be inverted again on its next visit.
	 */
	public void setAlReadyConverted(Set<PipeNetwork> alReadyConverted) {
		this.alReadyConverted = alReadyConverted;
	}


	/**
	 * Changing the version after elements have been visited does not revisit them; it affects only
	 * later executeOnce calls.
	 */
	public void setStartOfConversionVersion(String startOfConversionVersion) {
		StartOfConversionVersion = startOfConversionVersion;
	}


	public void setWizardCNToBeShown(boolean isWizardCNToBeShown) {
		this.isWizardCNToBeShown = isWizardCNToBeShown;
	}


	public void setWizardThetaDesignReturnToBeShown(boolean isWizardThetaDesignReturnToBeShown) {
		this.isWizardThetaDesignReturnToBeShown = isWizardThetaDesignReturnToBeShown;
	}


	public void setWizardScopOnToBeShown(boolean isWizardScopOnToBeShown) {
		this.isWizardScopOnToBeShown = isWizardScopOnToBeShown;
	}


	public void setWizardSGUEheatToBeShown(boolean isWizardSGUEheatToBeShown) {
		this.isWizardSGUEheatToBeShown = isWizardSGUEheatToBeShown;
	}


	public void setWizardVentilatorToBeShown(boolean isWizardVentilatorToBeShown) {
		this.isWizardVentilatorToBeShown = isWizardVentilatorToBeShown;
	}


	public void setWizardSolarDestinationToBeShown(boolean isWizardSolarDestinationToBeShown) {
		this.isWizardSolarDestinationToBeShown = isWizardSolarDestinationToBeShown;
	}


	public void setWizardUninterruptedIsolationToBeShown(boolean isWizardUninterruptedIsolationToBeShown) {
		this.isWizardUninterruptedIsolationToBeShown = isWizardUninterruptedIsolationToBeShown;
	}


	public void setWizardCompressionTypeToBeShown(boolean isWizardCompressionTypeToBeShown) {
		this.isWizardCompressionTypeToBeShown = isWizardCompressionTypeToBeShown;
	}


	public void setWizardThicknessToBeShown(boolean isWizardThicknessToBeShown) {
		this.isWizardThicknessToBeShown = isWizardThicknessToBeShown;
	}


	public void setStockageDirectToBeShown(boolean isStockageDirectToBeShown) {
		this.isStockageDirectToBeShown = isStockageDirectToBeShown;
	}
}
