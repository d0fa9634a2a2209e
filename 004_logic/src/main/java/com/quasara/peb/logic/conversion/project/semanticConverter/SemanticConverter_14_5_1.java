package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ConverterUtils;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handles three things: it clears the on-market range and lists systems for the test-data and
 * on-market wizard questions, it rounds user-set ventilation values from MC2022 on, and it maps
 * the 2019 OPEB reason to the plain reason.
 */
public class SemanticConverter_14_5_1 extends SemanticConverter
{

	private static final Logger log = LogManager.getLogger(SemanticConverter_14_5_1.class);
	
	/** this value is used to store the TechnischeEisenHeatProductionSystems that should be displayed in the wizard for the test data. */
	private List<ET_HeatProductionSystem> technischeEisenHeatProductionSystemsForTestData = new ArrayList<>();
	/** this value is used to store the TechnischeEisenHeatProductionSystems that should be displayed in the wizard because the date is between 01/01/2013 and 31/12/2017. */
	private List<ET_HeatProductionSystem> technischeEisenHeatProductionSystemsForOnMarketDate = new ArrayList<>();

	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		/*
		 * in case we have a ET_HeatProductionSystem
		 */
		if (element instanceof ET_HeatProductionSystem)
		{
			ET_HeatProductionSystem technischeEisenHeatProductionSystem = (ET_HeatProductionSystem) element;
			/*
			 * if the HeatService must display the TestData?
			 */
			if (new HeatPumpService(technischeEisenHeatProductionSystem).isTestDataDisplayed())
			{
				/*
				 * if the attribute value is between 01/01/2013 and 31/12/2017.
				 */
				if (technischeEisenHeatProductionSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017)
				{
					/*
					 * clear the attribute value, so that the user will be asked to fill in the real date
					 */
					technischeEisenHeatProductionSystem.clearAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
					// A system is listed only after its value has been cleared, so the wizard asks
					// for the real date only where it was wiped.
					technischeEisenHeatProductionSystemsForOnMarketDate.add(technischeEisenHeatProductionSystem);
				} 
				/*
				 * always add the TechnischeEisenHeatProductionSystem for testdata determined
				 */
				technischeEisenHeatProductionSystemsForTestData.add(technischeEisenHeatProductionSystem);				
			}
		}

		/*
		 * We round all the values related to the Ventilation (Projectfase MC2022)
		 */
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2022())
		{
			// Only these element types are rounded. Each of them must be an AbstractElement,
			// otherwise the casts below throw ClassCastException.
			if(element instanceof Opening || element instanceof FlowLocation || element instanceof AlimentationDuct || element instanceof EvacuationDuct || element instanceof InstallationPreCooling
					|| element instanceof Space || element instanceof HeatExchanger || element instanceof VentilationSystem || element instanceof InstallationsHygienicVentilation)
			{
				for (IElementAttributes e : ((AbstractElement) element).getAttributes())
				{
					// Attributes that are not flagged for ventilation rounding keep their value
					// unchanged.
					if (AttributeServices.isAttributeToBeRoundedForVentilation(e))
					{
						ValueHandler valueHandler = ((AbstractElement) element).getValueHandler(e);
						// Only values entered by the user are rewritten. A missing handler or a
						// value that was not set by the user is skipped.
						if (valueHandler != null && valueHandler.isSetByUser())
						{
							String encodedValue = valueHandler.getEncodedValue();
							if (encodedValue != null)
							{
								encodedValue = encodedValue.replace(",", ".").replace("\u00a0", "");
								if (!encodedValue.isEmpty())
								{
									// Writes only when the rounded value differs from the stored
									// one. The stored text then becomes the normalised string. A
									// parse failure, including NumberFormatException, is logged,
									// the value is left as it is, and the loop moves on to the
									// next attribute.
									try
									{
										// get the parsed double value
										double doubleValue = ConverterUtils.parseStringToDoubleValue(encodedValue);
										// retrieve the value to compare
										Double value = RoundingService.getRoundedValue(doubleValue,
												VENTILATION.getRoundingScale());
										// rewrite when needed
										if (!((AbstractElement) element).getAttribute(e).equals(value))
										{
											((AbstractElement) element).setAttribute(e, value, encodedValue);
										}
									}
									catch (IllegalArgumentException ex)
									{
										// the value could not be parsed, just log
										log.error(
												"could not parse the encoded value for the attribute: {} on element: {}",
												e.getName(), ((AbstractElement) element).getName());
									}
								}
							}
						}
					}
				}
			}
		}
		
		
		if (element instanceof Project)
		{
			Project project = (Project) element;
			// This converter corrects only RB projects.
			if (project.isRB()) PermisRequestDateUtil.executePeriodCorrection(project);
		}
		if (element instanceof OutsidePEBEntity)
		{
			ElementAttributesExtend reason = ((OutsidePEBEntity) element).getAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.class);
			// Only the 2019 reason is remapped. A null reason or any other reason is left
			// unchanged.
			if (reason == ElementAttributesExtend.OPEB_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE_2019)
			{
				((OutsidePEBEntity) element).setAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.OPEB_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE);
			}
		}
		return null;
	}
	
	/**
	 * Checks if the given {@link ET_HeatProductionSystem} needs to be displayed for input of test data
	 * 
	 * @param heatProductionSystem
	 * @return true if the given {@link ET_HeatProductionSystem}, false otherwise
	 */
	public boolean heatProductionSystemNeedsToBeShownForTestData(ET_HeatProductionSystem heatProductionSystem)
	{
		return technischeEisenHeatProductionSystemsForTestData.contains(heatProductionSystem);
	}

	/**
	 * Checks if the given {@link ET_HeatProductionSystem} needs to be displayed for input of the on market date
	 * 
	 * @param heatProductionSystem
	 * @return true if the given {@link ET_HeatProductionSystem}, false otherwise
	 */
	public boolean heatProductionSystemNeedsToBeShownForOnMarketDate(ET_HeatProductionSystem heatProductionSystem)
	{
		return technischeEisenHeatProductionSystemsForOnMarketDate.contains(heatProductionSystem);
	}

	/**
	 * Adds the on-market entry before the test-data entry. The test-data entry is not limited to
	 * visible elements.
	 */
	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project)
	{
		// add ET_HeatProductionSystem for the on market date and the test data
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		
		// onmarket PAC AIR AIR
		WizardElementService.getInstance().addElementToWizard(wizardElements,
																ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR.getAttribLabel(), 
																this::heatProductionSystemNeedsToBeShownForOnMarketDate,
																ET_HeatProductionSystem.class,
																ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);

		// testdata determined
		WizardElement<ET_HeatProductionSystem> testdateWizardElement = WizardElementService.getInstance()
				.addElementToWizard(wizardElements,
						ElementAttributesExtend.TESTDATA_DETERMINED.getAttribLabel(), 
						this::heatProductionSystemNeedsToBeShownForTestData,
						ET_HeatProductionSystem.class,
						ElementAttributesExtend.TESTDATA_DETERMINED);
		
		// the testdata determined should not be applied on the visible element only
		testdateWizardElement.setApplyOnVisible(false);
		
		return wizardElements;
	}

}
