/*
 * Keeps one shared active document, adds, finds and removes studied technics in it by their
 * technic type, and also builds a fixed list of template technics. setFeasStudyDoc must run before
 * addStudiedTechnic, getStudiedTechnic or removeStudiedTechnic, because all three dereference the
 * stored document. Lookup and removal match a technic when either its STUDIED_TEC_TYPE_RW or its
 * FEASIBILITY_STUDY_TEC_TYPE_RW value is the given type. So technics created by addStudiedTechnic
 * (first key) and templates from getStudiedTechnics (second key) are both found.
 * getStudiedTechnics never touches the document, so it works before any document is set.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;

import java.util.ArrayList;
import java.util.List;

import static com.quasara.peb.model.attr.ElementAttributes.STUDIED_TEC_TYPE_RW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_BOILER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_STOVE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_HEAT_NETWORK;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_AIR;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_WATER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_GROUND_WATER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_HIGH_EFFICIENCY_COGEN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_SOLAR_PV;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_SOLAR_THERMAL;
import static com.quasara.peb.model.attr.Source.STATIC_FACTORY;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class StudiedTechnicService {

    // Created eagerly when the class loads; getInstance always returns this object, so the
    // document stored on it is shared by every caller that goes through getInstance.
    private static StudiedTechnicService instance = new StudiedTechnicService();
    // Active document; null until setFeasStudyDoc is called, and the add, get and remove methods
    // all read it.
    private DocumentElements feasStudyDoc;

    /**
     * set the Document active
     */
    public void setFeasStudyDoc(final DocumentElements feasStudyDoc) {
        // Replaces the active document; later calls work on the new one, while technics already
        // added stay in whichever document held them.
        this.feasStudyDoc = feasStudyDoc;
    }

    /**
     * add a Studied Technic from a template
     *
     * @param tecType
     *            the technic type
     */
    public void addStudiedTechnic(final IElementAttributes tecType) {
        // The new technic carries only its type, stored under STUDIED_TEC_TYPE_RW with
        // STATIC_FACTORY as source; this method does not look for an existing technic of the same
        // type, so two calls with one type ask the document to add two technics.
        final StudiedTechnic toAdd = new StudiedTechnic();
        toAdd.setAttributeValue(ElementAttributes.STUDIED_TEC_TYPE_RW, tecType, Source.STATIC_FACTORY);
        feasStudyDoc.addStudiedTechnic(toAdd);
    }

    /**
     * get the matching studied technic
     *
     * @return the matching studied tech, or null
     */
    public StudiedTechnic getStudiedTechnic(final IElementAttributes tecType) {
        for (final StudiedTechnic technic : feasStudyDoc.getStudiedTechnics()) {
            // Both type keys are read because technics added above carry their type under
            // STUDIED_TEC_TYPE_RW, while templates built by getStudiedTechnics carry it under
            // FEASIBILITY_STUDY_TEC_TYPE_RW.
            final IElementAttributes type = technic.getAttributeValue(STUDIED_TEC_TYPE_RW, ElementAttributes.class);
            final IElementAttributes typeRecast = technic.getAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, ElementAttributes.class);
            // Types are compared by reference, so only the same attribute constant matches; the
            // first match in iteration order is returned, and null comes back when nothing
            // matches, including when the document holds no technics.
            if (type == tecType || typeRecast == tecType) {
                return technic;
            }
        }
        return null;
    }

    /**
     * remove the first matching studied technic
     */
    public void removeStudiedTechnic(final IElementAttributes tecType) {
        for (final StudiedTechnic technic : feasStudyDoc.getStudiedTechnics()) {
            final IElementAttributes type = technic.getAttributeValue(STUDIED_TEC_TYPE_RW, ElementAttributes.class);
            final IElementAttributes typeRecast = technic.getAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, ElementAttributes.class);
            // Same two-key reference test as getStudiedTechnic; returning right after remove drops
            // only the first match and stops iterating over the collection just changed, and no
            // match leaves the document as it was.
            if (type == tecType || typeRecast == tecType) {
                feasStudyDoc.remove(technic);
                return;
            }
        }
    }

    /**
     * build the list of template Studied Technics, each with its default studied flag
     * <p>
     * Solar PV <br>
     * Solar thermal <br>
     * Heat pump air/water <br>
     * Heat pump ground/water <br>
     * Heat pump air/air <br>
     * Biomass boiler <br>
     * Biomass stove <br>
     * Heat network <br>
     * High efficiency cogeneration
     *
     * @return the new technics
     */
    public List<StudiedTechnic> getStudiedTechnics() {

        // Each call builds nine fresh StudiedTechnic objects in this fixed order, none attached to
        // the active document. Only solar PV, solar thermal and heat network start with
        // FEASIBILITY_STUDY_TEC_IS_STUDIED set to true; the other six start false.
        final List<StudiedTechnic> studiedTechnics = new ArrayList<>();
        StudiedTechnic solar_pv = new StudiedTechnic();
        // The type goes under FEASIBILITY_STUDY_TEC_TYPE_RW, the second key tested by
        // getStudiedTechnic and removeStudiedTechnic, and both values are written with
        // STATIC_FACTORY as source.
        solar_pv.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_SOLAR_PV, STATIC_FACTORY);
        solar_pv.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.TRUE, STATIC_FACTORY);
        studiedTechnics.add(solar_pv);

        StudiedTechnic solar_thermal = new StudiedTechnic();
        solar_thermal.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_SOLAR_THERMAL, STATIC_FACTORY);
        solar_thermal.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.TRUE, STATIC_FACTORY);
        studiedTechnics.add(solar_thermal);

        StudiedTechnic heat_pump_air_water = new StudiedTechnic();
        heat_pump_air_water.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_WATER, STATIC_FACTORY);
        heat_pump_air_water.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.FALSE, STATIC_FACTORY);
        studiedTechnics.add(heat_pump_air_water);

        StudiedTechnic heat_pump_ground_water = new StudiedTechnic();
        heat_pump_ground_water.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_GROUND_WATER, STATIC_FACTORY);
        heat_pump_ground_water.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.FALSE, STATIC_FACTORY);
        studiedTechnics.add(heat_pump_ground_water);

        StudiedTechnic heat_pump_air_air = new StudiedTechnic();
        heat_pump_air_air.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_AIR, STATIC_FACTORY);
        heat_pump_air_air.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.FALSE, STATIC_FACTORY);
        studiedTechnics.add(heat_pump_air_air);

        StudiedTechnic biomass_boiler = new StudiedTechnic();
        biomass_boiler.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_BOILER, STATIC_FACTORY);
        biomass_boiler.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.FALSE, STATIC_FACTORY);
        studiedTechnics.add(biomass_boiler);

        StudiedTechnic biomass_stove = new StudiedTechnic();
        biomass_stove.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_STOVE, STATIC_FACTORY);
        biomass_stove.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.FALSE, STATIC_FACTORY);
        studiedTechnics.add(biomass_stove);

        StudiedTechnic heat_network = new StudiedTechnic();
        heat_network.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_HEAT_NETWORK, STATIC_FACTORY);
        heat_network.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.TRUE, STATIC_FACTORY);
        studiedTechnics.add(heat_network);

        StudiedTechnic high_efficiency = new StudiedTechnic();
        high_efficiency.setAttributeValue(FEASIBILITY_STUDY_TEC_TYPE_RW, FEASIBILITY_STUDY_TEC_TYPE_HIGH_EFFICIENCY_COGEN, STATIC_FACTORY);
        high_efficiency.setAttributeValue(FEASIBILITY_STUDY_TEC_IS_STUDIED, Boolean.FALSE, STATIC_FACTORY);
        studiedTechnics.add(high_efficiency);

        return studiedTechnics;
    }

    // Returns the instance built at class load; nothing is created lazily here.
    public static StudiedTechnicService getInstance() {
        return instance;
    }

}
