/*
 * Converts projects in two phases that share the inSituMaterialPresent flag. executeOnce is called
 * once per element: it raises the flag when a material shows in-situ attributes, detaches
 * solar-panel producers from their envelope, drops ventilator links to energetic sectors no longer
 * in the project, and corrects functional-zone addresses on the project. getWizardElements must
 * run after the element pass, because it reads the flag to decide whether to offer a wizard step
 * for the in-situ attributes of those materials.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ISolarPanelContainer;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.AdministrationServices;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_11_0_3 extends SemanticConverter {
	
	/**
	 * Starts false, and executeOnce only ever sets it to true, so a single matching material keeps
	 * it raised for the rest of the run.
	 */
	Boolean inSituMaterialPresent = false;

	public SemanticConverter_11_0_3() {
	}


	@Override
	public Object executeOnce(IContextHolder iContextHolder, Object... params) {
		
		if (iContextHolder instanceof Material) {
			Material material = ((Material) iContextHolder);
			if (material.getService().inSituAttributesVisible()) {
				setInSituMaterialPresent(true);
			}
		}
		
		// Detach photovoltaic systems from their envelope
		if(iContextHolder instanceof ProjectProducers) {
			// Each producer found as an ISolarPanelContainer is cast to AbstractSystem, so every
			// such producer must extend it.
			for (ISolarPanelContainer photovoltaicSystem : ((ProjectProducers)iContextHolder).getProducers(ISolarPanelContainer.class)) { 
				((AbstractSystem)photovoltaicSystem).setEnvelope(null);
			}
		}
		
		// remove from the ventilators the EnergeticSectors that are no longer in the project
		if(iContextHolder instanceof ProjectTechnicalEquipmentsNode) {
			// Gathered once per node and used as the reference set for every ventilator below; the
			// membership test relies on the list's contains, that is, on equals.
			List<EnergeticSector> allEnergeticSectors = AbstractElementUtil.getAllElement(((ProjectTechnicalEquipmentsNode)iContextHolder).getProject(), EnergeticSector.class);
			for (VentilationSystemProducer producer : ((ProjectTechnicalEquipmentsNode)iContextHolder).getProjectProducers().getProducers(VentilationSystemProducer.class)) {
				// Linked spaces are cleaned for each ventilation producer before its ventilators
				// are checked.
				producer.getService().cleanLinkedSpaces();
				List<Ventilator> ventilators = producer.getVentilators();
				for (Ventilator ventilator : ventilators) {
					for (EnergeticSector energeticSector :ventilator.getEnergeticSectorDebits()) {
						if(!allEnergeticSectors.contains(energeticSector)) {
							ventilator.remove(energeticSector);
						}
					}
				}
			}
		}
		
		if(iContextHolder instanceof Project) {
			AdministrationServices.correctFunctionalZonesAdressEntity((Project) iContextHolder);
		}
		
		return null;
	}

	
    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
    	List<WizardElement<? extends IElement>> wizardElements = new ArrayList<WizardElement<? extends IElement>>();

    	// The step lists the materials whose in-situ attributes are visible, asks for the three
    	// in-situ attributes and labels each row with the material label name.
    	if (getInSituMaterialPresent()) {
			WizardElement<Material> wizardElement = WizardElementService.getInstance().addElementToWizard(
					wizardElements, ElementAttributesExtend.F_IN_SITU.getAttribLabel(),
					(Material material) -> material.getService().inSituAttributesVisible(),
					Material.class, new IElementAttributes[] { ElementAttributesExtend.F_IN_SITU,
							ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA,
							ElementAttributesExtend.F_IN_SITU_FORMATION });
			wizardElement.setLabelNameFunction((Material material) -> MaterialServices.getMaterialLabelName(material));	
		} 
		// The list stays empty when no material raised the flag, so no wizard step is added.
		return wizardElements;
	}

	public Boolean getInSituMaterialPresent() {
		return inSituMaterialPresent;
	}


	public void setInSituMaterialPresent(Boolean inSituMaterialPresent) {
		this.inSituMaterialPresent = inSituMaterialPresent;
	}
	
	
	
}
