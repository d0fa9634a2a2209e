/*
 * Builds, once when the class loads, the single registry of reference records for Wallonia and
 * decides which exigences are switched on for which construction type and functional class. The
 * private constructor names the construction and functional-class attributes and runs the base
 * class init(). It then enables VENTILATION for hand-listed pairs and, by looping over the
 * functional-class options, for two simple-renovation types. initEntry supplies the thirteen
 * records created for one construction/functional pair, each holding its own new exigence object.
 * Callers reach the registry only through getInstance.
 */
package com.quasara.peb.model.exigences.ref.exigencewallonie;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigencesReferenceRecord;
import com.quasara.peb.model.exigences.ref.ReferenceRecord;
import com.quasara.peb.model.exigences.ref.common.AbstractExigencesReferenceRecords;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.exigences.ref.common.K_LEVEL;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW_RL;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;

/**
 * Contain all records for Wallonia
 */
public class WallonieExigencesReferenceRecords extends AbstractExigencesReferenceRecords implements IExigencesReferenceRecord {

    /**
     * Created eagerly in the static initializer, so the whole constructor, enabling included, has
     * finished before getInstance can return it.
     */
    private static WallonieExigencesReferenceRecords instance = new WallonieExigencesReferenceRecords();

    public static WallonieExigencesReferenceRecords getInstance() {
        return instance;
    }

    /**
     * Private, so instance is the only object and no other code can build a second registry with
     * different enabling.
     */
    private WallonieExigencesReferenceRecords() {
        super();
        // Set before init() and before the loops below, which read the options of
        // functional_class_type.
        functional_class_type = ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW;
        construction_type = ElementAttributes.CONSTRUCTION_TYPE_RW;
        init();

        // Enable the records per construction_type and functionalZone_class type for the ventilation exigency / comfort
        enable_V_OVERHEATING(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW);

        // New buildings: the residential-single class above gets VENTILATION and OVERHEATING,
        // while these nine classes get VENTILATION only.
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RW);
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW);
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW);
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_COLLECTIVE_RW);
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_HOSPITAL_RW);
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RW);
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_HORECA_RW);
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RW);
        enable_V(ElementAttributes.BUILDING_NEW_RW, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);

        //BIG RENO
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW);
        // Big renovation: ten classes, the residential-single call just above included, get
        // VENTILATION only, without the OVERHEATING that new residential-single zones get.
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RW);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_COLLECTIVE_RW);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_HOSPITAL_RW);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RW);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_HORECA_RW);
        enable_V(ElementAttributes.BUILDING_RENOVATION_BIG_RW, ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RW);

        //Ventilation record on renovation
        //BSRNAC ventilation records for all functionalZone (except industrial and common)
        for (IElementAttributes elem : functional_class_type.getOptions(ElementAttributes.class)) {
            // Any option equal to FUNCTIONALZONE_CLASS_INDUSTRIAL_RW or
            // FUNCTIONALZONE_CLASS_COMMON_RW is skipped and every other option is enabled, so a
            // class added to the options is covered here without a code change, unlike the
            // hand-listed pairs above.
            if (elem != ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW &&
                elem != ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_RW) {
                enable_V(ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW, elem);
            }
        }
        //BSRWAC ventilation records for all functionalZone (except industrial and common)
        for (IElementAttributes elem : functional_class_type.getOptions(ElementAttributes.class)) {
            if (elem != ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW &&
                elem != ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_RW) {
                // Calls enableExigence with VENTILATION directly, which is all enable_V does, so
                // both loops enable the same exigence, each for its own renovation type.
                enableExigence(Exigence.VENTILATION, ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW, elem);
            }
        }
    }

    @Override
    protected void initEntry(IElementAttributes construction, IElementAttributes fonctional) {
        // Each record gets a fresh exigence instance, so records for different pairs never share
        // one object; records are appended in the order of these calls.
        records.add(new ReferenceRecord(Exigence.U_WINDOW, construction, fonctional, new U_WINDOW()));
        records.add(new ReferenceRecord(Exigence.U_WINDOW_RL, construction, fonctional, new U_WINDOW_RL()));
        records.add(new ReferenceRecord(Exigence.U_R_VALUE, construction, fonctional, new U_R_VALUE()));
        records.add(new ReferenceRecord(Exigence.K_LEVEL, construction, fonctional, new K_LEVEL()));
        records.add(new ReferenceRecord(Exigence.S_LEVEL, construction, fonctional, new S_LEVEL()));
        records.add(new ReferenceRecord(Exigence.E_LEVEL, construction, fonctional, new E_LEVEL()));
        records.add(new ReferenceRecord(Exigence.VENTILATION, construction, fonctional, new VENTILATION()));
        records.add(new ReferenceRecord(Exigence.OVERHEATING, construction, fonctional, new OVERHEATING()));
        records.add(new ReferenceRecord(Exigence.E_ESPEC, construction, fonctional, new E_ESPEC()));
        records.add(new ReferenceRecord(Exigence.PERCENTAGE_RE_VP, construction, fonctional, new PERCENTAGE_RE_VP()));
        // SYSTEM reads this zone's ELECTRO_MOBILITY exigence in isApplicable and the stored
        // STOP_MAZOUT result when computing, and all three are registered here for every pair.
        records.add(new ReferenceRecord(Exigence.ELECTRO_MOBILITY, construction, fonctional, new ELECTRO_MOBILITY()));
        records.add(new ReferenceRecord(Exigence.STOP_MAZOUT, construction, fonctional, new STOP_MAZOUT()));
        records.add(new ReferenceRecord(Exigence.SYSTEM, construction, fonctional, new SYSTEM()));
    }

    /**
     * Enable given construction / functional for comfort and ventilation exigency
     */
    private void enable_V_OVERHEATING(IElementAttributes construction, IElementAttributes fonctional) {
        // Used only for new residential-single zones; both exigences are enabled for the same
        // pair.
        enableExigence(Exigence.VENTILATION, construction, fonctional);
        enableExigence(Exigence.OVERHEATING, construction, fonctional);
    }

    /**
     * Enable given construction / functional for ventilation exigency
     */
    private void enable_V(IElementAttributes construction, IElementAttributes fonctional) {
        // Passes VENTILATION only; OVERHEATING is never enabled through this path.
        enableExigence(Exigence.VENTILATION, construction, fonctional);
    }
}
