/*
 * Resets region-dependent data across a whole plot once its region changes. Every building and
 * functional zone under the plot loses its construction types, areas, class types and roles, and
 * the buildings also get their systems generated again. After that, the exigences of each
 * protected volume are updated, and the project's permit request dates and roles are cleared. K
 * volumes are then rebuilt and a display of the plot is requested. Other keys do nothing, and this
 * hook notifies no child handler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.model.util.AbstractElementUtil;

/**
 * Hook plot
 */
public class PlotHook extends Hook<Plot> {

    /** {@inheritDoc} */
    @Override
    public void afterSet(Plot plot, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributes()) {
            case REGION:
                // reset buildings attributes
                for (Building building : AbstractElementUtil.getAllElement(plot, Building.class)) {
                    // Construction type and area attributes exist per region, RB, RW and VL. All
                    // of them are cleared, not only those of one region.
                    building.clearAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB);
                    // RB_BC
                    building.clearAttributeValue(ElementAttributes.BUILDING_AREA_RB);
                    building.clearAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN);
                    building.clearAttributeValue(ElementAttributes.BUILDING_AREA_RB_RLU);
                    building.clearAttributeValue(ElementAttributes.BUILDING_AREA_RB_RS);
                    // RW
                    building.clearAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW);
                    building.clearAttributeValue(ElementAttributes.BUILDING_AREA_RW);
                    // VL
                    building.clearAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL);
                    // Systems are generated again, with true as the second argument, only after
                    // the building's attributes have been cleared, so generation sees the reset
                    // building.
                    SystemFactory.generateSystemsForBuilding(building, true);
                    // Roles are cleared last in each building, after system generation.
                    building.getRolesList().clear();
                }

                // reset functional zone attributes
                for (FunctionalZone fz : AbstractElementUtil.getAllElement(plot, FunctionalZone.class)) {
                    // common to RW and RB
                    fz.clearAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE);
                    // rb
                    fz.clearAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB);
                    // Zone class types are cleared for every region, along with the common class
                    // type and the RB construction type.
                    fz.clearAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB);
                    // rw
                    fz.clearAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW);
                    // vl
                    fz.clearAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL);
                    // Zone roles are emptied as well, so zones keep nothing from the old region.
                    fz.getRolesList().clear();
                }

                // update exigences of the protected volumes
                for (ProtectedVolume pv : AbstractElementUtil.getAllElement(plot, ProtectedVolume.class)) {
                    // This runs after the zone loop, so the exigence engine works on zones whose
                    // class types are already cleared.
                    ExigenceEngine.getInstance().updateExigence(pv.getFunctionalZones());
                }

                // reset project information attribute
                ProjectInformation projectInformation = plot.getProject().getProjectInformation();

                // The plot must belong to a project here, since getProject is dereferenced
                // directly. Permit request dates are cleared for all three regions.
                projectInformation.clearAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC);
                projectInformation.clearAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW);
                projectInformation.clearAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL);
                // The VL dates handled by clearDatesVL are reset after the three single-date
                // attributes.
                projectInformation.clearDatesVL();

                // reset project roles
                plot.getProject().getRolesList().clear();
                // rebuild K volumes
                VolumeKServices.constructKvolume();
                // force a display of the model in viewer
                RequestDisplayHandler.getInstance().requestDisplay(plot);
            // After the final display request the REGION case falls into the empty default.
            default:
                break;
        }
    }

}
