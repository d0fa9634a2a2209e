/*
 * Reacts to attribute changes on a HeatingProjectSystem. A change of
 * PUMPING_SYSTEM_BEARING_FLUID_TYPE uses the same before-and-after visibility snapshot from
 * ProjectSystemHook as the cooling hook. Switching THETA_DESIGN_DEFAULT_VALUE on writes a fixed
 * supply value. Choosing a HEATING_PROJECT_SYSTEM_DESTINATION cuts the connections from the
 * system's distributors to heating installations of the excluded kind.
 */
package com.quasara.peb.model.core.hook.Systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;

public class HeatingProjectSystemHook extends ProjectSystemHook<HeatingProjectSystem> {


    @Override
    public void beforeSet(HeatingProjectSystem heatingProjectSystem, IElementAttributes key, Object newValue, Source source) {
        if (key == ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE) {
            // The snapshot is taken before the new fluid type is stored, so the matching afterSet
            // call can detect a change in visibility.
            storeOnMarket2015Visibility(heatingProjectSystem);
        }

    }

    @Override
    public void afterSet(HeatingProjectSystem heatingProjectSystem, IElementAttributes key, Object value, Source source) {
        if (key == ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE) { //Only element that we filter

            clearOnMarketValue(heatingProjectSystem);
        }

        // Only a value equal to true writes the fixed 50. Switching the default off leaves
        // THETA_DESIGN_SUPPLY unchanged.
        if (key == ElementAttributes.THETA_DESIGN_DEFAULT_VALUE && value.equals(true)) {
            double refVal = 50;
            heatingProjectSystem.setAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY, refVal);
        }

        if (key == ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION) {
            // With ONLY_PEN, the direct outgoing connection from each distributor to any
            // installation whose isResidential() is true is removed. Installations that are not
            // residential stay connected.
            if (value == ElementAttributesExtend.ONLY_PEN) { //Logic is verso unit heating installations from group for which project system not allowed to generate heat
                for (Distributor distributor : heatingProjectSystem.getAllDistributors()) {

                    ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
                    for (InstallationHeating installationHeating : projectConnectionsService.getDirectConnectedElementsOut(InstallationHeating.class)) {
                        if (installationHeating.isResidential()) {
                            projectConnectionsService.unSetConnection(installationHeating);
                        }
                    }
                }
            }
            // ONLY_PER is the mirror case, and installations reporting isNonResidential() are
            // disconnected. Any other destination value removes nothing.
            if (value == ElementAttributesExtend.ONLY_PER) {
                for (Distributor distributor : heatingProjectSystem.getAllDistributors()) {

                    ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
                    for (InstallationHeating installationHeating : projectConnectionsService.getDirectConnectedElementsOut(InstallationHeating.class)) {
                        if (installationHeating.isNonResidential()) {
                            projectConnectionsService.unSetConnection(installationHeating);
                        }
                    }
                }
            }
        }

    }

}
