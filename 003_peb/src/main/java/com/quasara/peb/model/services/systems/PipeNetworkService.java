/*
 * Answers display and configuration questions about a pipe network by looking up the elements that
 * contain it through getOneContextHolder and by checking the regulation version flags. The
 * pump-isolation check relies on getCirculatorPumps, which merges pumps from a pump container with
 * pumps from the enclosing ECS, heating or cooling installation. The remaining methods decide
 * whether the tap question and the pipe-network editor appear, and read the outside water element
 * flag from whichever context holds it. Service options supplied at construction are passed along
 * on attribute reads.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.AbstractService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class PipeNetworkService extends AbstractService {

    /**
     * Network whose context holders and attributes every method queries; it is assigned only in
     * the constructor.
     */
    private PipeNetwork pipeNetwork;

    public PipeNetworkService(PipeNetwork pipeNetwork, ServiceOptions... serviceOptions) {
        this.pipeNetwork = pipeNetwork;
        // Stored through AbstractService and handed back by getServiceOptions when
        // hasOutsideWaterElement reads attributes.
        this.addServiceOptions(serviceOptions);
    }

    public boolean isPER2017TapQuestionPresent() {
        // When there is no circulation pipe container, the method goes straight to the version and
        // context test.
        CirculationPipeContainer pipeContainer = pipeNetwork.getOneContextHolder(CirculationPipeContainer.class);
        boolean toReturn;
        // A circulation container that reports no pipe network hides the question, whatever the
        // version or context.
        if (pipeContainer != null && !pipeContainer.withPipeNetwork()) {
            toReturn = false;
        } else {
            // Because && binds tighter than ||, the detailed-calculation test only limits the
            // heating contexts. Under PER2017, an ECS installation gives true even with a
            // non-detailed calculation, while a heating distributor gives true only when
            // CALCULATION_TYPE is DETAILED_CALCUL.
            toReturn = VersionDependantValues.getInstance().isPER2017() &&
                    //SSC
                    (pipeNetwork.getOneContextHolder(CombilusInstallation.class) != null
                            || pipeNetwork.getOneContextHolder(CombilusDistributor.class) != null
                            //ECS
                            || pipeNetwork.getOneContextHolder(InstallationECS.class) != null
                            || pipeNetwork.getOneContextHolder(EcsDistributor.class) != null
                            //CH
                            || (pipeNetwork.getOneContextHolder(InstallationHeating.class) != null
                            || pipeNetwork.getOneContextHolder(HeatingDistributor.class) != null)
                            //Only in detailed background
                            && pipeNetwork.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL);
        }
        return toReturn;
    }

    public boolean isPumpIsolationWithNoPumpConnected() {
        AttributeDependency<PipeNetwork> pipeNetworkAttributeDependency = AttributeDependency.attributeDependencyFactory(pipeNetwork);
        // Short-circuit order means the flag is read only when visible, and the pump list is built
        // only when the flag is also true.
        if (pipeNetworkAttributeDependency.isVisible(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION)
                && pipeNetwork.getAttributeBooleanValue(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION)
                && this.getCirculatorPumps().isEmpty()) {
            return true;
        }
        return false;
    }

    public List<CirculatorPump> getCirculatorPumps() {
        // A new list on each call, so callers can add to it or remove from it without touching the
        // containers' own pump lists.
        List<CirculatorPump> circulatorPumps = new ArrayList<>();
        CirculatorPumpContainer circulatorPumpContainer = pipeNetwork.getOneContextHolder(CirculatorPumpContainer.class);
        if (circulatorPumpContainer != null) {
            // First source: pumps held by the nearest circulator pump container, if there is one.
            circulatorPumps.addAll(circulatorPumpContainer.getCirculatorPumps());
        }
        // Second source: pumps of the enclosing installation. No duplicates are removed, so a pump
        // reachable through both sources appears twice.
        ISystemContainer iSystemContainer = pipeNetwork.getOneContextHolder(ISystemContainer.class);
        // Only ECS, heating and cooling installations add pumps; any other system container adds
        // nothing here.
        if (iSystemContainer instanceof InstallationECS) {
            circulatorPumps.addAll(((InstallationECS) iSystemContainer).getAllCirculatorPumps());
        } else if (iSystemContainer instanceof InstallationHeating) {
            circulatorPumps.addAll(((InstallationHeating) iSystemContainer).getAllCirculatorPumps());
        } else if (iSystemContainer instanceof InstallationCooling) {
            circulatorPumps.addAll(((InstallationCooling) iSystemContainer).getAllCirculatorPumps());
        }
        return circulatorPumps;


    }

    public Boolean hasOutsideWaterElement() {
        // Stays false outside PER2017 and when neither the distributor nor the installation branch
        // applies.
        Boolean hasOutsideWaterElements = false;
        if (VersionDependantValues.getInstance().isPER2017()) {
            AbstractElement element = null;
            EcsDistributor ecsDistributorContext = pipeNetwork.getOneContextHolder(EcsDistributor.class);
            InstallationECS installationECS = pipeNetwork.getOneContextHolder(InstallationECS.class);
            // The distributor branch is checked first, so the installation branch is used only
            // when no ECS distributor is in the context.
            if (ecsDistributorContext != null) {
                // Inside a combilus project display, the flag is read from the enclosing combilus
                // distributor instead of the ECS distributor.
                if (pipeNetwork.getDisplayElement() instanceof CombilusProjectSystem) {
                    element = pipeNetwork.getOneContextHolder(CombilusDistributor.class);
                } else {
                    element = ecsDistributorContext;
                }
                hasOutsideWaterElements = element.getAttributeValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, Boolean.class, getServiceOptions());
            } else if (installationECS != null && installationECS.hasReplicator() && !installationECS.isConnectedToCombilus()) {
                hasOutsideWaterElements = pipeNetwork.getAttributeValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, Boolean.class, getServiceOptions());
            }
        }
        return hasOutsideWaterElements;
    }


    /**
     * @return true if the pipe network editor must be displayed
     */
    public boolean isPipeNetworkEditorVisible() {
        // Three regimes are handled: technical installations, systems before the 2017 model, and
        // 2017 distributors. Each regime falls back to false.
        if (pipeNetwork.getOneContextHolder(InstallationsTechnic.class) != null) {
            ET_SubSystem et_subSystem = pipeNetwork.getOneContextHolder(ET_SubSystem.class);
            // Sub-systems that are not circulation pipe containers never show the editor.
            if (et_subSystem instanceof CirculationPipeContainer) {
                // Both conditions are needed: the container has a pipe network and its insulation
                // provisions attribute is true.
                if (((CirculationPipeContainer) et_subSystem).withPipeNetwork()
                        && et_subSystem.getAttributeBooleanValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS)) {
                    return true;
                }
            }
        } else {
            if (!VersionDependantValues.getInstance().isSystems2017()) {
                InstallationECS installationECS = pipeNetwork.getOneContextHolder(InstallationECS.class);
                InstallationHeating installationHeating = pipeNetwork.getOneContextHolder(InstallationHeating.class);
                CombilusInstallation combilusInstallation = pipeNetwork.getOneContextHolder(CombilusInstallation.class);
                // The else-if order means only the first context found is tested. For example, an
                // ECS installation without a pipe network gives false even when a residential
                // heating installation is also in the context.
                if (combilusInstallation != null) {
                    return true;
                } else if (installationECS != null) {
                    if (installationECS.withPipeNetwork()) {
                        return true;
                    }
                } else if (installationHeating != null) {
                    // Heating shows the editor only for residential installations whose heating
                    // type is neither local nor none.
                    if (installationHeating.isResidential() && !installationHeating.isHeatingTypeLocalOrNone()) {
                        return true;
                    }
                }
            } else {
                Distributor distributor = pipeNetwork.getOneContextHolder(Distributor.class);
                if (distributor != null) {
                    // Any 2017 distributor shows the editor except a heating distributor whose
                    // isOnlyPEN is true. An ECS distributor gives true, and no distributor at all
                    // gives false.
                    boolean heatingDistributorPEN = distributor instanceof HeatingDistributor && distributor.isOnlyPEN();
                    return !heatingDistributorPEN;
                }
            }
        }
        return false;
    }

}
