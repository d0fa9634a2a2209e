/*
 * Applies the permit request period correction to RB projects and leaves every other element
 * untouched. It also holds a U-frame wizard flag and a frame list that are reached only through
 * their accessors.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.ref.PermisRequestDateUtil;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_12_5_3 extends SemanticConverter {
	
	/**
	 * Starts false and changes only through its setter.
	 */
	private boolean isUFrameConversionShownInWizard;
	List<Frame> framesToDisplayInWizard = new ArrayList<>();
	
	@Override
	public Object executeOnce(final IContextHolder element, final Object... params) {
		if(element instanceof final Project prj && prj.isRB()) {
			PermisRequestDateUtil.executePeriodCorrection(prj);
		}
		return null;
	}

	public boolean isUFrameConversionShownInWizard() {
		return isUFrameConversionShownInWizard;
	}

	/**
	 * Returns the list itself rather than a copy, so a caller that adds frames changes this
	 * converter's list.
	 */
	public List<Frame> getFramesToDisplayInWizard() {
		return framesToDisplayInWizard;
	}

	public void setUFrameConversionShownInWizard(boolean isUFrameConversionShownInWizard) {
		this.isUFrameConversionShownInWizard = isUFrameConversionShownInWizard;
	}

	public void setFramesToDisplayInWizard(List<Frame> framesToDisplayInWizard) {
		this.framesToDisplayInWizard = framesToDisplayInWizard;
	}


}
