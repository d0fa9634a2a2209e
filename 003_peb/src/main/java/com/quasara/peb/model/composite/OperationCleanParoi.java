/*
 * Removes references to one Paroi from radiators, other Paroi elements and constructive nodes in
 * the project tree. doGlobalParoiCleaning runs the operation from the project root.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.NullParoi;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.Radiator;

public class OperationCleanParoi extends OperationUniqueAll {

	private Paroi paroi;
	

	public OperationCleanParoi(Paroi paroi) {
		this.paroi = paroi;
	}

	/**
	 * Remove every reference to the paroi from the element
	 */
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// The check is by identity, so a radiator attached to another Paroi keeps it.
		if (element instanceof Radiator r && paroi == r.getParoi()) {
			r.setParoi(null);
		}

		if (element instanceof Paroi p) {
			// The translucid link is set to null, but the floor link gets a new NullParoi, so
			// getAssociatedFloor stays non-null after cleaning.
			if (paroi == p.getAssociatedECNTranslucidParoi()) {
				p.setAssociatedECNTranslucidParoi(null);
			}
			if (paroi == p.getAssociatedFloor()) {
				p.setAssociatedFloor(new NullParoi());
			}
		}
		// Linear and punctual constructive nodes get remove called without first checking whether
		// they hold the Paroi.
		if (element instanceof LinearConstructiveNodeSegment segment) {
			segment.remove(paroi);
		}
		if (element instanceof PunctualConstructiveNode pcn) {
			pcn.remove(paroi);
		}
		return null;
	}

	public static void doGlobalParoiCleaning(Paroi paroi) {
		OperationCleanParoi op = new OperationCleanParoi(paroi);
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}

}
