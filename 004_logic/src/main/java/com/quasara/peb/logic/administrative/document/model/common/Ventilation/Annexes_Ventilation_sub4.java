/*
 * Wraps one space's ventilation requirement result for a report row. It exposes the space name
 * with its type, its air category label, its usage area, an opening overview and result images for
 * each air flow. The constructor casts the result's requirement to VENTILATION, so each getter
 * works from that requirement's space and functional zone.
 */
package com.quasara.peb.logic.administrative.document.model.common.Ventilation;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.VentilationExigenceResult;
import com.quasara.peb.model.exigences.VentilationSOExigenceResult;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.ref.Table_n_design_rmr;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.ReportHelper;

public class Annexes_Ventilation_sub4 {

    private VENTILATION ventilation;
    private ExigenceResult exigenceResult;
    private String name;

    /**
     * The requirement carried by the result must be a VENTILATION, or the cast throws
     * ClassCastException.
     */
    public Annexes_Ventilation_sub4(ExigenceResult exigenceResult) {
        this.exigenceResult = exigenceResult;
        VENTILATION ventilation = (VENTILATION)exigenceResult.getExigence();
        this.ventilation = ventilation;
    }

    /**
     * Gives the space name followed by its type in parentheses, or a single blank when the
     * requirement has no space.
     */
    public String getName() {
        return  ventilation.getSpace() != null ? ventilation.getSpace().getName()+" ("+ getSpaceTypeName() +")": " ";
    }

    /**
     * Needs a non-null space. Residential spaces take their label from VOLUME__USAGE_TYPE, and all
     * others from FUNCTIONAL_ZONE_UTILIZATION_TYPE.
     */
    public String getSpaceTypeName() {
        Space s = ventilation.getSpace();
        return s.isResidential() ? s.getAttributeEmptyDefault("VOLUME__USAGE_TYPE") : s.getAttributeEmptyDefault("FUNCTIONAL_ZONE_UTILIZATION_TYPE");
    }

    public VENTILATION getVentilation() {
        return ventilation;
    }

    /**
     * Only the first entry of the overview array returned for the space is used.
     */
    public String getDispostif() {
        String[] s = ExigenceResumeHelper.getOpeningsOverview(ventilation.getSpace());
        return s[0];
    }

    public Object getVentilationExigenceResult() {
        return DocumentToolsUtil.getExigenceResultImg(exigenceResult.getResult());
    }

    public Boolean getIsResidenciala() {
        return ventilation.getFunctionalZone().isResidential();
    }

    /**
     * Stays "?" when there is no space or the label array is null or empty. In a residential zone,
     * a space flagged to be treated as non-residential takes the non-residential (SO) label set.
     * Non-residential zones always take the SO set.
     */
    public String getCat() {
        String returnString = "?";
        if (ventilation.getSpace() != null) {
            FunctionalZone functionalZone = ventilation.getFunctionalZone();
            String[] returnStrings;
             if (functionalZone.isResidential()){
                returnStrings = (ventilation.getSpace().shouldBeTreatedAsNonResidentialSpace())
                        ? SpaceServices.getAirCategoryLabelSO(Table_n_design_rmr.getAirCat(ventilation.getSpace())) : SpaceServices.getAirCategoryLabelRes(Table_n_design_rmr.getAirCat(ventilation.getSpace()));
            } else {
                 returnStrings = SpaceServices.getAirCategoryLabelSO(Table_n_design_rmr.getAirCat(ventilation.getSpace()));
            }
            if (returnStrings != null && returnStrings.length > 0) {
                  returnString = returnStrings[0];
            }
        }
        return returnString;
    }

    /**
     * Reads the usage surface attribute as a Double and needs the space to be non-null.
     */
    public Double getArea() {
    	return ventilation.getSpace().getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);
    }

    /**
     * The result is picked by the suffix of resStr, and which suffixes count depends on the
     * runtime type of the result. Example: "xResultExtract" on a VentilationExigenceResult selects
     * getResultExtract. An unmatched suffix leaves res null, and that null is passed on to the
     * image lookup. Results of any other type ignore resStr and use the overall result.
     */
    public Object getVentilationExigenceResultImg(String resStr) {
        ExigenceResult.RESULT res = null;
        if(exigenceResult instanceof VentilationExigenceResult){
            VentilationExigenceResult result = (VentilationExigenceResult) exigenceResult;
            if(resStr.endsWith("ResultSupply")){
                res = result.getResultSupply();
            }
            if(resStr.endsWith("ResultExtract")){
                res = result.getResultExtract();
            }
            if(resStr.endsWith("ResultTransfer")){
                res = result.getResultTransfer();
            }
        }else if(exigenceResult instanceof VentilationSOExigenceResult){
            VentilationSOExigenceResult result = (VentilationSOExigenceResult) exigenceResult;
            if(resStr.endsWith("SupplyNew")){
                res = result.getResultSupplyNew();
            }
            if(resStr.endsWith("ExtractNew")){
                res = result.getResultExtractNew();
            }
            if(resStr.endsWith("SupplyRecycled")){
                res = result.getResultSupplyRecycled();
            }
            if(resStr.endsWith("SupplyTransfered")){
                res = result.getResultSupplyTransfered();
            }
            if(resStr.endsWith("ExtractTransfered")){
                res = result.getResultExtractTransfered();
            }
            if(resStr.endsWith("ExtractRecycled")){
                res = result.getResultExtractRecycled();
            }
        }else{
            res = exigenceResult.getResult();
        }
        return DocumentToolsUtil.getExigenceResultImg(res);
    }

    /**
     * Passes the shared rounding pattern from ReportHelper to the report template.
     */
    public String getRoundingPattern() {
        return ReportHelper.getRoundingPattern();
    }

}
