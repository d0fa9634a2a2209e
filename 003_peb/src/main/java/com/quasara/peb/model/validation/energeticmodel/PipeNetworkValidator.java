/*
 * Validates a pipe network. It runs the generic element checks and the pump-isolation check. Then,
 * when the enclosing circulation pipe container uses a pipe network, it requires segments and, for
 * RB networks, checks the total segment length against the functional zones served. The container
 * and ET subsystem come from the network's context holders. The zones are gathered from project
 * connections in systems-2017 mode, or from the ECS installation's replicator otherwise. The
 * length rule allows 8 to 12 length units per distinct zone.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.HashSet;
import java.util.List;

public class PipeNetworkValidator extends AbstractValidator<PipeNetwork> {
	@Override
	public void validate(PipeNetwork pipeNetwork, IErrors errors) {

		ExtendedValidationUtils.validateElement(pipeNetwork, errors);

		// Either lookup may return null; a null container skips every segment check, and a null
		// subsystem is handled below.
		CirculationPipeContainer pipeContainer = pipeNetwork.getOneContextHolder(CirculationPipeContainer.class);
		ET_SubSystem etSubSystem = pipeNetwork.getOneContextHolder(ET_SubSystem.class);

		// The service reports pump isolation requested while no circulator is connected, and the
		// error is filed under the isolation attribute.
		if(pipeNetwork.getService().isPumpIsolationWithNoPumpConnected()){
			errors.extendedRejectValue(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION, "missing", Messages.getError("validation.exception.need_at_least_one_circulator"), pipeNetwork);
		}

		if (pipeContainer != null && pipeContainer.withPipeNetwork()) {
			// Empty segments are an error when there is no ET subsystem, or when that subsystem,
			// fetched again by its concrete class, states it meets insulation provisions. A null
			// or false flag skips the error.
			if (pipeNetwork.getSegments().isEmpty() && (etSubSystem == null ||
					 (((ET_SubSystem) pipeNetwork.getOneContextHolder(etSubSystem.getClass())).getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class) != null &&
							 ((ET_SubSystem) pipeNetwork.getOneContextHolder(etSubSystem.getClass())).getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class))
			)) {

				Distributor distributor = pipeNetwork.getDistributor();
				// A distributor whose family has no segment suppresses the error; a missing
				// distributor does not.
				if(distributor == null || distributor.hasSegmentInDistributorFamily()) {
					errors.extendedRejectValue("segments", "missing", Messages.getError("validation.error.pipeNetwork.segments.empty", pipeNetwork), pipeNetwork);
				}
			}

			// The length check runs only for RB networks and still runs when the segment list is
			// empty, where the sum is 0.
			if (pipeNetwork.isRB()) {
				validateSegmentLength(pipeContainer, errors, pipeNetwork);
			}
		}
	}

	/**
	 * Sums segment lengths, skipping unset ones, and collects the distinct functional zones served
	 * into a set. It then requires the sum to lie within 8 to 12 times the zone count, inclusive.
	 * For two zones the bounds are 16 to 24, so 20 passes and 25 is rejected.
	 */
	private void validateSegmentLength(CirculationPipeContainer pipeContainer, IErrors errors, PipeNetwork pipeNetwork) {
		Double sum = Double.valueOf(0);
		for (Segment segment : pipeNetwork.getSegments()) {
			if (segment.getAttributeValue(ElementAttributes.SEGMENT_LENGTH, Double.class) != null) {
				sum += segment.getAttributeValue(ElementAttributes.SEGMENT_LENGTH, Double.class);
			}
		}

		HashSet<FunctionalZone> hashSet = new HashSet<>();
		// In systems-2017 mode, the zones come from every InstallationECS the container reports as
		// connected out, but only if the container is IConnectable.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			if (pipeContainer instanceof IConnectable) {
				ProjectConnectionsService projectConnectionsService = ((IConnectable) pipeContainer).getProjectConnectionsService();
				List<InstallationECS> allConnectedElementsOut = projectConnectionsService.getAllConnectedElementsOut(InstallationECS.class);
				allConnectedElementsOut.forEach(installationECS -> hashSet.add(installationECS.getFunctionalZone()));
			}
		} else {
			if (pipeContainer instanceof InstallationECS) {
				Replicator<InstallationECS> replicator = ((InstallationECS) pipeContainer).getReplicator();
				// Without a replicator, or when connected to a combilus, only the container's own
				// zone counts, and only if it is set.
				if (replicator != null && !((InstallationECS) pipeContainer).isConnectedToCombilus()) {
					List<AbstractReplicableElement> allAttachedElements = replicator.getAllAttachedElements(false);
					// The lambda adds zones unchecked, so a null zone becomes one set entry, since
					// HashSet accepts null.
					allAttachedElements.forEach(installationECS -> hashSet.add(installationECS.getFunctionalZone()));
				} else {
					if (pipeContainer.getFunctionalZone() != null) {
						hashSet.add(pipeContainer.getFunctionalZone());
					}
				}
			}
		}

		int amountFZ = hashSet.size();
		// With no zones found the check is skipped entirely, so an unconnected container never
		// gets a length error.
		if (amountFZ != 0 && (sum < 8 * amountFZ || sum > 12 * amountFZ)) {
			errors.extendedRejectValue(ElementAttributes.SEGMENT_LENGTH, "value_must_be_between",
					Messages.getError("validation.error.pipeNetwork.segments.length", (8 * amountFZ), (12 * amountFZ), sum), pipeNetwork, ErrorType.CERTIFICATE);
		}
	}
}
