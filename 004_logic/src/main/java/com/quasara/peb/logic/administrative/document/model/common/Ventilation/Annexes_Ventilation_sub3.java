/*
 * Supplies report data for one ventilation zone: the ventilation type of its first system, a
 * checkbox image for heat recovery, and one Annexes_Ventilation_sub4 row for each of its spaces
 * that has a requirement result. The project's requirement result structure is read from the
 * EnergyStructureModel singleton when the object is created, so a project must already be loaded
 * at that point.
 */
package com.quasara.peb.logic.administrative.document.model.common.Ventilation;

import com.quasara.peb.logic.administrative.document.service.ImgService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.List;

public class Annexes_Ventilation_sub3 {

    private VentilationZone ventilationZone;
    /**
     * Read once at construction. Every later lookup in getAnnexesVentilationsub4s uses this
     * reference.
     */
    private ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
    private String name;

    public Annexes_Ventilation_sub3(VentilationZone ventilationZone) {
        this.ventilationZone = ventilationZone;
    }

    public String getName() {
        return ventilationZone.getName();
    }

    /**
     * Returns "" when the zone has no system and "?" when the first system has no ventilation
     * type, so a report can tell the two cases apart.
     */
    public String getVentilationType() {
        if( ventilationZone.getVentilationSystems() == null || ventilationZone.getVentilationSystems().isEmpty() )
            return "";
        IElementAttributes venElementAttributes = (IElementAttributes) (ventilationZone.getVentilationSystems().get(0)).getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        if(venElementAttributes != null) {
            return venElementAttributes.getAttribLabel();
        }else{
            return "?";
        }
    }
    /**
     * True unless the owning functional zone's structure view mode is short.
     */
    public boolean isHasVentilationZone(){
        return !ventilationZone.getFunctionalZone().getStructureViewMode().isShort();
    }

    /**
     * Spaces are ordered by SpacesHandler.sortSpaces before wrapping. A space with no requirement
     * result is skipped, so the list can be shorter than the zone's space list or empty.
     */
    public List<Annexes_Ventilation_sub4> getAnnexesVentilationsub4s() {
        List<Annexes_Ventilation_sub4> annexesVentilationsub4s = new ArrayList<>();
        for ( Space space : SpacesHandler.sortSpaces(ventilationZone.getSpaces())) {
            if( resultStructure.getExigenceResult( space )  != null)
                annexesVentilationsub4s.add(new Annexes_Ventilation_sub4(resultStructure.getExigenceResult( space )));
        }
        return annexesVentilationsub4s;
    }

    public Boolean getIsResidenciala() {
        return ventilationZone.isResidential();
    }

    /**
     * Only the first system is checked. An empty system list gives the unchecked image.
     */
    public Object getVentilationRecuperationImg() {

        if(!ventilationZone.getVentilationSystems().isEmpty() && ventilationZone.getVentilationSystems().get(0).isVentilationRecuperation()) {
            return ImgService.getInstance().getCheckedImg();
        } else {
            return ImgService.getInstance().getUnCheckedImg();
        }
    }

}
