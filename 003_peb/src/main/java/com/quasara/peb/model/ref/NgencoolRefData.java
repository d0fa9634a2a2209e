/*
 * Reference table of subgenerator types. Each constant pairs an attribute constant, matched by
 * reference, with a varargs array that is read by position: index 0 eer_nom, 1 Fpl, 2
 * theta_co_nom, 3 theta_ev_nom, in the order the class comment gives. Every getter scans the
 * constants in declaration order and returns the element at its fixed index for the first match.
 * An unlisted or null type throws IllegalArgumentException.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;

import static com.quasara.peb.model.attr.ElementAttributes.*;

/**
 * This enum contains reference datas of all subgenerators types.<br/>
 * each value of this enum is formed by ;<br/>
 *      - its name(example TYPE_1A)
 *      - its subgeneratorType type
 *      - its values formed by 4 objects : eer_nom,Fpl,theta_co_nom,theta_ev_nom<br/>
 */


public enum NgencoolRefData {
    TYPE_1A(COMPRESSION_TYPE_CONDITIONER_AIR_AIR,2.1,1.25, 35.0, 27.0),
    TYPE_1AM(COMPRESSION_TYPE_MULTISPLIT_AIR,2.1,1.25, 35.0, 27.0),
    TYPE_1B(COMPRESSION_TYPE_VRF,2.1,1.25, 35.0, 27.0),
    TYPE_2a(COMPRESSION_TYPE_CONDITIONER_WATER_AIR,3.05,1.25, 30.0, 27.0),
    TYPE_2aM(COMPRESSION_TYPE_MULTISPLIT_WATER,3.05,1.25, 30.0, 27.0),
    TYPE_2b(COMPRESSION_TYPE_VRF_WATER_AIR,3.05,1.25, 30.0, 27.0),
    TYPE_3(COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER,2.1,1.25, 35.0, 7.0),
    TYPE_4(COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER,3.05,1.25, 30.0, 7.0),
    /**
     * These two absorption rows fill only index 0; indices 1 to 3 hold null, so only getEERnom
     * reads a set value for them.
     */
    TYPE_5A(ABSORPOTION_TYPE_AIR,0.7,null,null,null),
    TYPE_5B(ABSORPOTION_TYPE_WATER,0.7,null,null,null);

    private IElementAttributes subGeneratorType;
    private Double[] values;

    /**
     * Keeps the varargs array as given, so the argument order in each row above decides which
     * getter returns which number.
     */
    private NgencoolRefData(IElementAttributes type,Double... values){
        this.subGeneratorType=type;
        this.values=values;
    }

    /**
     * e.g. COMPRESSION_TYPE_VRF_WATER_AIR gives 3.05 and ABSORPOTION_TYPE_AIR gives 0.7.
     */
    public static double getEERnom(IElementAttributes type){
        for(NgencoolRefData refData: NgencoolRefData.values()){
            if (refData.subGeneratorType == type)
                return refData.values[0];
        }
        throw new IllegalArgumentException("bad sub generator type");
    }
    public static double getFpl(IElementAttributes type){
        for(NgencoolRefData refData: NgencoolRefData.values()){
            if (refData.subGeneratorType == type)
                return refData.values[1];
        }
        throw new IllegalArgumentException("bad sub generator type");
    }
    /**
     * e.g. COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER gives 35.0 and the water-cooled types give 30.0.
     */
    public static double getTheta_co_nom(IElementAttributes type){
        for(NgencoolRefData refData: NgencoolRefData.values()){
            if (refData.subGeneratorType == type)
                return refData.values[2];
        }
        throw new IllegalArgumentException("bad sub generator type");
    }
    /**
     * e.g. both heat pump types give 7.0, while the conditioner, multisplit and VRF rows give
     * 27.0.
     */
    public static double getTheta_ev_nom(IElementAttributes type){
        for(NgencoolRefData refData: NgencoolRefData.values()){
            if (refData.subGeneratorType == type)
                return refData.values[3];
        }
        throw new IllegalArgumentException("bad sub generator type");
    }

}
