package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Selects heat production systems for the European A energy efficiency question and distributors
 * for the outside water element question. The period correction in this converter applies only to
 * RW projects.
 */
public class SemanticConverter_14_5_0_beta2 extends SemanticConverter
{
	
	private static final Logger log = LogManager.getLogger(SemanticConverter_14_5_0_beta2.class);
	
	/** this value is used to store the HeatProductionSystems that should be displayed in the wizard for the european A energy efficiency. */
	private List<HeatProductionSystem> heatProductionSystemsToDisplayInWizzard = new ArrayList<>();
	private List<CombilusDistributor> combilusDistributors = new ArrayList<>();
	
	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		if (element instanceof HeatProductionSystem)
		{
			HeatProductionSystem heatProductionSystem = (HeatProductionSystem) element;
			// All parts must hold. A null efficiency value or a null CO value excludes the system.
			// Example: before the 2017 systems, a collective system with a parent installation is
			// excluded even when both values are filled in. Once the 2017 systems apply, the last
			// part is always true.
			if (
					//only if needed
					QualitativeRequirementServices.getInstance().needsEuropeanAEnergyEfficiencyVerification(heatProductionSystem) &&
					//only if there's a value of efficiency according decree
					heatProductionSystem.getAttributeValue(ElementAttributes.EFFICIENCY_ACCORDING_DECREE, Double.class) != null && 
					//only if there's a value of CO emission
					heatProductionSystem.getAttributeValue(ElementAttributes.MEET_MAXIMUM_CO_EMISSION, Boolean.class) != null &&
					//only if not versions before 2017
					( VersionDependantValues.getInstance().isSystems2017() ||
					// or if it's not connected to a collective installation
							( heatProductionSystem.getParentInstallation() == null || !heatProductionSystem.isTypeCollectif() ) )
					)
			{
				heatProductionSystemsToDisplayInWizzard.add(heatProductionSystem);
			}
		}
		// The total area is recalculated for every group, whatever the region or version.
		if (element instanceof ParoiTypeGroup)
		{
			((ParoiTypeGroup) element).getGroupService().calculateTotalArea();
		}
		if(element instanceof CombilusDistributor) 
		{
			CombilusDistributor combilusDistributor = (CombilusDistributor) element;
			// Only distributors for which this question applies are touched.
			if (combilusDistributor.shouldAskIfConnectedToUnitOutsideWithE())
			{
				// A true old flag is copied to the 2025 VL attribute. When the old flag is false,
				// the new attribute is left as it is.
				if (combilusDistributor.getAttributeBooleanValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV))
				{
					combilusDistributor.setAttributeValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL, true);
				}
				// The distributor is listed whatever its old flag was, so the user always confirms
				// the new value.
				combilusDistributors.add(combilusDistributor);				
			}
		}
		if (element instanceof Project)
		{
			Project project = (Project) element;
			if (project.isRW()) PermisRequestDateUtil.executePeriodCorrection(project);
		}
		return null;
	}
	
	/**
	 * Checks if the given {@link HeatProductionSystem} needs to be displayed
	 * 
	 * @param heatProductionSystem
	 * @return true if the given {@link HeatProductionSystem}, false otherwise
	 */
	public boolean heatProductionSystemNeedsToBeShownForEuropeanAEnergyEfficiency(HeatProductionSystem heatProductionSystem)
	{
		return heatProductionSystemsToDisplayInWizzard.contains(heatProductionSystem);
	}
	
	/**
	 * Tells whether executeOnce on this instance listed this distributor for the outside water
	 * element question.
	 */
	public boolean combilusDistributorNeedsToBeShown(CombilusDistributor combilusDistributor)
	{
		return combilusDistributors.contains(combilusDistributor);
	}
	
	
	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project)
	{
		// add {@link HeatProductionSystem} that have a value filled in by the user for EFFICIENCY_ACCORDING_DECREE, MEET_MAXIMUM_CO_EMISSION 
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		WizardElementService.getInstance().addElementToWizard(wizardElements,
				ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY.getAttribLabel(), 
				this::heatProductionSystemNeedsToBeShownForEuropeanAEnergyEfficiency,
				HeatProductionSystem.class,
				ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY);

		WizardElement<CombilusDistributor> myElementToWizardWithConditionOnElement = WizardElementService.getInstance().addElementToWizard(wizardElements,
				ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL.getAttribLabel(), 
				this::combilusDistributorNeedsToBeShown,
				CombilusDistributor.class,
				ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL);
		// Only the distributor entry gets this extra wizard element. The efficiency entry has
		// none.
		myElementToWizardWithConditionOnElement.addWizardExtraElement("OutsideWaterElementTab");
		
		return wizardElements;
	}
	
}
