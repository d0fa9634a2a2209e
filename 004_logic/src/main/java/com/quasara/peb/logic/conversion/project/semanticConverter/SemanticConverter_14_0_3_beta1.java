/*
 * Removes invalid grouped parois from a project and rebuilds their duplicates, then strips
 * functional zones of parois missing from the project-wide list. The Project call stores that list
 * in allParois, so a project must go through executeOnce before its zones on the same instance.
 * After the paroi cleanup, a project with isRW() also gets its permit request period corrected.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_14_0_3_beta1 extends SemanticConverter {

	private static final Logger log = LogManager.getLogger(SemanticConverter_14_0_3_beta1.class);

	private final CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();

	private List<Paroi> allParois;

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		if (element instanceof Project) {
			allParois = AbstractElementUtil.getAllElement(element, Paroi.class);
			List<Paroi> paroisToRefresh = new ArrayList<>();
			// Each invalid grouped paroi is removed. Its original is queued only if that original
			// is neither grouped nor a paroi container, and each queued original then rebuilds its
			// group's duplicates.
			allParois.stream().filter(paroi -> paroi.getService().isInvalidGroupedParoi())
					.forEach(paroi -> {
						coreServices.removeParoi(paroi);
						Paroi originalParoi = (Paroi) ((IGroupedElement) paroi).getOriginal();
						if (!(originalParoi instanceof IGroupedElement) && !(originalParoi instanceof IParoiContainer)) {
							paroisToRefresh.add(originalParoi);
						}
					});
			// S'il n'y a pas de "vrai" paroi dans la locale originale étant donné que celle-ci est groupée
			// on recréer les doublons à partir de la paroi originale de la locale,
			// celle-ci sera le copier de corrigée
			paroisToRefresh.forEach(paroi -> paroi.getElementGroup().recreateDuplicates());

			Project project = (Project) element;
			if (project.isRW()) {
				PermisRequestDateUtil.executePeriodCorrection(project);
			}
		}

		//Check the ZF
		if (element instanceof FunctionalZone functionalZone) {
			// Any zone paroi not found in the snapshot taken at the project step is removed.
			functionalZone.getParois().stream()
					.filter(paroi -> !allParois.contains(paroi))
					.forEach(coreServices::removeParoi);
		}

		return null;
	}

}
