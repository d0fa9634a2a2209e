/*
 * Provides static helpers that turn model data into report values. Requirement results become icon
 * streams or painted label images, wall and opening element types become SVG icon streams, and
 * calculation results become formatted text with "?" where a value is missing. Icon files are
 * loaded through ImgRes for requirement icons and through ImgService for element icons. A single
 * label painter is kept in a static field and shared by all callers.
 */
package com.quasara.peb.logic.administrative.document.service;

import com.quasara.peb.logic.calculation.result.services.ExigenceResultServices;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.swing.LabelDisplayParams;
import com.quasara.peb.util.swing.PatternLabelPainterImpl;

import java.io.InputStream;
import java.util.HashMap;

public class DocumentToolsUtil {

    private static PatternLabelPainterImpl exigenceResultDisplay;

    /**
     * Creates the painter on first use and reuses it afterwards. No locking is done.
     */
    private static PatternLabelPainterImpl getExigenceResultDisplayImpl() {
        if ( exigenceResultDisplay == null ) {
            exigenceResultDisplay = new PatternLabelPainterImpl();
        }
        return exigenceResultDisplay;
    }

    /**
     * Under a Brussels regulation of 2015 or later, draws a label image of the given width and
     * height from display parameters built for the zone and requirement. Otherwise it ignores
     * zone, requirement and size and falls back to the plain icon.
     */
    public static Object getExigenceResultImg(FunctionalZone fz, Exigence exigence, ExigenceResult.RESULT ex_result, int width, int height) {
        if ( VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() ) {
            LabelDisplayParams params = ExigenceResultServices.getExigenceResultDisplayParams(fz, exigence, ex_result);
            return getExigenceResultDisplayImpl().getLabelImageStream(params, width,height);
        } else {
            return getExigenceResultImg(ex_result);
        }
    }

    /**
     * Returns null when no icon name is known for the result. Otherwise it returns the icon
     * resource as a stream.
     */
    public static Object getExigenceResultImg(ExigenceResult.RESULT exigenceResult) {
        String exigenceIconName = ExigenceResultServices.getExigenceIconName(exigenceResult,false);
        return  exigenceIconName != null ?ImgRes.getResourceAsStream( exigenceIconName) :null;
    }

    /**
     * OK, RISK and NOK reuse the matching RESULT icons. A null value or any other constant returns
     * null.
     */
    public static Object getExigenceBenResultImg(ExigenceResult.BENRESULT exigenceBenResult) {
        InputStream returnImg = null;
        if (exigenceBenResult != null) {
            switch (exigenceBenResult) {
                case OK:
                    returnImg = (InputStream) getExigenceResultImg(ExigenceResult.RESULT.OK);
                    break;
                case RISK:
                    returnImg = (InputStream) getExigenceResultImg(ExigenceResult.RESULT.RISK);
                    break;
                case NOK:
                    returnImg = (InputStream) getExigenceResultImg(ExigenceResult.RESULT.NOK);
                    break;
            }
        }
        return returnImg;
    }

    /**
     * The icon map is rebuilt on each call. A ParoiType is looked up by its exact runtime class,
     * so a subclass not listed in the map gets no file name. A ParoiType.TypeOf is mapped through
     * toClass to the same table.
     */
    public static InputStream getParoiImg(Object paroiTypeOrTypeOf) {

        HashMap<Class, String> IconsMap = new HashMap<>();

        final String IMAGE = ".svg";

        IconsMap.put(Wall.class, "wall" + IMAGE);
        IconsMap.put(HorizontalParoi.class, "paroihorizontale" + IMAGE);
        IconsMap.put(Roof.class, "toit" + IMAGE);
        IconsMap.put(Window.class, "fenetre" + IMAGE);
        IconsMap.put(CurtainWall.class, "curtainwall"+IMAGE);
        IconsMap.put(GlassBrick.class, "glassbrick"+IMAGE);
        IconsMap.put(Door.class, "porte"+IMAGE);
        IconsMap.put(TrombeWall.class,"trombewall"+IMAGE);
        IconsMap.put(Lanterneau.class, "lanterneau"+IMAGE);

        String fileName = null;

        if (paroiTypeOrTypeOf instanceof ParoiType) {
        	ParoiType paroiType = (ParoiType) paroiTypeOrTypeOf;
            fileName = IconsMap.get(paroiType.getClass());
            // a window lying in a horizontal wall is shown as a roof window
            if (paroiType instanceof Window && ParoiClassifier.isParoiHorizontal(paroiType.getParoi())) {
                fileName = "roof_window" + IMAGE;
            }
        } else if (paroiTypeOrTypeOf instanceof ParoiType.TypeOf) {
        	ParoiType.TypeOf typeOf = (ParoiType.TypeOf) paroiTypeOrTypeOf;
            fileName = IconsMap.get(typeOf.toClass());
        }
        return ImgService.getInstance().getImage(fileName);
    }

    /**
     * A null result gives "" and NOT_APPLICABLE gives null. Any other result gives the requirement
     * label with refValue appended and no separator, so label "X" with 0.24 gives "X0.24".
     */
    public static Object getExigenceApplyImg(ExigenceResult.RESULT exigenceResult, Exigence exigence, Double refValue) {
        String returnString = "";
        if (exigenceResult != null) {
            switch (exigenceResult){
                case NOT_APPLICABLE :
                    returnString = null;
                    break;
                default :
                    returnString = getExigenceNameToJasper(exigence);
                    if (refValue != null) {
                        returnString += refValue;
                    }
            }
        }
        return returnString;
    }

    private static String getExigenceNameToJasper(Exigence exigence) {
        if (exigence != null && exigence.getLabel() !=null) {
            return exigence.getLabel();
        }
        return "";
    }

    /**
     * Defaults the grouping-separator flag to true.
     */
    public static String documentFormatDouble(Object in,  int digit , String nullValue){
    	return documentFormatDouble(in, digit,nullValue, true);
    }
    public static String documentFormatDouble(Object in,  int digit , String nullValue, boolean groupingSeparatorFix){
    	return RoundingService.formatDouble(in, digit,nullValue, groupingSeparatorFix, true);
	}

    /**
     * Formats the result with two decimals, or returns "?" when the project holds no value for
     * that calculation and element. The value is looked up twice.
     */
    public static String getCalculationResult(Calculation calculation ,AbstractElement abstractElements) {
        if(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(calculation,abstractElements) != null) {
            return DocumentToolsUtil.documentFormatDouble(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(calculation,abstractElements),2,"?");
        } else {
            return "?";
        }
    }

    /**
     * Treats the stored value as a fraction and scales it by 100, so 0.1234 becomes "12.34". No
     * percent sign is appended.
     */
    public static String getCalculationResultPercentage(Calculation calculation ,AbstractElement abstractElements) {
        if(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(calculation,abstractElements) != null) {
            return DocumentToolsUtil.documentFormatDouble(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(calculation,abstractElements) * 100,2,"?");
        } else {
            return "?";
        }
    }

}
