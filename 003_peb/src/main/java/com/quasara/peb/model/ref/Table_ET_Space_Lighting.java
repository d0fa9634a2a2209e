/*
 * Lighting reference table that maps each pair of space functional-zone and space-type attribute
 * values to four coefficients: w_equiv_max, f_pres, f_day and f_dim. Each static getter reads both
 * attributes from an ET_Space, scans every constant for the row whose pair matches, and returns
 * the chosen coefficient boxed, or null when no row matches. The four getters run the same lookup
 * and differ only in the field they return. Row fields are private and assigned only in the
 * constructor, so the table does not change at run time.
 */
package com.quasara.peb.model.ref;

import static com.quasara.peb.model.attr.ElementAttributesExtend.*;

import java.util.Arrays;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_Space;

/**
 * Constructor arguments are ordered zone, type, w_equiv_max, f_pres, f_day, f_dim. Every row pairs
 * its type with a single zone, and no two rows share a type, so each pair matches at most one row.
 * Every row also uses 0.8 for f_day and 0.9 for f_dim. Example: V2 (office zone, office type)
 * gives 15.0 and 0.7.
 */
public enum Table_ET_Space_Lighting {
    V1(ET_SPACE_FZ_GUEST, ET_SPACE_TYPE_BEDROOM, 7.5, 0.4, 0.8, 0.9),
    V2(ET_SPACE_FZ_OFFICE, ET_SPACE_TYPE_OFFICE, 15.0, 0.7, 0.8, 0.9),
    V3(ET_SPACE_FZ_OFFICE, ET_SPACE_TYPE_OPEN_OFFICE, 10.0, 0.9, 0.8, 0.9),
    V4(ET_SPACE_FZ_OFFICE, ET_SPACE_TYPE_MEETING_ROOM, 15.0, 0.5, 0.8, 0.9),
    V5(ET_SPACE_FZ_SCHOOL, ET_SPACE_TYPE_CLASS_ROOM, 12.8, 0.75, 0.8, 0.9),
    V6(ET_SPACE_FZ_SCHOOL, ET_SPACE_TYPE_TEACHERS_ROOM, 10.0, 0.7, 0.8, 0.9),
    V7(ET_SPACE_FZ_HEALTH_WITH_STAY, ET_SPACE_TYPE_HOSPITALROOM, 10.0, 1.0, 0.8, 0.9),
    V8(ET_SPACE_FZ_HEALTH_NO_STAY, ET_SPACE_TYPE_TREATMENT_RESEARCH_ROOM, 12.5, 0.7, 0.8, 0.9),
    V9(ET_SPACE_FZ_HEALTH_NO_STAY, ET_SPACE_TYPE_MEDICAL_ROOM, 25.0, 0.7, 0.8, 0.9),
    V10(ET_SPACE_FZ_GATHERING, ET_SPACE_TYPE_WAITING_ROOM, 7.5, 1.0, 0.8, 0.9),
    V11(ET_SPACE_FZ_GATHERING, ET_SPACE_TYPE_AUDITORY, 12.5, 0.7, 0.8, 0.9),
    V12(ET_SPACE_FZ_GATHERING, ET_SPACE_TYPE_LIBRARY, 10.0, 1.0, 0.8, 0.9),
    V13(ET_SPACE_FZ_GATHERING, ET_SPACE_TYPE_EXPOSITION_HALL, 10.0, 1.0, 0.8, 0.9),
    V14(ET_SPACE_FZ_GATHERING, ET_SPACE_TYPE_THEATRE, 10.0, 1.0, 0.8, 0.9),
    V15(ET_SPACE_FZ_GATHERING, ET_SPACE_TYPE_RECEPTION, 10.0, 1.0, 0.8, 0.9),
    V16(ET_SPACE_FZ_GATHERING, ET_SPACE_TYPE_RESTAURANT, 10.0, 1.0, 0.8, 0.9),
    V17(ET_SPACE_FZ_TRADE, ET_SPACE_TYPE_FURNITURE_SHOP, 15.0, 1.0, 0.8, 0.9),
    V18(ET_SPACE_FZ_TRADE, ET_SPACE_TYPE_FOOD_STORE, 17.5, 1.0, 0.8, 0.9),
    V19(ET_SPACE_FZ_TRADE, ET_SPACE_TYPE_SELF_CONSTRUCTION_MARKET, 17.5, 1.0, 0.8, 0.9),
    V20(ET_SPACE_FZ_TRADE, ET_SPACE_TYPE_SUPERMARKET, 20.0, 1.0, 0.8, 0.9),
    V21(ET_SPACE_FZ_SPORT, ET_SPACE_TYPE_GYMNASIUM, 10.0, 0.8, 0.8, 0.9),
    V22(ET_SPACE_FZ_SPORT, ET_SPACE_TYPE_FITNESS, 10.0, 0.8, 0.8, 0.9),
    V23(ET_SPACE_FZ_SPORT, ET_SPACE_TYPE_POOL_HOUSE, 10.0, 0.8, 0.8, 0.9),
    V24(ET_SPACE_FZ_SPORT, ET_SPACE_TYPE_SPORTS_HALL, 10.0, 0.8, 0.8, 0.9),
    V25(ET_SPACE_FZ_KITCHEN, ET_SPACE_TYPE_RESTAURANT_KITCHEN, 12.5, 1.0, 0.8, 0.9),
    V26(ET_SPACE_FZ_TECHNICAL_SPACES, ET_SPACE_TYPE_COOLED_ROOM, 7.5, 0.6, 0.8, 0.9),
    V27(ET_SPACE_FZ_TECHNICAL_SPACES, ET_SPACE_TYPE_WASHROOM, 7.5, 0.6, 0.8, 0.9),
    V28(ET_SPACE_FZ_TECHNICAL_SPACES, ET_SPACE_TYPE_TECHNICAL_SPACE, 10.0, 0.2, 0.8, 0.9),
    V29(ET_SPACE_FZ_COMMON, ET_SPACE_TYPE_CIRCULATION_SPACE, 10.0, 0.8, 0.8, 0.9),
    V30(ET_SPACE_FZ_COMMON, ET_SPACE_TYPE_BATHROOM, 10.0, 0.5, 0.8, 0.9),
    V31(ET_SPACE_FZ_COMMON, ET_SPACE_TYPE_TOILET, 17.5, 0.2, 0.8, 0.9),
    V32(ET_SPACE_FZ_COMMON, ET_SPACE_TYPE_VESTIAIRE, 7.5, 0.6, 0.8, 0.9),
    V33(ET_SPACE_FZ_COMMON, ET_SPACE_TYPE_STORAGE_ROOM, 10.0, 0.7, 0.8, 0.9),
    V34(ET_SPACE_FZ_OTHER, ET_SPACE_TYPE_PRODUCTION_HEAVY, 10.0, 1.0, 0.8, 0.9),
    V35(ET_SPACE_FZ_OTHER, ET_SPACE_TYPE_PRODUCTION_LIGHT, 12.5, 1.0, 0.8, 0.9),
    V36(ET_SPACE_FZ_OTHER, ET_SPACE_TYPE_GARAGE, 3.0, 0.2, 0.8, 0.9);


    /**
     * Together with et_space_type, this forms the lookup key; both must match in the same row.
     */
    private ElementAttributesExtend et_space_fz;
    private ElementAttributesExtend et_space_type;
    private double w_equiv_max;
    private double f_pres;
    private double f_day;
    private double f_dim;

    /**
     * Example: zone ET_SPACE_FZ_OFFICE with type ET_SPACE_TYPE_MEETING_ROOM matches V4 and returns
     * 15.0. Zone ET_SPACE_FZ_OFFICE with ET_SPACE_TYPE_BEDROOM returns null, because BEDROOM
     * appears only under the guest zone. Callers must check for null before unboxing to double, or
     * they get a NullPointerException.
     */
    public static Double getW_equiv_max(ET_Space et_space) {
        var fz = et_space.getAttributeValue(ET_SPACE_FZ, ElementAttributesExtend.class);
        var type = et_space.getAttributeValue(ET_SPACE_TYPE, ElementAttributesExtend.class);
        // The filter compares by reference (==), so the attribute values must be the same
        // instances as the table's constants. Because keys are unique, findAny returns the same
        // row on every call.
        return Arrays.stream(Table_ET_Space_Lighting.values())
                .filter(val -> val.et_space_fz==fz && val.et_space_type==type)
                .findAny()
                .map(val -> val.w_equiv_max)
                .orElse(null);
    }

    /**
     * Same lookup as getW_equiv_max; for example, ET_SPACE_TYPE_TOILET under ET_SPACE_FZ_COMMON
     * yields 0.2.
     */
    public static Double getFpres(ET_Space et_space) {
        var fz = et_space.getAttributeValue(ET_SPACE_FZ, ElementAttributesExtend.class);
        var type = et_space.getAttributeValue(ET_SPACE_TYPE, ElementAttributesExtend.class);
        return Arrays.stream(Table_ET_Space_Lighting.values())
                .filter(val -> val.et_space_fz==fz && val.et_space_type==type)
                .findAny()
                .map(val -> val.f_pres)
                .orElse(null);
    }
    /**
     * Returns 0.8 for any matched row and null for an unmatched pair, so callers cannot tell these
     * cases apart by the key alone.
     */
    public static Double getFday(ET_Space et_space) {
        var fz = et_space.getAttributeValue(ET_SPACE_FZ, ElementAttributesExtend.class);
        var type = et_space.getAttributeValue(ET_SPACE_TYPE, ElementAttributesExtend.class);
        return Arrays.stream(Table_ET_Space_Lighting.values())
                .filter(val -> val.et_space_fz==fz && val.et_space_type==type)
                .findAny()
                .map(val -> val.f_day)
                .orElse(null);
    }
    /**
     * Returns 0.9 for any matched row, with the same null result on a miss as the other getters.
     */
    public static Double getFdim(ET_Space et_space) {
        var fz = et_space.getAttributeValue(ET_SPACE_FZ, ElementAttributesExtend.class);
        var type = et_space.getAttributeValue(ET_SPACE_TYPE, ElementAttributesExtend.class);
        return Arrays.stream(Table_ET_Space_Lighting.values())
                .filter(val -> val.et_space_fz==fz && val.et_space_type==type)
                .findAny()
                .map(val -> val.f_dim)
                .orElse(null);
    }

    /**
     * Stores the row values unchanged; no range or null checks are made on them.
     */
    private Table_ET_Space_Lighting(ElementAttributesExtend et_space_fz, ElementAttributesExtend et_space_type, double w_equiv_max, double f_pres, double f_day, double f_dim) {
        this.et_space_fz = et_space_fz;
        this.et_space_type = et_space_type;
        this.w_equiv_max = w_equiv_max;
        this.f_pres = f_pres;
        this.f_day = f_day;
        this.f_dim = f_dim;
    }
}
