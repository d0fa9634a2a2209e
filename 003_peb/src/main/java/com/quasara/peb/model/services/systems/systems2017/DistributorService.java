/*
 * Answers questions about one distributor inside its project system: whether the transport medium
 * is only air, when the generators-in-series question is shown, editable or forced, which
 * connections are allowed, and which other distributors must be disconnected. Connection data
 * comes from the distributor's ProjectConnectionsService; several checks look at all secondary
 * distributors of the project system, not just this one. getColdDistributorValidationErrors walks
 * the connected mixed production systems once, counting preferential generators and noting cooling
 * kinds, then applies its rules to those results.
 */
package com.quasara.peb.model.services.systems.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.services.AbstractService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class DistributorService extends AbstractService {
    /**
     * Read once from the distributor in the constructor and never refreshed;
     * getOutSideWaterElements instead reads the distributor's project system again on each call.
     */
    private final ProjectSystem projectSystem;
    private final Distributor distributor;

    public DistributorService(Distributor distributor, ServiceOptions... serviceOptions) {
        this.distributor = distributor;
        this.projectSystem = distributor.getProjectSystem();
        this.addServiceOptions(serviceOptions);
    }

    public boolean isTransportMediumOnlyAir() {
        // Only heating and combilus project systems are inspected; any other type, or a null
        // project system, reports false.
        if (projectSystem != null && (projectSystem instanceof HeatingProjectSystem || projectSystem instanceof CombilusProjectSystem)) {
            IElementAttributes fluidType = projectSystem.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, IElementAttributes.class);
            return fluidType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR;
        }
        return false;
    }

    /**
     * Editable only when series generators are possible, more than one mixed production system
     * connects directly here, and none connects to a secondary distributor, which is the case
     * convertSerieGeneratorQuestion forces instead.
     */
    public boolean isInSeriesQuestionEditable() {
        return projectSystem != null &&
                projectSystem.areSerieGeneratorsPossible()
                && isMoreThanOneMPSConnected()
                && !isAtLeastOneMPSConnectedToSecundary();
    }


    /**
     * Uses isAtLeastOneMPSConnectedToSecundary as the trigger.
     */
    public void convertSerieGeneratorQuestion() {
        convertSerieGeneratorQuestion(DistributorService::isAtLeastOneMPSConnectedToSecundary);
    }

    /**
     * Runs only from a non-primary distributor whose project system has a primary distributor. The
     * predicate is tested last, so it is skipped when an earlier condition fails. The flag on the
     * primary is only ever set to true here, never back to false.
     */
    public void convertSerieGeneratorQuestion(Predicate<DistributorService> predicate) {
        if (projectSystem != null &&
                projectSystem.areSerieGeneratorsPossible() &&
                !distributor.isPrimary() &&
                projectSystem.getPrimaryDistributor() != null &&
                predicate.test(this) ) {
            projectSystem.getPrimaryDistributor().setAttributeValue(ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES, true);
        }
    }

    /**
     * Stops at the first secondary distributor that has a directly connected mixed production
     * system. A null project system gives false.
     */
    public boolean isAtLeastOneMPSConnectedToSecundary() {
        if (projectSystem != null) {
            for (Distributor secondaryDistributor : projectSystem.getSecondaryDistributors()) {
                if (!secondaryDistributor.getProjectConnectionsService().getDirectConnectedElementsIn(MixedProductionSystem.class).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMoreThanOneMPSConnected() {
        ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
        List<MixedProductionSystem> mixedProductionSystemList = projectConnectionsService.getDirectConnectedElementsIn(MixedProductionSystem.class);
        // Only direct connections are counted: two systems give true, one or none give false.
        return mixedProductionSystemList.size() > 1;
    }

    /**
     * Always visible on a non-primary distributor. On the primary, it is visible when several
     * mixed production systems connect directly and the project system is series connected, or
     * when any secondary distributor has one.
     */
    public boolean isGeneratorSerieConnected_Column_Visible() {
        return !distributor.isPrimary() ||
                    (isMoreThanOneMPSConnected() && projectSystem != null && projectSystem.isSerieConnected()) ||
                    isAtLeastOneMPSConnectedToSecundary();
    }

    public boolean isGeneratorsConnectedInSeriesQuestionVisible() {
        if (projectSystem != null && projectSystem.areSerieGeneratorsPossible() &&  distributor.isPrimary()){
            // Counts producers of type MixedProductionSystem through getProducers, not through the
            // direct-connection lookup used by isMoreThanOneMPSConnected.
            return isAtLeastOneMPSConnectedToSecundary() ||  distributor.getProjectConnectionsService().getProducers(MixedProductionSystem.class).size() > 1;
        }
        return false;
    }

    /**
     * Rules: at most one preferential generator, and one is required when several are connected.
     * When an external, geocooling or absorption machine system is present, the single
     * preferential generator must be of that kind. That check applies in this priority order, so
     * only the highest present kind is checked.
     */
    public List<ValidationError> getColdDistributorValidationErrors() {
        List<ValidationError> validationErrors = new ArrayList<>();
        MixedProductionSystem prefGen = null;
        boolean geoCoolingPresent = false;
        boolean coolingAbsorptionMachinePresent = false;
        boolean externalCoolingPresent = false;
        int amountOfPrefSystems = 0;
        int amountOfMPS = 0;
        // Selects between the newer and older message keys for the geocooling and absorption
        // errors below.
        boolean isAfter2022 = VersionDependantValues.getInstance().isEqualOrAfterMC2022();

        ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();

        // Uses the all-connected lookup, unlike the direct lookups in the visibility methods.
        List<MixedProductionSystem> allConnectedElementsIn = projectConnectionsService.getAllConnectedElementsIn(MixedProductionSystem.class);

        for (MixedProductionSystem mixedProductionSystem: allConnectedElementsIn){
            // The preference type is read from the first connection to the generator, using this
            // service's own options.
            Connection connection = projectConnectionsService.getFirstConnection(mixedProductionSystem);
            IElementAttributes prefType = connection.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.class, getServiceOptions());

            // Each flag is only recomputed while still false, so it ends up true if any connected
            // generator has that property.
            if (!geoCoolingPresent){
                geoCoolingPresent = mixedProductionSystem.getProducerService(ServiceOptions.SOURCE_CALCULATION).isGeoCooling();
            }
            if (!coolingAbsorptionMachinePresent){
                coolingAbsorptionMachinePresent = mixedProductionSystem.isCoolingAbsorptionMachine();
            }
            if (!externalCoolingPresent){
                externalCoolingPresent = mixedProductionSystem.getCooling().isExternalColdSystem();
            }
            if (prefType == ElementAttributes.GENERATOR_PREFERENTIAL){
                amountOfPrefSystems += 1;
                // prefGen keeps the last preferential generator seen; later rules use it only when
                // exactly one was counted.
                prefGen = mixedProductionSystem;
            }

            amountOfMPS+=1;
            // Tested on every iteration. Once a second preferential generator is met, every later
            // generator also adds an error on its own connection. For example, with preferential,
            // preferential, other, the second and third iterations each add one error.
            if (amountOfPrefSystems > 1){
                validationErrors.add(
                        new ValidationError(
                                connection,
                                ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                                Messages.getError("validation.error.heatSystem.systemPreferentiel.biggerThan"), new Object[]{}
                        )
                );
            }
        }
        // With no generator connected, the error goes on the first downstream cooling installation
        // under the "distributorIn" property; with no cooling installation either, nothing is
        // reported.
        if (allConnectedElementsIn.isEmpty()){
            List<InstallationCooling> coolings = distributor.getProjectConnectionsService().getAllConnectedElementsOut(InstallationCooling.class);
            if (!coolings.isEmpty()) {
                validationErrors.add(
                        new ValidationError(
                                coolings.get(0),
                                "distributorIn",
                                Messages.getError("validation.error.heatSystem.systemPreferentiel.empty"), new Object[]{}
                        )
                );
            }
        }

        // A single generator needs no preference mark; two or more with none marked preferential
        // is an error on the distributor itself.
        if (amountOfPrefSystems == 0 && amountOfMPS > 1){
            validationErrors.add(
                    new ValidationError(
                            distributor,
                            "",
                            Messages.getError("validation.error.heatSystem.systemPreferentiel.empty"), new Object[]{}
                    )
            );
        }

        // The check amountOfPrefSystems == 1 guarantees prefGen was assigned before it is
        // dereferenced. External cooling has the highest priority.
        if (externalCoolingPresent && amountOfPrefSystems == 1 && !prefGen.getCooling().isExternalColdSystem()){
            ValidationError validationError = new ValidationError(
                    distributor,
                    "",
                    Messages.getError("validation.error.cooling.externalCoolingIsPreferred"), new Object[]{}
            );
            validationErrors.add(validationError);
        }
        // Skipped when external cooling is present, so in that case only the external-cooling
        // error can appear.
        if (geoCoolingPresent && amountOfPrefSystems == 1 && !prefGen.getProducerService(ServiceOptions.SOURCE_CALCULATION).isGeoCooling() && !externalCoolingPresent){
            String errorMessageKey = isAfter2022 ? "validation.error.cooling.geocoolingIsPreferred" : "validation.error.heatSystem.systemPreferentiel.geocooling";
            validationErrors.add(
                    new ValidationError(
                            distributor,
                            "",
                            Messages.getError(errorMessageKey), new Object[]{}
                    )
            );
        }
        // Lowest priority: suppressed when geocooling or external cooling is present.
        if (coolingAbsorptionMachinePresent && amountOfPrefSystems == 1 && !prefGen.isCoolingAbsorptionMachine()&& !geoCoolingPresent && !externalCoolingPresent) {
            String errorMessageKey = isAfter2022 ? "validation.error.cooling.coolingAbsorptionIsPreferred" : "validation.error.heatSystem.systemPreferentiel.absFroid";

            validationErrors.add(
                    new ValidationError(
                            distributor,
                            "",
                            Messages.getError(errorMessageKey), new Object[]{}
                    )
            );
        }

        return validationErrors;
    }

    public List<WaterElement> getOutSideWaterElements() {
        ProjectSystem distributorProjectSystem = distributor.getProjectSystem();
        // Only ECS and combilus project systems supply outside water elements; any other type
        // gives a new empty list.
        if (distributorProjectSystem instanceof EcsProjectSystem) {
            EcsProjectSystem ecsProjectSystem = (EcsProjectSystem) distributorProjectSystem;
            return ecsProjectSystem.getOutSideWaterElement(distributor);
        } else if (distributorProjectSystem instanceof CombilusProjectSystem) {
            CombilusProjectSystem combilusProjectSystem = (CombilusProjectSystem) distributorProjectSystem;
            return combilusProjectSystem.getOutsideWaterElements(distributor);
        }
        return new ArrayList<>();
    }

    /**
     * Checks run in order and the first failing one returns false. A heating distributor rejects a
     * heating installation inside a cold production system, or one whose residential kind
     * conflicts with isOnlyPEN or isOnlyPER. A combilus distributor rejects ECS installations with
     * a pipe network, residential sectors, and every sector unless IS_COMBILUS_SERVING_PEN_UNIT is
     * set. Distributors never connect to distributors.
     */
    public boolean areConnectable(IConnectable out) {
        if (this.distributor instanceof HeatingDistributor && out instanceof InstallationHeating) {
            InstallationHeating installationHeating = (InstallationHeating) out;
            if (installationHeating.isInsideColdProductionSystem()) {
                return false;
            }
            if (distributor.isOnlyPEN() && out.isResidential()) {
                return false;
            }
            if (distributor.isOnlyPER() && out.isNonResidential()) {
                return false;
            }
        }
        if (this.distributor instanceof CombilusDistributor) {
            if (out instanceof InstallationECS) {
                InstallationECS installationECS = (InstallationECS)out;
                // Boolean.TRUE.equals treats a null withPipeNetwork as false, so the connection
                // stays allowed.
                if (Boolean.TRUE.equals(installationECS.withPipeNetwork())){
                    return false;
                }
            }
            if (out instanceof EnergeticSector) {
                if (out.isResidential()) {
                    return false;
                }
                // Si on a un peb avec 2 UV, l'une PEN et l'autre PER, un combilus peut se connecter à la PEN
                if (!distributor.getAttributeBooleanValue(ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT)) {
                    return false;
                }
            }
        }
        // Applies to every distributor type, after the type-specific rules.
        if (out instanceof Distributor) {
            return false;
        }
        return true;
    }

    /**
     * Fixed to false for distributors, unlike producers, where the rule comes from an overridable
     * predicate.
     */
    public boolean isOnlyOneConnectionAllowed() {
        return false;
    }

    public List<IConnectable> getOtherDistributorsThatNeedsToBeDisconnected(Set<IConnectable> connectablesToVerify) {
        // Matches a different distributor of the same project system; it calls equals on this
        // service's project system, which must therefore be non-null.
        Predicate<Distributor> alreadyConnected = currentSelectedEntity1 -> !currentSelectedEntity1.equals(distributor) &&
                projectSystem.equals(currentSelectedEntity1.getProjectSystem());

        List<IConnectable> toReturn = new ArrayList<>();
        for (IConnectable currentSelectedEntity : connectablesToVerify) {
            if (currentSelectedEntity.isDistributor()) {
                // A candidate is returned only if it is a distributor of the same project system
                // and either it or this distributor is primary, so two secondary distributors of
                // one system are left connected.
                if ((distributor.isPrimary() || ((Distributor) currentSelectedEntity).isPrimary()) && alreadyConnected.test((Distributor) currentSelectedEntity)) {
                    toReturn.add(currentSelectedEntity);
                }
            }
        }
        return toReturn;
    }
}
