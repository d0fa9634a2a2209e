/*
 * Static checks on circulator pumps. shouldBeConsideredForRefValue picks a system element linked
 * to the pump, choosing by regulation version and context holders, and asks whether it serves a
 * functional part with one of five guest, health or sport functions, or a single-residential zone.
 * Without such an element it falls back to the water elements from getConnectedWaterElements,
 * which isUsedForAtleastOne and isOnlyUsedFor also inspect. Other methods test pipe-network
 * insulation flags and gather pumps from connected distributors.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CirculatorPumpService {

    /**
     * Tells whether the circulator pump has to be considered for the reference value,
     * depending on the functions of the functional parts or the type of the functional zones it serves.
     */
    public static boolean shouldBeConsideredForRefValue(CirculatorPump circulatorPump) {
        InstallationECS installationECS = circulatorPump.getOneContextHolder(InstallationECS.class);
        CombilusInstallation combilusInstallation = circulatorPump.getOneContextHolder(CombilusInstallation.class);


        // These functions mark the non-residential uses for which a pump counts; zones count only
        // when single residential.
        List<ElementAttributesExtend> fpFunctionList = Arrays.asList(
                ElementAttributesExtend.FP_FUNCTION_GUEST,
                ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY,
                ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM,
                ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS,
                ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA);

        List<ElementAttributes> fzTypeList= Collections.singletonList(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE);

        // RB pumps skip the system lookup entirely and are judged by their water elements alone.
        if (circulatorPump.isRB()) {
            return isUsedForAtleastOne(circulatorPump, fpFunctionList);
        }

        AbstractElement abstractElement = null;
        // The branches are tried in order and the first match wins. For example, under systems
        // 2017 a pump with a distributor is judged by the project system even when it also has a
        // combilus holder.
        if (circulatorPump.getDistributor()!=null && VersionDependantValues.getInstance().isSystems2017()) {
            abstractElement = circulatorPump.getDistributor().getProjectSystem();
        } else if (installationECS != null && installationECS.isECSTypeCollectif() && installationECS.isConnectedToCombilus()) {
            abstractElement = installationECS.getCombilusInstallation();
        } else if (combilusInstallation != null) {
            abstractElement = combilusInstallation;
        } else if (circulatorPump.getCirculationPipe()!=null && (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018() || VersionDependantValues.getInstance().isRegulationRWEqualOrAfterJuly2019())) {
            abstractElement = circulatorPump.getCirculationPipe();
        }

        if(abstractElement!=null) {
            return SystemServices.isServingAtleastOneFpOfType(abstractElement, fpFunctionList) ||  SystemServices.isServingAtleastOneFzOfType(abstractElement, fzTypeList);
        } else {
            // Fall back on the functions served by the connected water elements
            return isUsedForAtleastOne(circulatorPump, fpFunctionList);
        }
    }

    /**
     * Returns true at the first non-residential water element whose functional part's FP_FUNCTION
     * is in the list. Residential elements never count, and no water elements gives false.
     */
    public static Boolean isUsedForAtleastOne(CirculatorPump circulatorPump, List<ElementAttributesExtend> fpFunctionList){
        for(WaterElement waterElement : getConnectedWaterElements(circulatorPump)){
            // We check if atleast one water element is used in the "exception" use
            if(!waterElement.isResidential() && fpFunctionList.contains(waterElement.getConnectedFunctionalPart().getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class))){
                return true;
            }
        }
        return false;
    }

    /**
     * The parameter holds a single function. Every connected water element must be non-residential
     * and have exactly that function: three sauna elements give true for sauna, and one
     * residential element gives false. No elements gives false.
     */
    public static Boolean isOnlyUsedFor(CirculatorPump circulatorPump, ElementAttributesExtend fpFunctionList ){
        if(getConnectedWaterElements(circulatorPump).size()==0){
            return false;
        }
        for(WaterElement waterElement : getConnectedWaterElements(circulatorPump)){
            if (waterElement.isResidential()) {
                return false;
            }
            if(!(fpFunctionList.equals(waterElement.getConnectedFunctionalPart().getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)))){
                return false;
            }
        }
        return true;
    }

    /**
     * There are three exclusive modes. Under systems 2017, all water elements of every ECS holder
     * are returned. Otherwise, with a combilus, all water elements of every ECS connected to it
     * are returned. Otherwise, with a single ECS holder, only those on the pump's own circulation
     * pipe are returned; with none of these, the list is empty.
     */
    public static List<WaterElement> getConnectedWaterElements(CirculatorPump circulatorPump){
        List<WaterElement> toReturn = new ArrayList<>();
        if(VersionDependantValues.getInstance().isSystems2017()){
            for(InstallationECS installationECS : circulatorPump.getContextHolders(InstallationECS.class)){
                toReturn.addAll(installationECS.getWaterElements());
            }
        }else if(circulatorPump.getOneContextHolder(CombilusInstallation.class)!=null){
            for(InstallationECS installationECS : circulatorPump.getOneContextHolder(CombilusInstallation.class).getAllConnectedSystem(InstallationECS.class)){
                toReturn.addAll(installationECS.getWaterElements());
            }
        }else if(circulatorPump.getOneContextHolder(InstallationECS.class)!=null){
            PipeNetwork pipeNetwork = circulatorPump.getCirculationPipe();
            InstallationECS installationECS = circulatorPump.getOneContextHolder(InstallationECS.class);

            // Without a pipe, no water element can be matched, so the list stays empty.
            if(pipeNetwork == null){
                return toReturn;
            }

            for(WaterElement waterElement : installationECS.getWaterElements()){
                if(waterElement.getCirculationPipe()!=null && waterElement.getCirculationPipe().equals(pipeNetwork)){
                    toReturn.add(waterElement);
                }
            }

        }
        return toReturn;
    }

    /**
     * True when every functional part of the sector has the given function; a sector with no
     * functional parts gives true.
     */
    public static Boolean hasOnlyThisSpace(EnergeticSector energeticSector,ElementAttributesExtend fpFunctionList ){

        List<FunctionalPart> functionalParts = energeticSector.getFunctionalParts();
        for(FunctionalPart functionalPart : functionalParts){
            if(!(functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class).equals(fpFunctionList)) ){
               return false;
            }
        }
        return true;
    }

    public static boolean isPumpInsulationEncodingNeeded(CirculatorPump pump, ServiceOptions... serviceOptions) {
        // When there is no CirculationPipeContainer, the pipe networks are still checked.
        boolean withPipeNetwork = true;
        CirculatorPumpContainer circulatorPumpContainer = pump.getOneContextHolder(CirculatorPumpContainer.class);
        CirculationPipeContainer circulationPipeContainer = pump.getOneContextHolder(CirculationPipeContainer.class);

        if (circulationPipeContainer != null) {
            withPipeNetwork = circulationPipeContainer.withPipeNetwork();
        }
        if (circulatorPumpContainer != null && withPipeNetwork) {
            for (PipeNetwork pipeNetwork : circulatorPumpContainer.getPipeNetworks()) {
                AttributeDependency<PipeNetwork> pipeNetworkAttributeDependency = AttributeDependency.attributeDependencyFactory(pipeNetwork);

                // Hidden or null flags count as no insulation. The first visible true flag on any
                // pipe network returns true, and serviceOptions are passed on to the value lookup.
                if (pipeNetworkAttributeDependency.isVisible(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION)) {
                    Boolean auxIsolation = pipeNetwork.getAttributeValue(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION, Boolean.class, serviceOptions);
                    if (auxIsolation != null && auxIsolation) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


	/**
	 * Get all the CirculatorPumps of the distributors connected to the installation
	 * @param installation
	 * @return The List of CirculatorPumps of the connected distributors
	 * 				empty list if there is no project system or no distributor
	 */
	public static List<CirculatorPump> getAllCirculatorPumps(IConsumer installation) {
		final List<CirculatorPump> circulatorPumps = new ArrayList<>();
		ProjectSystem projectSystem = installation.getProjectSystem();
		// Without a project system the list is empty. Otherwise, pumps of all connected
		// distributors are flattened in distributor order.
		if (projectSystem != null) {
			ProjectConnectionsService projectConnectionsService = installation.getProjectConnectionsService();
			List<Distributor> distributors = new ArrayList<>();
			distributors.addAll(projectConnectionsService.getAllConnectedElementsIn(Distributor.class));

			circulatorPumps.addAll(
					distributors.stream()
							.flatMap(distributor -> distributor.getCirculatorPumps().stream())
							.toList()
			);
		}
		return circulatorPumps;
	}
}
