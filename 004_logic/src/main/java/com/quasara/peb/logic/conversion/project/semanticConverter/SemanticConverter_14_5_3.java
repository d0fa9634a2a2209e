/*
 * Reruns the permit request date period correction on any visited Project for which isRW() is
 * true; every other element is left untouched, and executeOnce returns null in all cases.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.ref.PermisRequestDateUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_14_5_3 extends SemanticConverter
{
	
	private static final Logger log = LogManager.getLogger(SemanticConverter_14_5_3.class);

	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		if (element instanceof Project)
		{
			Project project = (Project) element;
			if (project.isRW()) PermisRequestDateUtil.executePeriodCorrection(project);
		}		
		return null;
	}
	
}
