/*
 * Converts heat production systems, replicators, layers, distributors, wood material fractions and
 * buildings during project conversion, one element at a time through executeOnce. A project is
 * taken from the EnergyStructureModel singleton when the converter is built, and it is used to
 * match library heat production systems against synchronised mixed systems. Buildings whose
 * construction year differs from that of all their functional zones raise
 * isDateConstructToBeShown, which getWizardElements reads afterwards. afterExecute then runs the
 * project database conversion for material fractions and mixed production systems.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class SemanticConverter_11_1_0 extends SemanticConverter {

	public boolean isDateConstructToBeShown = false;
	/**
	 * Captured once at construction. The null check in executeOnce turns off the library lookup
	 * when this is null, and setProject can replace it.
	 */
	private Project project = EnergyStructureModel.getInstance().getProject();
	
	public SemanticConverter_11_1_0() {
	}

	@Override
	public Object executeOnce(IContextHolder iContextHolder, Object... params) {
		List<Object> options = new ArrayList<>();
		// The params are copied so the first one can be tested as a source option; null params
		// behave like an empty list.
		if (params != null) {
			options.addAll(Arrays.asList(params));
		}
		if (iContextHolder instanceof HeatProductionSystem) {
			
			HeatProductionSystem heatProductionSystem = (HeatProductionSystem) iContextHolder;
			// The 20 mm isolation answer is filled only while it is still unset, so an existing
			// answer is kept.
			if(heatProductionSystem.getAttributeValue(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM) == null) {
				SystemServices.setThicknessIsolation20mm(heatProductionSystem);
			}
			
			MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();

			if(mixedProductionSystem != null) {
				
				// The cooling answer is copied from the project only when the first option is the
				// project-library source and a project is known. In every other case, active
				// cooling on the mixed system is reset to false.
				if(!options.isEmpty() && options.get(0) == ServiceOptions.SOURCE_PROJECT_LIBRARY && project != null) {
					Optional<MixedProductionSystem> first = AbstractElementUtil.getAllElement(project, MixedProductionSystem.class).stream().filter(system -> {
						
							ReferenceObject reference = system.getReference();
							// A match is a project system whose reference is synchronised with the
							// project and carries the same reference name as this system's mixed
							// system; the first match wins.
							if(reference != null && reference.getReferenceName() != null && reference.isSynchronisedProject() && reference.getReferenceName().equals(mixedProductionSystem.getReferenceName())) {
								return true;
							}
							return false;
						}).findFirst();

					if(first.isPresent() && first.get() != null) {

						MixedProductionSystem system = first.get();
						
						HeatProductionSystem heatProductionSystemNotLibrary = system.getHeating();
						// Cooling is switched on only when the matched system has heating, is used
						// for cooling and its eco-design service shows the active-cooling
						// question. Otherwise, or when no match is found, nothing changes.
						if(heatProductionSystemNotLibrary != null && system.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING) && heatProductionSystemNotLibrary.getEcoDesignService().isActiveCoolingQuestionVisible()) {
							heatProductionSystem.setAttributeValue(ElementAttributesExtend.ACTIVE_COOLING, true);
						}
					}
				}
				else {
					SystemServices.setActiveCooling(mixedProductionSystem, false);
				}
			}
		}
		
		if ((iContextHolder instanceof MixedProductionSystemNode)
				&& !VersionDependantValues.getInstance().isSystems2017()) {

			for (Replicator<MixedProductionSystem> replicator : ((MixedProductionSystemNode) iContextHolder).getReplicators()) {
				MixedProductionSystem reference = replicator.getReference();
				// When the replicator's systems lack its reference and hold exactly one system of
				// the reference's class, that system is swapped for the reference, so systems [A]
				// with reference R become [R]. With zero, two or more candidates, nothing changes.
				if (!replicator.getSystems().contains(reference)) {
					List<? extends MixedProductionSystem> systems = replicator.getSystems(reference.getClass());
					if (systems.size() == 1) {
						replicator.addSystem(reference);
						replicator.remove(systems.get(0));
					}
				}
			}

		}

		if (iContextHolder instanceof Layer) {
			LayerServices.setLayerJointFraction((Layer) iContextHolder);
		}
	
		if(iContextHolder instanceof Distributor) {
			((Distributor)iContextHolder).getService().convertSerieGeneratorQuestion();
		}
		
		if(iContextHolder instanceof MaterialFraction) {
			MaterialFraction materialFraction = (MaterialFraction) iContextHolder;
			Material mat = materialFraction.getMaterial();
			if (mat != null && mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS) {
				Double fraction = materialFraction.getFraction();
				// The fraction is copied into the wood fraction only for wood-derived materials
				// and only when that attribute is still unset. For example, a fraction of 0.2
				// becomes a wood fraction of 0.2.
				if(fraction != null && materialFraction.getAttributeValue(ElementAttributesExtend.BOIS_FRACTION, Double.class) == null) {
					materialFraction.setAttributeValue(ElementAttributesExtend.BOIS_FRACTION, fraction);
				}
			}
		}
		
		if(iContextHolder instanceof Building && isDateConstructDifferent((Building) iContextHolder)) {
			setDateConstructToBeShown(true);
		}
		return null;
	}


	 public boolean isDateConstructDifferent(Building building) {
	    	
	    	// True only for RW buildings in which every functional zone has a construction year
	    	// different from the building's; Objects.equals handles null values. allMatch returns
	    	// true for a building with no zones, and this method also serves as the wizard filter.
	    	return building.isRW() && building.getFunctionalZones().stream().allMatch(functionalZone -> !Objects.equals(functionalZone.getAttributesHolder().getValueHandler(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT).getRealValue(),
	    		    building.getAttributeValue(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT)));			
		}


	@Override
    public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
    	List<WizardElement<? extends IElement>> wizardElements = new ArrayList<WizardElement<? extends IElement>>();

    	if (isDateConstructToBeShown()) {			
			WizardElement<Building> wizardElementBuildingConstruct = WizardElementService.getInstance().addElementToWizard(
					wizardElements, ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT.getAttribLabel(),
					this::isDateConstructDifferent, 
					Building.class, new IElementAttributes[] { ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT });			
			wizardElementBuildingConstruct.addWizardExtraElement("WorkEndDateRW");
		}
		return wizardElements;
	}


	@Override
	public void afterExecute() {
		
		// Material fractions are converted before mixed production systems, each in its own call.
		executeProjectDBConversion(Collections.singletonList(MaterialFraction.class));
		executeProjectDBConversion(Collections.singletonList(MixedProductionSystem.class));
		
	}

	public boolean isDateConstructToBeShown() {
		return isDateConstructToBeShown;
	}
	
	public Project getProject() {
		return project;
	}

	public void setDateConstructToBeShown(boolean isDateConstructToBeShown) {
		this.isDateConstructToBeShown = isDateConstructToBeShown;
	}
	
	public void setProject(Project project) {
		this.project = project;
	}
	
}
