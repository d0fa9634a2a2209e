package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.systems.HeatPumpService;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Records the air-air heat pump systems whose on-market value gets cleared and the heatings that
 * need test data, so the wizard can ask for both. The lists belong to this instance, so the wizard
 * predicates only match elements this same instance has already seen in executeOnce.
 */
public class SemanticConverter_14_5_0_beta1 extends SemanticConverter
{

	private static final Logger log = LogManager.getLogger(SemanticConverter_14_5_0_beta1.class);
	
	/** this value is used to store the MixedProductionSystems that should be displayed in the wizard.. */
	private List<MixedProductionSystem> mixedProductionSystemsToDisplayInWizzard = new ArrayList<>();
	/** this value is used to store the HeatProductionSystems that should be displayed in the wizard.. */
	private List<HeatProductionSystem> heatProductionSystemsToDisplayInWizzard = new ArrayList<>();
	
	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		if (element instanceof Project)
		{
			Project project = (Project) element;
			// This converter corrects only VL projects. The later converters here apply the same
			// correction to RW and RB projects.
			if (project.isVL()) PermisRequestDateUtil.executePeriodCorrection(project);
		}
		if (element instanceof MixedProductionSystem)
		{
			MixedProductionSystem mixedProductionSystem = (MixedProductionSystem) element;
			// Only systems whose test data is displayed are considered. Any other system keeps its
			// on-market value, even when that value is in the 2013–2017 range.
			if (new HeatPumpService(mixedProductionSystem).isTestDataDisplayed())
			{
				// This is an identity check against that exact constant. A null or any other value
				// leaves the attribute untouched, and the system is not listed for the on-market
				// question.
				if (mixedProductionSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017)
				{
					//when the value is between 01/01/2013 and 31/12/2017 clear it, so that the user will be asked to fill in the real date
					mixedProductionSystem.clearAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
					// A system is listed only after its value has been cleared, so the wizard asks
					// only for values that were actually wiped.
					mixedProductionSystemsToDisplayInWizzard.add(mixedProductionSystem);
				} 
				//always add the heating of the mixedProductionSystem
				heatProductionSystemsToDisplayInWizzard.add(mixedProductionSystem.getHeating());				
			}
		}
		// The cooling flag is reset only when all four conditions hold: the project is VL, the
		// installation is residential, and the flag is currently set. Every other installation
		// keeps its flag as it is.
		if (element instanceof InstallationsTechnic && ((InstallationsTechnic) element).getProject().isVL() && ((InstallationsTechnic) element).isResidential() && ((InstallationsTechnic) element).isInstallationTechCoolingNode())
		{
			((InstallationsTechnic) element).setInstallationTechCoolingNode(false);
		}
		return null;
	}
	
	/**
	 * Checks if the given {@link MixedProductionSystem} needs to be displayed
	 * 
	 * @param mixedProductionSystem
	 * @return true if the given {@link MixedProductionSystem}, false otherwise
	 */
	public boolean mixedProductionSystemNeedsToBeShownForOnMarket(MixedProductionSystem mixedProductionSystem)
	{
		// Looks the system up with equals. A system added twice still gives true, and a system
		// never seen by executeOnce gives false.
		return mixedProductionSystemsToDisplayInWizzard.contains(mixedProductionSystem);
	}
	
	/**
	 * Checks if the given {@link HeatProductionSystem} needs to be displayed, but only in case it's a {@link MixedProductionSystem}
	 * @param heatProductionSystem
	 * @return true if the given {@link HeatProductionSystem}, false otherwise
	 */
	public boolean heatProductionSystemNeedsToBeShownForTestData(HeatProductionSystem heatProductionSystem)
	{
		return heatProductionSystemsToDisplayInWizzard.contains(heatProductionSystem);
	}
	
	/**
	 * Adds the on-market entry before the test-data entry.
	 */
	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project)
	{
		// add MixedProductionSystem, eventually with it's HeatProductionSystem 
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		
		// onmarket PAC AIR AIR
		WizardElementService.getInstance().addElementToWizard(wizardElements,
																ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR.getAttribLabel(), 
																this::mixedProductionSystemNeedsToBeShownForOnMarket,
																MixedProductionSystem.class,
																ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);

		// testdata determined
		WizardElement<HeatProductionSystem> testdateWizardElement = WizardElementService.getInstance()
				.addElementToWizard(wizardElements,
						ElementAttributesExtend.TESTDATA_DETERMINED.getAttribLabel(), 
						this::heatProductionSystemNeedsToBeShownForTestData,
						HeatProductionSystem.class,
						ElementAttributesExtend.TESTDATA_DETERMINED);
		
		// the testdata determined should not be applied on the visible element only
		testdateWizardElement.setApplyOnVisible(false);
		
		return wizardElements;
	}
	
}
