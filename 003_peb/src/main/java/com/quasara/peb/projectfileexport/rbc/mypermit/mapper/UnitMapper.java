/*
 * Turns one functional zone into an export unit. The zone ID becomes the reference, and name,
 * affectation and nature come from three sub-mappers that each read the same zone. Area is read as
 * a Double attribute, and the box is taken from the zone's address when there is one.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.projectfileexport.rbc.mypermit.Unit;

public class UnitMapper {


    public NameMapper nameMapper;
    public AffectationMapper affectationMapper;
    public NatureMapper natureMapper;

    public UnitMapper(NameMapper nameMapper, AffectationMapper affectationMapper, NatureMapper natureMapper) {
        this.nameMapper = nameMapper;
        this.affectationMapper = affectationMapper;
        this.natureMapper = natureMapper;
    }

    public Unit map(FunctionalZone functionalZone) {
        Unit _unit = new Unit();
        _unit.reference = functionalZone.getFunctionalZoneID();
        _unit.name = nameMapper.map(functionalZone);
        _unit.affectation = affectationMapper.map(functionalZone);
        _unit.nature = natureMapper.map(functionalZone);
        _unit.area = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_AREA_RBC, Double.class);


        Address address = functionalZone.getAddress();
        // A zone without an address leaves the box at whatever Unit holds by default, and no other
        // address field is copied.
        if(address != null) {
            _unit.box = address.getBox();
        }
        return _unit;
    }
}
