/*
 * Flags functional zones where the detached care home question applies, and defaults that
 * attribute to false for projects first created after 12.5.0. The constructor stores the project's
 * original initial version name, which executeOnce compares with PEB_VERSION_12_5_0 on each
 * functional zone. The flag set during executeOnce drives getWizardElements, which adds the
 * question for the zones that the same check selects.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.PebVersion;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_12_5_2 extends SemanticConverter {
	
	private boolean isUFrameConversionShownInWizard = false;
	List<Frame> framesToDisplayInWizard = new ArrayList<>();
	
	private boolean isDetachedCareHomeMissing = false;
	
	private boolean isSolarSystemConnectionToRemove = false;
	
	/**
	 * The version name the project was first created with, resolved through PebVersion.findEnum on
	 * every functional zone visit.
	 */
	private final String originalInitialProjectVersion;
		
	
	public SemanticConverter_12_5_2(String originalInitialProjectVersion) {
		super();
		this.originalInitialProjectVersion = originalInitialProjectVersion;
	}


	@Override
	public Object executeOnce(final IContextHolder element, final Object... params) {
		
		// The first applicable element sets the flag and nothing here clears it; the applicability
		// check runs before the default below is written.
		if (needsToBeShownInConversionWindowIsDetachedCareHome(element)) {
			setDetachedCareHomeMissing(true);
		}
		
		if (element instanceof final FunctionalZone functionalZone) {
			PebVersion originalProjectVersion = PebVersion.findEnum(originalInitialProjectVersion);
			PebVersion versionWithDefaultDetachedCareHomeValue = PebVersion.PEB_VERSION_12_5_0;
			// Only versions strictly newer than 12.5.0 get the default, and only while the
			// attribute is still null, so a value already set is kept; projects from 12.5.0 or
			// earlier keep the null.
			if (originalProjectVersion.compareTo(versionWithDefaultDetachedCareHomeValue) > 0 && functionalZone.getAttributeValue(ElementAttributesExtend.IS_DETACHED_CARE_HOME, Boolean.class) == null) {
				functionalZone.setAttributeValue(ElementAttributesExtend.IS_DETACHED_CARE_HOME, false);
			}
		}
		
		return null;
	}
	
	
	/**
	 * Returns true only for a FunctionalZone whose service reports the attribute as applicable;
	 * the wizard also uses this as its selection predicate.
	 */
	public boolean needsToBeShownInConversionWindowIsDetachedCareHome(final IContextHolder element) {

		if(element instanceof final FunctionalZone functionalZone) {
			return functionalZone.getService().isDetachedCareHomeApplicable();
		}			

		return false;
	}
	
	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		if (isDetachedCareHomeMissing()) {
			// Matching zones are offered for editing of IS_DETACHED_CARE_HOME, with the localized
			// question as the label.
			WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.IS_DETACHED_CARE_HOME"), this::needsToBeShownInConversionWindowIsDetachedCareHome, FunctionalZone.class, ElementAttributesExtend.IS_DETACHED_CARE_HOME);
		}

		return wizardElements;
	}
	

	public boolean isUFrameConversionShownInWizard() {
		return isUFrameConversionShownInWizard;
	}

	public List<Frame> getFramesToDisplayInWizard() {
		return framesToDisplayInWizard;
	}

	public boolean isDetachedCareHomeMissing() {
		return isDetachedCareHomeMissing;
	}

	public boolean isSolarSystemConnectionToRemove() {
		return isSolarSystemConnectionToRemove;
	}

	public String getOriginalInitialProjectVersion() {
		return originalInitialProjectVersion;
	}


	public void setUFrameConversionShownInWizard(boolean isUFrameConversionShownInWizard) {
		this.isUFrameConversionShownInWizard = isUFrameConversionShownInWizard;
	}


	public void setFramesToDisplayInWizard(List<Frame> framesToDisplayInWizard) {
		this.framesToDisplayInWizard = framesToDisplayInWizard;
	}


	public void setDetachedCareHomeMissing(boolean isDetachedCareHomeMissing) {
		this.isDetachedCareHomeMissing = isDetachedCareHomeMissing;
	}

	public void setSolarSystemConnectionToRemove(boolean isSolarSystemConnectionToRemove) {
		this.isSolarSystemConnectionToRemove = isSolarSystemConnectionToRemove;
	}

}
