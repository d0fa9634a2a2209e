/*
 * Corrects project data for this version as each element passes through executeOnce. For a Walloon
 * project it corrects the permit request period. For openings and flow locations it re-rounds
 * user-entered ventilation values to the ventilation scale. For a cold production system inside a
 * cooling installation it clears a compression type that is no longer allowed and records this in
 * a flag. getWizardElements always returns a single shared message entry, whatever the flag says.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ConverterUtils;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

/**
 * FIXME Need to verify that the different methods of the converter are very specifics for the version.
 * If not, they must be moved.
 */
public class SemanticConverter_12_0_1 extends SemanticConverter
{
	/**
	 * Raised when at least one compression type was cleared; it is not read by getWizardElements.
	 */
	public boolean compressionTypeConverted = false;

	@Override
	public Object executeOnce(IContextHolder element, Object... additionalParameter)
	{
		// The correction runs only for RW projects, before any other element is handled by this
		// converter.
		if (element instanceof Project && ((Project) element).isRW())
			//If there is an error in the date, it is corrected
			//If not an exception may be thrown
			PermisRequestDateUtil.executePeriodCorrection( ((Project) element));

		/* Ventilation values are rounded to the ventilation rounding scale */
		if(element instanceof Opening
				|| element instanceof FlowLocation)
		{
			// Every attribute of the element is checked, but only those flagged for ventilation
			// rounding are changed.
			for (final IElementAttributes attribute : ((AbstractElement) element).getAttributes())
			{
				if (AttributeServices.isAttributeToBeRoundedForVentilation(attribute))
				{
					final ValueHandler vh = ((AbstractElement) element).getValueHandler(attribute);

					if (vh != null)
					{
						// Computed or default values are left alone; only values the user typed
						// are re-rounded.
						if (vh.isSetByUser())
						{
							// We round the value only when the value has been edited by the user
							String textValue = vh.getEncodedValue();
							if(textValue != null)
							{
								textValue = textValue.replace(",", ".");
								textValue = textValue.replace("\u00A0", "");
								// A value that becomes empty after cleaning is skipped, so the
								// parse is never given an empty string.
								if(!textValue.isEmpty())
								{
									double flowtotal = ConverterUtils.parseStringToDoubleValue(textValue);
									// The rounded number is stored with the cleaned text as its
									// encoded value.
									final Double val = RoundingService.getRoundedValue(flowtotal, VENTILATION.getRoundingScale());
									((AbstractElement) element).setAttribute(attribute, val, textValue);
								}
							}
						}
					}
				}
			}
		}

		if(element instanceof ColdProductionSystem)
		{
			ColdProductionSystem coldProductionSystem = (ColdProductionSystem) element;
			// Only systems that have an InstallationCooling context are checked.
			if (element.getOneContextHolder(InstallationCooling.class) != null)
			{
				ElementAttributes compressionType = coldProductionSystem.getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
				if(compressionType != null)
				{
					// The type is cleared only outside the 2017 systems rules, and only when it is
					// missing from the generator list allowed for this system.
					if(!VersionDependantValues.getInstance().isSystems2017() &&
							!SystemServices.getGeneratorListForCompressionTypeColdProductionSystem(coldProductionSystem).contains(compressionType))
					{
						coldProductionSystem.clearAttributeValue(ElementAttributes.COMPRESSION_TYPE);
						setCompressionTypeConverted(true);
					}
				}
			}
		}


		return null;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(final Project project)
	{
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		// The message is added every time, even when no compression type was cleared.
		WizardElementService.getInstance().addMessageToWizard(wizardElements, "wizard.vrf.to.be.encoded.shared");
		return wizardElements;
	}

	public boolean isCompressionTypeConverted()
	{
		return compressionTypeConverted;
	}

	public void setCompressionTypeConverted(boolean compressionTypeConverted)
	{
		this.compressionTypeConverted = compressionTypeConverted;
	}

}
