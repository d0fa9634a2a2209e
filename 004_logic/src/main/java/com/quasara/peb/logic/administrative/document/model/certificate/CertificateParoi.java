/*
 * Presents one wall, window, door, roof or floor element to a certificate report: its name,
 * grouped type, rounded area, computed U, Ug, R and Uw results with unit labels, the matching
 * limits and a compliance verdict. Results come from AbstractReport's getResultDouble, limits from
 * a ParoiClassification rebuilt by a new ParoiClassifier on every call, and the verdict from the
 * project-wide exigence results held by the EnergyStructureModel singleton. Nothing is cached, so
 * each getter reflects the current model.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class CertificateParoi extends AbstractReport {
    private Paroi paroi;

    private static int count = 0;

    public CertificateParoi(Paroi paroi) {
        this.paroi = paroi;
    }

    public enum CertificateParoiType {
        WALL,
        DOOR_AND_WINDOW,
        ROOF,
        FLOOR
    }

    public String getName() {
        return paroi.getName();
    }

    /**
     * Groups the detailed element types into four report categories; any type not listed falls
     * back to WALL.
     */
    public CertificateParoiType getParoiType() {
        CertificateParoiType type = CertificateParoiType.WALL;
        switch (paroi.getTypeOf()) {
            case WINDOW:
            case DOOR:
                type = CertificateParoiType.DOOR_AND_WINDOW;
                break;
            case WALL:
            case TROMBEWALL:
            case GLASS_BRICK:
            case CURTAIN_WALL:
                type = CertificateParoiType.WALL;
                break;
            case ROOF:
                type = CertificateParoiType.ROOF;
                break;
            case FLOOR_CEILING:
                type = CertificateParoiType.FLOOR;
                break;
        }
        return type;
    }

    private ExigenceResultStructure getExigenceResultStructure() {
        return EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
    }

    public boolean isCompliant() {
        ExigenceResult result = getExigenceResultStructure().getExigenceResult(paroi);

        ParoiClassifier classifier = new ParoiClassifier(paroi);
        ParoiClassification classification = classifier.getParoiClassification();
        // A U-value check can pass the element before the exigence result is consulted: the
        // classification must be a Url one or the element must have a positive translucent AG
        // area, there must be no Utp limit but a Uw limit, and U must not exceed Umax. For example
        // U 1.1 against Umax 1.2 passes even when the stored exigence result is not OK.
        Double agFromTranslucidElement = FunctionalZoneServices.getAGFromTranslucidElement(paroi);
        // Compliance for U-value
        if ((classification.isUrl() || (agFromTranslucidElement != null && agFromTranslucidElement > 0)) && classification.getUtpMax() == null && classification.getUwMax() != null &&
                getU() != null && getUmax() != null && getU() <= getUmax()) {
            return true;
        }

        // Otherwise compliance needs a stored exigence result for this element equal to OK; no
        // stored result means not compliant.
        return (result != null && result.getResult() == ExigenceResult.RESULT.OK);
    }


    public boolean isParoiOpaque() {
        ParoiClassifier classifier = new ParoiClassifier(paroi);
        return classifier.isParoiOpaque();
    }

    /**
     * Doors are grouped with opaque elements here even when the classifier does not treat them as
     * opaque.
     */
    public boolean isParoiOpaqueOrIsDoor() {
        return isParoiOpaque() || paroi.getTypeOf() == ParoiType.TypeOf.DOOR;
    }

    public Double getArea() {
        // Rounds the stored area attribute to two decimals through RoundingService.
        return RoundingService.getRoundedValue(paroi.getAttributeValue(ElementAttributes.AREA, Double.class), 2);
    }

    public Double getU() {
        return getResultDouble(Calculation.UVALUE, paroi);
    }

    public Double getUg() {
        return getResultDouble(Calculation.UG_VALUE, paroi);
    }

    public Double getR() {
        return getResultDouble(Calculation.R_VALUE, paroi);
    }

    public Double getUw() {
        return getResultDouble(Calculation.UWINDOW_VALUE, paroi);
    }

    /**
     * Each limit getter builds a fresh classifier and classification; a limit can be null when the
     * classification defines none, which isCompliant checks for.
     */
    public Double getUmax() {
        ParoiClassifier classifier = new ParoiClassifier(paroi);
        ParoiClassification paroiClassification = classifier.getParoiClassification();
        return paroiClassification.getUMax();
    }

    public Double getRmin() {
        ParoiClassifier classifier = new ParoiClassifier(paroi);
        ParoiClassification paroiClassification = classifier.getParoiClassification();
        return paroiClassification.getR();
    }

    public Double getUgMax() {
        ParoiClassifier classifier = new ParoiClassifier(paroi);
        ParoiClassification paroiClassification = classifier.getParoiClassification();
        return paroiClassification.getUgMax();
    }

    public Double getUwMax() {
        ParoiClassifier classifier = new ParoiClassifier(paroi);
        ParoiClassification paroiClassification = classifier.getParoiClassification();
        return paroiClassification.getUwMax();
    }

    public String getUnitU() {
        // Unit labels are looked up in the messages under the key
        // "AbstractElementResultView.<calculation>.UnitSI".
        return Messages.getString("AbstractElementResultView." + Calculation.UVALUE + ".UnitSI");
    }

    public String getUnitUg() {
        return Messages.getString("AbstractElementResultView." + Calculation.UG_VALUE + ".UnitSI");
    }

    public String getUnitR() {
        return Messages.getString("AbstractElementResultView." + Calculation.R_VALUE + ".UnitSI");
    }

    public String getUnitUw() {
        return Messages.getString("AbstractElementResultView." + Calculation.UWINDOW_VALUE + ".UnitSI");
    }

    /**
     * Returns the image for the element's exigence result, or null when the project holds no
     * result for this element.
     */
    public Object getExig() {
        ExigenceResult result = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(paroi);
        if (result != null) {
            return DocumentToolsUtil.getExigenceResultImg(result.getResult());
        }
        return null;
    }


}
