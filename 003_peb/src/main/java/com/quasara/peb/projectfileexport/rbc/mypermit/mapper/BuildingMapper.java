/*
 * Converts a model building into an export building. The building ID becomes the reference, the
 * name is wrapped as a translated name and the summed area attribute is copied. Each functional
 * zone becomes a unit through the unit mapper.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.projectfileexport.rbc.mypermit.Building;

public class BuildingMapper {

    private NameMapper nameMapper;
    private UnitMapper unitMapper;

    public BuildingMapper(NameMapper nameMapper, UnitMapper unitMapper) {
        this.nameMapper = nameMapper;
        this.unitMapper = unitMapper;
    }

    public Building map(com.quasara.peb.model.core.Building building) {
        Building _building = new Building();
        _building.reference = building.getBuildingID();
        _building.name = nameMapper.map(building.getName());
        _building.area = building.getAttribute(ElementAttributes.BUILDING_AREA_SUM_RBC);
        // One unit is added per functional zone, in the order the building returns them; a
        // building without zones gets no units.
        for(FunctionalZone functionalZone : building.getFunctionalZones()) {
            _building.units.add(unitMapper.map(functionalZone));
        }
        return _building;
    }
}
