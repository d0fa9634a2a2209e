package com.quasara.peb.logic.administrative.document.model;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers for reports: formatting calculation results and reading building and functional
 * zone attributes.
 */
public class Utils {


    private static Logger log = LogManager.getLogger(Utils.class);
    
    /**
     * Method added to round a value
     * @param in : value
     * @param digit : decimal
     * @param nullValue : default String display if in is null
     * @return the rounded double formatted String.
     */
    public static String formatDouble(Object in, int digit, String nullValue){
        return RoundingService.formatDouble(in, digit, nullValue);
    }

    /**
     * Method added to get the calculation result from an element as a formatted String
     * @param abstractElement : the element method parameter
     * @param calculation : the calculation method parameter
     * @return string formatted using the digit attribute of @calculation and using the default null "?" 
     */
    public static String getCalculationResult(AbstractElement abstractElement, Calculation calculation){
        // A missing result, or one whose lookup failed, is shown as "?".
        return getCalculationResult(abstractElement, calculation, "?");
    }

    
    /**
     * Method added to get the calculation result from an element as a formatted String
     * @param abstractElement : the element method parameter
     * @param calculation : the calculation method parameter
     * @param defVal : the default string display if the result is null
     * @return string formatted using the digit attribute of @calculation
     */
    public static String getCalculationResult(AbstractElement abstractElement, Calculation calculation, String defVal){
        // The decimal count comes from the calculation's minimum fraction digits, and a null
        // result is shown as defVal.
        Double val = getCalculationDoubleResult(abstractElement, calculation);
        return formatDouble(val, calculation.getMinimumFractionDigits(), defVal);
    }
    
    /**
     * Method added to get the calculation result from an element, return the double result without any conversion
     * @param abstractElement : the element method parameter
     * @param calculation : the calculation method parameter
     * @return the result of the Calculation in double. Null if an exception is raised during the result getting
     */
    public static Double getCalculationDoubleResult(AbstractElement abstractElement, Calculation calculation){
        Double val = null;
        // Any exception in this chain, a missing project or result structure included, is logged
        // and turned into a null return so report building can go on.
        try {
            val =EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(calculation, abstractElement);
        }catch(Exception e) { 
            log.error("Exception caught!", e); 
        }
        return val;
    }

    
    /**
     * Never returns null: an empty string when the building is neither RW nor RB, has no area
     * attribute, or its construction type has no mapped area.
     */
    public static String getBuidingSurface(Building building){
        String buidingSurface = "";
        if(building.isRW()){
            if(null != building.getAttributeValue( ElementAttributes.BUILDING_AREA_RW, ElementAttributes.class)){
                buidingSurface = building.getAttributeValue(ElementAttributes.BUILDING_AREA_RW, ElementAttributes.class).getAttribLabel();
            }
        }else if(building.isRB()){
            ElementAttributes sufaceElementAttributes = null;
            ElementAttributes type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class);
            if(type != null){
                // New and assimilated buildings share one area attribute, and other construction
                // types leave the surface empty.
                switch (type) {
                    case BUILDING_NEW_RB:
                    case BUILDING_ASSIMILATED_RB: 
                        sufaceElementAttributes = building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN, ElementAttributes.class);
                        break;
                    case BUILDING_RENOVATION_BIG_RB: 
                        sufaceElementAttributes = building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RLU, ElementAttributes.class);
                        break;
                    case BUILDING_RENOVATION_SIMPLE_RB:
                        sufaceElementAttributes = building.getAttributeValue( ElementAttributes.BUILDING_AREA_RB_RS, ElementAttributes.class);
                        break;
                    default: break;
                }
            }
            if(sufaceElementAttributes != null){
                buidingSurface = sufaceElementAttributes.getAttribLabel();
            }
        }
        return buidingSurface;
    }
    
    
    /**
     * Unlike getBuidingSurface, this throws for VL and unknown regions, and a null sum is shown as
     * "?" with two decimals.
     */
    public static String getBuildingTotalSurface(Building building){
        Double buildingSurf;
        ElementAttributes region = building.getRegion();
        // A null region makes the switch throw NullPointerException.
        switch(region) {
            case WALLONIE:   buildingSurf = building.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RW, Double.class);
                             break;
            case BRUXELLES:  buildingSurf = building.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RBC, Double.class);
                             break;
            case VLAANDEREN: throw new IllegalArgumentException("There is no building area sum in VL");
            default:         throw new IllegalArgumentException("Unknown Region : " + region);
        }
        return formatDouble(buildingSurf, 2, "?");
    }
    
    public static String getBuidingType(Building building){
        // "?" when the building has no construction type.
        return AbstractElementUtil.getConstructionTypeValue(building) != null ? AbstractElementUtil.getConstructionTypeValue(building).getAttribLabel() : "?";
    }
    
    
    public static boolean isRBCFZOfficeAndService(FunctionalZone functionalZone){
        IElementAttributes fzType = (IElementAttributes) functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB);
        // Identity comparison holds because ElementAttributes values are enum constants.
        if(fzType != null && fzType == ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB){
            return true;
        }
        return false;
    }
    
    /**
     * True for school zones and also for single residential zones.
     */
    public static boolean isRBCFZSchoolOrHI(FunctionalZone functionalZone){
        IElementAttributes fzType = (IElementAttributes) functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB);
        if(fzType != null && fzType == ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB){
            return true;
        }else if(fzType != null && fzType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB){
            return true;
        }
        return false;
    }
    
    
    public static boolean isRBCFZMOST_EXPOSED_TO_OVERHEAT(FunctionalZone functionalZone){
        // Only an explicit TRUE counts, so a missing attribute gives false.
        Boolean isOver = functionalZone.getAttributeValue(ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, Boolean.class);
        if(functionalZone != null && Boolean.TRUE.equals(isOver)){
            return true;
        }
        return false;
    }
    
    /**
     * Utility method to get the ordered intersection list between two list 
     * @param list1 : a list
     * @param list2 : other list
     * @param <T> : the type in the list
     * @return the list with intersection value between @list1 and @list2.
     */
    public static <T> List<T> intersection(List<T> list1, List<T> list2) {
        // Keeps list1's order and duplicates, for example [a, b, a] and [a] give [a, a], and each
        // element costs one contains scan of list2.
        List<T> list = new ArrayList<>();

        for (T t : list1) {
            if(list2.contains(t)) {
                list.add(t);
            }
        }

        return list;
    }
 
    
}
