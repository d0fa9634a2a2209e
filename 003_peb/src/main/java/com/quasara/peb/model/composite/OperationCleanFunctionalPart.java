/*
 * Strips every reference to a set of functional parts from the elements of a model tree.
 * executeOnce tests the element against several types in turn. Containers such as functional
 * parts, zones and constructive nodes remove the part itself. Objects that hold a single location
 * or connection clear it when it is one of the removed parts. Transfer openings whose remote
 * opening lies inside a removed part lose that link. doGlobalFunctionalPartCleaning runs the
 * operation from the project root and skips the walk when the list is empty.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;

import java.util.ArrayList;
import java.util.List;

public class OperationCleanFunctionalPart extends OperationUniqueAll {

	/**
	 * The single-part constructor fills this fresh list; the list constructor replaces it with the
	 * caller's own list, not a copy.
	 */
	private List<FunctionalPart> functionalParts = new ArrayList<>();

	public OperationCleanFunctionalPart(List<FunctionalPart> functionalParts) {
		this.functionalParts = functionalParts;
	}

	public OperationCleanFunctionalPart(FunctionalPart functionalPart) {
		functionalParts.add(functionalPart);
	}

	/**
	 * Remove every reference to the functional parts from the element
	 */
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Remove functionalPart from project
		if (element instanceof FunctionalPart fp) {
			// Each functional part met in the tree is asked to remove every listed part, including
			// a part that is itself being removed.
			for (FunctionalPart functionalPart : functionalParts) {
				fp.remove(functionalPart);
			}
		}

		if (element instanceof PunctualConstructiveNode pcn) {
			for (FunctionalPart functionalPart : functionalParts) {
				// A punctual node holds links to parts, so the link for each part is looked up and
				// that link is removed, not the part.
				pcn.remove(pcn.getFunctionalPartLink(functionalPart));
			}
		}

		if (element instanceof LinearConstructiveNodeSegment lcns) {
			for (FunctionalPart functionalPart : functionalParts) {
				lcns.remove(functionalPart);
			}
		}

		if (element instanceof Zone zone) {
			for (FunctionalPart functionalPart : functionalParts) {
				zone.remove(functionalPart);
				// Besides losing membership, a zone whose location is a removed part gets a null
				// location; the comparison is by identity.
				if (zone.getZoneLocation() == functionalPart) {
					zone.setZoneLocation(null);
				}
			}
		}

		if (element instanceof WaterElement waterElement) {
			for (FunctionalPart functionalPart : functionalParts) {
				// Only a connection that matches a removed part is cleared; any other connection
				// is kept.
				if (waterElement.getConnectedFunctionalPart() == functionalPart) {
					waterElement.setConnectedFunctionalPart(null);
				}
			}
		}
		// Segments, and the Combilus heat exchangers below, each hold a single location reference
		// that is set to null when it is one of the removed parts.
		if (element instanceof Segment segment) {
			for (FunctionalPart functionalPart : functionalParts) {
				if (segment.getFunctionalPartLocation() == functionalPart) {
					segment.setFunctionalPartLocation(null);
				}
			}
		}
		if (element instanceof CombilusHeatExchanger combilusHeatExchanger) {
			for (FunctionalPart functionalPart : functionalParts) {
				if (combilusHeatExchanger.getFunctionalPartLocation() == functionalPart) {
					combilusHeatExchanger.setFunctionalPartLocation(null);
				}
			}
		}
		if (element instanceof TransferOpening transferOpening) {
			// The functional part that encloses the remote opening is found through its context
			// holders, not stored on the opening.
			TransferOpening remoteOpening = transferOpening.getRemoteOpening();
			if (remoteOpening != null) {
				FunctionalPart functionalPart = remoteOpening.getOneContextHolder(FunctionalPart.class);
				// When that enclosing part is being removed, only this side changes: the remote
				// link becomes null and the destination becomes a new NullSpaceVentilation rather
				// than null.
				if (functionalParts.contains(functionalPart)) {
					transferOpening.setRemoteOpening(null);
					transferOpening.setDestination(new NullSpaceVentilation());
				}
			}
		}

		return null;
	}

	public static void doGlobalFunctionalPartCleaning(List<FunctionalPart> functionalParts) {
		// An empty list returns at once without touching the project.
		if (!functionalParts.isEmpty()) {
			doGlobalFunctionalPartCleaning(EnergyStructureModel.getInstance().getProject(), functionalParts);
		}
	}

	/**
	 * This private overload takes any root, so the same walk can start from a holder other than
	 * the project.
	 */
	private static void doGlobalFunctionalPartCleaning(IContextHolder contextHolder, List<FunctionalPart> functionalParts) {
		OperationCleanFunctionalPart op = new OperationCleanFunctionalPart(functionalParts);
		contextHolder.doOperation(op);
	}

}
