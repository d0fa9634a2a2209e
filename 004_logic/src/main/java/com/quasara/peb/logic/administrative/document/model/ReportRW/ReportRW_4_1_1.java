/*
 * Report subsection for one wall classification within one functional zone. It lists every visible
 * wall of the zone whose classification belongs to the chosen classification's identical group.
 * For the transparent and the translucent non-glazed classes it also shows the zone's window
 * U-value and the image of its requirement result. For any other classification the value and the
 * result are null.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW_RL;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_4_1_1
{
    private FunctionalZone functionalZone;
    private ParoiClassification paroiClassification;
    private List<ReportRW_4_1_1_1> reportRW_4_1_1_1s = new ArrayList<>();
    private List<ParoiClassification> identicalClassifications = new ArrayList<>();
    /**
     * Read once from the project singleton, when the object is built.
     */
    private ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
    private String name;

    public ReportRW_4_1_1(FunctionalZone functionalZone, ParoiClassification paroiClassification)
    {
        this.functionalZone = functionalZone;
        this.paroiClassification = paroiClassification;
        // This group, not the single classification, decides which walls are listed, so one
        // subsection can gather walls of several classifications.
        identicalClassifications = paroiClassification.getIdenticalClassification();
    }

    public List<ReportRW_4_1_1> getReportRW_4_1_1()
    {
        // Wraps this object in a one-element list so the subsection can be iterated like the lists
        // of children.
        List<ReportRW_4_1_1> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    public String getName()
    {
        return paroiClassification.getLabel();
    }

    public List<ReportRW_4_1_1_1> getReportRW_4_1_1_1s()
    {
        reportRW_4_1_1_1s = new ArrayList<>();
        // Walls are filtered exactly as in ReportRW_4_1.init, so the subsection sees the same
        // walls that made its classification appear.
        List<Paroi> parois = new ArrayList<>();
        //Parois from the zonefonctional
        for (Paroi p : AbstractElementUtil.getAllVisibleElement(functionalZone, Paroi.class))
            if (!((Object) p instanceof ParoiTypeGroup) && p.getTypeOf() != ParoiType.TypeOf.DOUBLE_FACADE)
                parois.add(p);
        //Add to report if its classification is one of the identical classifications
        for (Paroi paroi : parois)
        {
            ParoiClassifier paroiClassifier = new ParoiClassifier(paroi);
            // Each wall is classified again. A wall whose class is in the group is listed once, in
            // the zone's wall order; the list is rebuilt on every call.
            if (identicalClassifications.contains(paroiClassifier.getParoiClassification()))
            {
                reportRW_4_1_1_1s.add(new ReportRW_4_1_1_1(paroi));
            }
        }
        return this.reportRW_4_1_1_1s;
    }

    public boolean isUwDisplay()
    {
        // && binds tighter than ||, so this is true when U_WINDOW applies and the class is
        // transparent, or when U_WINDOW_RL applies and the class is translucent non-glazed.
        // isApplicable is always called on the U_WINDOW lookup, so the zone must carry that
        // exigence.
        return (getUwindow().isApplicable() && paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT || (getUwRLwindow().isApplicable() && paroiClassification == ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES));
    }

    public String getUw()
    {
        Double u_value;
        if(paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT)
        {
            // Formatted to two decimals, with "-" passed as the fallback text.
            u_value = getUwindow().getCurrentValue();
            return Utils.formatDouble(u_value, 2, "-");
        }
        else if(paroiClassification == ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES)
        {
            u_value = getUwRLwindow().getCurrentValue();
            return Utils.formatDouble(u_value, 2, "-");
        }
        // Other classifications have no U-value to show.
        return null;
    }

    public Object getExig()
    {
        ExigenceResult.RESULT result;

        if(paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT)
        {
            // Looks up the result of the same exigence that getUw reads. A missing result gives
            // null instead of an image.
            result = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(getUwindow());
            if(result!=null)
            {
                return DocumentToolsUtil.getExigenceResultImg(result);
            }
            else
                return null;
        }
        else if(paroiClassification == ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES)
        {
            result = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(getUwRLwindow());
            if(result!=null)
            {
                return DocumentToolsUtil.getExigenceResultImg(result);
            }
            else
                return null;
        }
        else
            return null;
    }

    public U_WINDOW getUwindow()
    {
        // The cast throws ClassCastException if the zone stores another exigence type under this
        // key, while a null lookup passes through.
        return (U_WINDOW) functionalZone.getExigence(Exigence.U_WINDOW);
    }

    public U_WINDOW getUwRLwindow()
    {
        // Cast to U_WINDOW_RL and returned as U_WINDOW, which compiles only because U_WINDOW_RL is
        // a U_WINDOW. getUw and getExig use it for the translucent non-glazed class.
        return (U_WINDOW_RL) functionalZone.getExigence(Exigence.U_WINDOW_RL);
    }
}
