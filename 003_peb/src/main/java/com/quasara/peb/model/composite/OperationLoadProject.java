/*
 * Prepares a loaded project model. It clears five report-related attributes on the project
 * information element and removes from each building any paroi type group that has no parois.
 * Because it extends OperationUniqueAll, each element is handled at most once per instance, and it
 * returns null for every element.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.project.ProjectInformation;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OperationLoadProject extends OperationUniqueAll {
	
	  protected static Logger         log      = LogManager.getLogger(OperationLoadProject.class);
	
	  @Override
	  public Object executeOnce(IContextHolder element, Object... params) {

	    if (element instanceof ProjectInformation) {
	      ProjectInformation projectInformation = (ProjectInformation) element;
	      projectInformation.clearAttributeValue(ElementAttributes.ORDER_REPORT_DISPLAY);
	      projectInformation.clearAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_MAIN_INFO);
	      projectInformation.clearAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_MONTHLY_USE);
	      projectInformation.clearAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_PAROI_DETAILS);
	      projectInformation.clearAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_SYSTEM_DETAILS);
	    }

	    // Simplify project by deleting useless paroi type groups
	    if (element instanceof Building) {
	      Building building = (Building) element;
	      // The loop runs over a copy, so building.remove can change the building's own list
	      // without disturbing the iteration.
	      for (ParoiTypeGroup ptg : new ArrayList<>(building.getParoiTypeGroups())) {
	        if (ptg.getParois().isEmpty()) building.remove(ptg);
	      }
	    }

	    return null;
	  }
	
}
