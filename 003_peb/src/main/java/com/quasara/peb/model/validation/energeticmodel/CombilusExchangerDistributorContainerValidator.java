/*
 * In systems-2017 mode, checks that a combilus exchanger/distributor container serves the same
 * functional zones through its heating installations and its ECS installations. It builds one set
 * of zones per side and compares them, reporting at most one error. When both sides are missing
 * zones, only the ECS error is reported.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validator for Combilus Exchanger Distributor Container.
 * 
 */
public class CombilusExchangerDistributorContainerValidator extends AbstractValidator<CombilusExchangerDistributorContainer> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(CombilusExchangerDistributorContainer combilusExchangerDistributorContainer, IErrors errors) {

        // The lists are read before the version check even though they are only used in
        // systems-2017 mode.
        List<InstallationHeating> installationHeatingList = combilusExchangerDistributorContainer.getContextHolders(InstallationHeating.class);
        List<InstallationECS> installationECSList = combilusExchangerDistributorContainer.getContextHolders(InstallationECS.class);
        
        // Outside systems-2017 mode this validator adds no errors.
        if (VersionDependantValues.getInstance().isSystems2017()) {

            // check that heating and ECS installations concern the same functional zones
            Set<FunctionalZone> concernedFZbyHeating = new HashSet<FunctionalZone>();
            // Sets are used so that several installations in the same zone count once.
            Set<FunctionalZone> concernedFZbyECS = new HashSet<FunctionalZone>();

            for (InstallationHeating heating : installationHeatingList) {
                concernedFZbyHeating.add(heating.getFunctionalZone());
            }
            for (InstallationECS installationsECS : installationECSList) {
                concernedFZbyECS.add(installationsECS.getFunctionalZone());
            }

            // An ECS error is raised when a heating zone has no ECS installation. For example,
            // heating in zones {A, B} with ECS only in {A} fails here.
            if (!concernedFZbyECS.containsAll(concernedFZbyHeating)) {
                errors.extendedRejectValue("ecsDistributor", "missing", Messages.getError("validation.error.ecs.notConnectedToCombilus.sameEPB", combilusExchangerDistributorContainer),
                        combilusExchangerDistributorContainer);
            } else if (!concernedFZbyHeating.containsAll(concernedFZbyECS)) {
                // A heating error is raised only when the ECS side covers every heating zone but
                // also includes extra zones, for example ECS in {A, B} and heating in {A}.
                errors.extendedRejectValue("heatingDistributor", "missing", Messages.getError("validation.error.heating.notConnectedToCombilus.sameEPB", combilusExchangerDistributorContainer),
                        combilusExchangerDistributorContainer);
            }
        }

    }
}
