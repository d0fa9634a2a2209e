/*
 * Validates an ECS installation. After the shared element checks come presence rules: heat
 * production systems (before Systems2017) and water elements (unless VL). A shared, non-VL
 * installation without a circulation pipe gets a certificate error before Systems2017. A new,
 * strictly residential installation with connected solar collectors needs a storage generator. A
 * combilus heat exchanger is refused when whole-year heating is answered no. Finally, before
 * Systems2017, each circulation pipe is checked for at least one connected water element, with a
 * different rule for shared and non-shared installations.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.TabId;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class InstallationECSValidator extends AbstractValidator<InstallationECS> {
	
	@Override
	public void validate(InstallationECS installationECS, IErrors errors) {
		
		ExtendedValidationUtils.validateElement(installationECS, errors);
		
		if (!VersionDependantValues.getInstance().isSystems2017()) {	
			if (installationECS.getHeatProductionSystems().size()==0) {
				errors.extendedRejectValue("heatProductionSystems", "missing", Messages
						.getError("validation.error.ecs.heatProductionSystem.empty"), installationECS);
			}
		}
		
		
		
		EnergyStructureModel.getInstance().getProject();
		
		if (!installationECS.isVL()) { // no water element can be connected to an installation in VL.
			if (installationECS.getWaterElements().size()==0) {
				errors.extendedRejectValue("waterElements", "missing", Messages
						.getError("validation.error.ecs.waterElements.empty"), installationECS);
			}
		}
		
		
	    if (!VersionDependantValues.getInstance().isSystems2017()) {	
			// If ECS system is not in VL,
			// it is shared AND there is no PipeNetwork in it -> ERROR (certification)
			if (!installationECS.isVL() && installationECS.isShared() && !installationECS.getAttributeValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, Boolean.class)) {
				// Certificate-level error whose code and text both come from message keys, with
				// the installation name inserted into the text.
				errors.extendedRejectValue(
						ElementAttributes.CONDUITE_CIRCULATION_PRESENTE,
						Messages.getError("validation.error.code.ECS.with.pipeNetwork"), 
						Messages.getError("validation.error.certification.ECS.with.pipeNetwork", installationECS.getName()), 
						installationECS, 
						ErrorType.CERTIFICATE);
			}
		}
		
		//IF InstallationECS contient collecteurs solaires connectés
		//ALORS InstallationECS doit avoir au moins un ballon de stockage -> ERROR (certification)
		if (installationECS.isNewBuilding() && installationECS.isResidentialStrict()) {
			List<SolarEnergySystem> installationECSConnectedSolarCollectors = AbstractElementUtil.getConnectedSolarEnergySystems(installationECS);
			if (!installationECSConnectedSolarCollectors.isEmpty()) {
				boolean hasStockage = false;
				// A generator counts only when GENERATOR_HAS_HEAT_STORAGE is explicitly true; null
				// or false do not, and the first match ends the search.
				for (HeatProductionSystem e : installationECS.getHeatProductionSystems()) {
					if (e.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class)!=null && e.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class)) {
						hasStockage = true;
						break;
					}
				}
				
				if (!hasStockage) {
					// The message names only the first connected solar collector, even when
					// several are connected.
					errors.extendedRejectValue("heatProductionSystems",
							Messages.getError("validation.error.code.installationECS.need.stockage"),
							Messages.getError("validation.error.certification.installationECS.need.stockage", 
									installationECS.getName(), 
									installationECSConnectedSolarCollectors.get(0).getName()), 
							installationECS,
							ErrorType.CERTIFICATE);
				}
			}
		}
		
		// The && short-circuits, so HEATING_WHOLE_YEAR is read only when its question is visible.
		if (SystemServices.isWholeYearHeatingQuestionVisible(installationECS) && !installationECS.getAttributeValue(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)) {
			// Combilus heat exchange is not allowed
			ElementAttributes exchangeType = installationECS.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class);
			// An unset exchanger type passes; only COMBILUS_HEAT_EXCHANGER is rejected.
			if (exchangeType != null && exchangeType == ElementAttributes.COMBILUS_HEAT_EXCHANGER) {
				errors.extendedRejectValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER, "wrong", Messages.getError("validation.error.ecs.heatExchanger.wrong"), installationECS);
			}
		}
		
		
		
	    // Each circulation pipe is checked on its own, so one error can be raised per unconnected
	    // pipe; with no pipes nothing happens.
	    for (PipeNetwork e :  installationECS.getCirculationPipes()) {
	    	
	    	if (!(VersionDependantValues.getInstance().isSystems2017())) {
				if (installationECS.withPipeNetwork()) {
		    		if (installationECS.isShared()) {
		    			// For a shared installation the check runs only when its container is a
		    			// Replicator; otherwise no connection error is raised.
		    			if (installationECS.getReplicaElementContainer() instanceof Replicator) {
		    				Replicator<InstallationECS> container = (Replicator<InstallationECS>) installationECS.getReplicaElementContainer();
		    				// Gathers the water elements of every installation attached to the
		    				// Replicator. Example: attached installations with 2 and 3 water
		    				// elements give a list of 5.
		    				List<WaterElement> waterElements = container.getAttachedElements().stream()
		    						.map(InstallationECS::getWaterElements)
		    						.flatMap(Collection::stream)
		    						.collect(Collectors.toList());
		    				// The error is raised only when none of the gathered water elements is
		    				// connected to this pipe by the pre-2019 shared-system rule.
		    				if (waterElements.stream().noneMatch(e::isConnectedWaterElementForSharedSystemBf2019)) {
		    					errors.extendedRejectValue("circulationPipes", "missing", 
		    							Messages.getError("validation.error.pipeNetwork.waterElements.notConnected", e), 
		    								installationECS);
		    				}
		    				
		    			}
		    		} else {
		    			
		    			// Installations connected to a combilus are exempt; otherwise a pipe with
		    			// no connected water element is rejected, with the waterElements tab
		    			// highlighted.
		    			if (!installationECS.isConnectedToCombilus() && !installationECS.isCirculationPipeConnectedToAtLeast1WaterElement(e)) {
		    				errors.extendedRejectValueWithHighlight("circulationPipes", 
		    						new TabId("waterElements"), 
		    						Messages.getError("validation.error.pipeNetwork.waterElements.notConnected", e), 
		    						installationECS);
		    			}
		    		}
				}
			}
		}
	}
}
