/*
 * Removes invalid grouped walls and recreates the duplicates of their originals, drops zone walls
 * that no longer belong to the project, and applies the period correction to RB projects.
 * allParois carries state between calls: the Project visit fills it and later FunctionalZone
 * visits read it, so the Project must be visited before any zone.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_12_5_0 extends SemanticConverter {

	private final CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();
	
	private List<Paroi> allParois;
	
	@Override
	public Object executeOnce(final IContextHolder element, final Object... params) {
		if (element instanceof Project) {
			// The list is taken before the removals below, so walls removed here still count as
			// known to the zone check and are not removed a second time.
			allParois = AbstractElementUtil.getAllElement(element, Paroi.class);
			List<Paroi> paroisToRefresh = new ArrayList<>();
			allParois.stream()
					.filter(paroi -> paroi.getService().isInvalidGroupedParoi())
					.forEach(paroi -> {
						coreServices.removeParoi(paroi);
						Paroi originalParoi = (Paroi) ((IGroupedElement) paroi).getOriginal();
						if (!(originalParoi instanceof IGroupedElement) && !(originalParoi instanceof IParoiContainer)) {
							// Originals that are themselves grouped or that contain walls are
							// skipped.
							paroisToRefresh.add(originalParoi);
						}
					});
			// Duplicates are recreated only after every invalid copy has been removed.
			paroisToRefresh.forEach(paroi -> paroi.getElementGroup().recreateDuplicates());
		}
		if (element instanceof final FunctionalZone functionalZone) {
			functionalZone.getParois().stream()
					.filter(paroi -> !allParois.contains(paroi))
					.forEach(coreServices::removeParoi);
		}
		
		if(element instanceof final Project prj && prj.isRB()) {
			PermisRequestDateUtil.executePeriodCorrection(prj);
		}

		return null;
	}

	public CoreServices getCoreServices() {
		return coreServices;
	}

	public List<Paroi> getAllParois() {
		return allParois;
	}

	public void setAllParois(List<Paroi> allParois) {
		this.allParois = allParois;
	}
}
