/*
 * Runs the generic element checks on a distributor, then reports when its circulator pump
 * container holds no pumps. The pump check is skipped in several cases: any pipe network already
 * reports pump insulation with no pump connected, the transport medium is air only, no pump
 * container is found, or the distributor is an ECS distributor without a pipe network.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class DistributorValidator extends AbstractValidator<Distributor> {

    @Override
    public void validate(Distributor distributor, IErrors errors) {

        ExtendedValidationUtils.validateElement(distributor, errors);

        // Becomes true at the first pipe network that reports pump insulation with no pump
        // connected. The loop stops there, and the missing-pump check below is skipped entirely.
        boolean isValidationAlreadyShown = false;

        for (PipeNetwork pipeNetwork : distributor.getPipeNetworks()) {
            if (pipeNetwork.getService().isPumpIsolationWithNoPumpConnected()) {
                isValidationAlreadyShown = true;
                break;
            }
        }

        if (!isValidationAlreadyShown) {
            if (!distributor.getService().isTransportMediumOnlyAir()) {

                // report missing circulator pumps
                CirculatorPumpContainer circulatorPumpContainer = distributor.getOneContextHolder(CirculatorPumpContainer.class);

                if (circulatorPumpContainer != null) {

                    if (circulatorPumpContainer.getCirculatorPumps().isEmpty()) {

                        if (!(distributor instanceof EcsDistributor && !distributor.withPipeNetwork())) { // Not for ECS distributors without pipe network

                            errors.extendedRejectValueWithHighlight("CirculatorPumps", "CirculatorPump",
                                    Messages.getError("validation.error.circulation.pump.empty", circulatorPumpContainer), circulatorPumpContainer);
                        }
                    }
                }
            }
        }
    }
}
