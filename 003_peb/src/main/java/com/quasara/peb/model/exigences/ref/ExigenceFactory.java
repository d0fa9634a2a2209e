/*
 * Turns an Exigence enum constant into a new requirement object of the class with the same name,
 * drawing on the classes in the common, exigenceFlander, exigencebruxelles and exigencewallonie
 * packages. Callers reach one shared factory through getInstance(). The factory keeps no fields
 * besides that instance. Each call to createExigence constructs a fresh object, so a caller can
 * set the functional zone, current value or applicability on the result without affecting objects
 * handed to anyone else. A constant that has no case in the switch comes back as null rather than
 * raising an error.
 */
package com.quasara.peb.model.exigences.ref;

import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.exigences.ref.common.K_LEVEL;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.exigences.ref.common.SERRE;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.exigences.ref.common.THERMAL_BRIDGE;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW_RL;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_INST_EFFICIENCY;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LOW_TEMP_WATER;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HEAT_NET_NEEDS_BY_SURFACE;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_BIOMASS;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_EXTERNAL_ENERGY;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_HEATPUMP;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_LEVEL;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_PARTICIPATION;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_PHOTOVOLTAIC;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_SOLAR_SYSTEM;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_SUB_TOTAL_ENERGY;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_SUB_TOTAL_ENERGY_SUN;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.BNC;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.BNR;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.CEP;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_ECS_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_ELECTRICAL_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_GAZ_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_HEATING_WATER_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_SOLAR;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.EA;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.HEATING_RECEPTION;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.NULL_EXIGENCE;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.TECHNICAL_SYSTEMS;
import com.quasara.peb.model.exigences.ref.exigencewallonie.ELECTRO_MOBILITY;
import com.quasara.peb.model.exigences.ref.exigencewallonie.E_ESPEC;
import com.quasara.peb.model.exigences.ref.exigencewallonie.PERCENTAGE_RE_VP;
import com.quasara.peb.model.exigences.ref.exigencewallonie.STOP_MAZOUT;
import com.quasara.peb.model.exigences.ref.exigencewallonie.SYSTEM;

public class ExigenceFactory
{
    /**
     * Built eagerly during class initialisation, so getInstance() never returns null and needs no
     * locking.
     */
    private static final ExigenceFactory instance = new ExigenceFactory();
            
    /**
     * Private, so the static instance above stays the only one.
     */
    private ExigenceFactory() {
        
    }
    
    /**
     * Picks the class through a switch over the enum constant and returns a new object on every
     * call. For example, two calls of createExigence(Exigence.K_LEVEL) yield two distinct K_LEVEL
     * objects. A null argument makes the enum switch throw NullPointerException before any case is
     * tried.
     */
    public IExigence createExigence(Exigence exigence) {
        switch(exigence) {
            case U_WINDOW: return new U_WINDOW();
            case U_WINDOW_RL: return new U_WINDOW_RL();
            case U_R_VALUE: return new U_R_VALUE();
            case K_LEVEL: return new K_LEVEL();
            case S_LEVEL: return new S_LEVEL();
            case E_LEVEL: return new E_LEVEL();
            case OVERHEATING: return new OVERHEATING();
            case VENTILATION: return new VENTILATION();
            case E_ESPEC: return new E_ESPEC();
            // NULL_EXIGENCE still gives a real object, unlike the null from the default branch, so
            // callers can invoke methods on it.
            case NULL_EXIGENCE: return new NULL_EXIGENCE();
            case THERMAL_BRIDGE: return new THERMAL_BRIDGE();
            case COUNTER_SOLAR: return new COUNTER_SOLAR();
            case COUNTER_ELECTRICAL_CONSO: return new COUNTER_ELECTRICAL_CONSO();
            case COUNTER_GAZ_CONSO: return new COUNTER_GAZ_CONSO();
            case COUNTER_ECS_CONSO: return new COUNTER_ECS_CONSO();
            case COUNTER_HEATING_WATER_CONSO: return new COUNTER_HEATING_WATER_CONSO();
            case HEATING_RECEPTION: return new HEATING_RECEPTION();
            case TECHNICAL_SYSTEMS: return new TECHNICAL_SYSTEMS();
            case HEAT_NET_NEEDS_BY_SURFACE: return new HEAT_NET_NEEDS_BY_SURFACE();
            case CEP: return new CEP();
            case BNC: return new BNC();
            case BNR: return new BNR();  
            case EA: return new EA(); 
            case HE_SOLAR_SYSTEM: return new HE_SOLAR_SYSTEM(); 
            case HE_PHOTOVOLTAIC: return new HE_PHOTOVOLTAIC();
            case HE_BIOMASS: return new HE_BIOMASS(); 
            case HE_HEATPUMP: return new HE_HEATPUMP();
            case HE_EXTERNAL_ENERGY: return new HE_EXTERNAL_ENERGY();
            case HE_SUB_TOTAL_ENERGY: return new HE_SUB_TOTAL_ENERGY();
            case HE_SUB_TOTAL_ENERGY_SUN: return new HE_SUB_TOTAL_ENERGY_SUN();
            case HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION: return new HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION();
            case HE_PARTICIPATION: return new HE_PARTICIPATION();
            case HE_LEVEL: return new HE_LEVEL();
            
            // The remaining cases follow the same rule as above. A new enum constant also needs a
            // case here, or it falls through to the default and yields null.
            case E_ETECH_HEAT_PRODUCTION_SYSTEM:
                return new E_ETECH_HEAT_PRODUCTION_SYSTEM();
            case E_ETECH_ECS:
                return new E_ETECH_ECS();
            case E_ETECH_CIRC:
                return new E_ETECH_CIRC();
            case E_ETECH_LIGHTING:
                return new E_ETECH_LIGHTING();
            case E_ETECH_COOLING:
                return new E_ETECH_COOLING();
            case E_ETECH_VENTILATION_SYSTEM:
                return new E_ETECH_VENTILATION_SYSTEM();
            case E_ETECH_METER:
                return new E_ETECH_METER();
            case E_ETECH_LOW_TEMP_WATER:
                return new E_ETECH_LOW_TEMP_WATER();
            case E_ETECH_INST_EFFICIENCY:
                return new E_ETECH_INST_EFFICIENCY();
            case E_ETECH:
                return new E_ETECH();
            case SERRE:
                return new SERRE();
            case ELECTRO_MOBILITY:
                return new ELECTRO_MOBILITY();
            case SYSTEM:
                return new SYSTEM();
            case PERCENTAGE_RE_VP:
                return new PERCENTAGE_RE_VP();
            case STOP_MAZOUT:
                return new STOP_MAZOUT();
            // Reached by any constant without a case, so callers must be ready for a null result.
            default:
                return null;
        }
    }
    
    /**
     * Returns the same eagerly built instance on every call.
     */
    public static ExigenceFactory getInstance() {
        return instance;
    }
}
