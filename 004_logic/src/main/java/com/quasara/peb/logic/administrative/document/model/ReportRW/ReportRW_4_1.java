/*
 * Report section for one functional zone that decides which wall classifications get a subsection.
 * When the object is built, init gathers the zone's visible walls, drops groups and double-facade
 * walls, and tests a fixed list of classifications against them in order. A classification found
 * on at least one wall is kept once. getReportRW_4_1_1s then turns the kept classifications into
 * ReportRW_4_1_1 subsections, which read the zone's walls again themselves.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_4_1 extends AbstractReport
{
    /**
     * Filled only by init, in the fixed order of its calls, and that order becomes the order of
     * the subsections.
     */
    private List<ParoiClassification> paroiClassificationList = new ArrayList<>();
    private FunctionalZone functionalZone;
    private List<ReportRW_4_1_1> reportRW_4_1_1s = new ArrayList<>();
    private String name;

    public ReportRW_4_1(FunctionalZone functionalZone)
    {
        this.functionalZone = functionalZone;
        init();
    }

    public String getName()
    {
        return functionalZone.getName();
    }

    public String getWorkingNature()
    {
        // This is the reverse of the building-level switch in ReportRW_3_1_1 and ReportRW_4.
        // Before RBC 2015 the nature is blank here; from then on the zone's own construction type
        // label is shown, or "?" when none is set.
        if(!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015())
            return "";
        else
            return AbstractElementUtil.getConstructionTypeValue(functionalZone) != null ? AbstractElementUtil.getConstructionTypeValue(functionalZone).getAttribLabel() : "?";
    }
    public List<ReportRW_4_1_1> getReportRW_4_1_1s()
    {
        // Makes one subsection per kept classification, rebuilt on every call.
        reportRW_4_1_1s = new ArrayList<>();
        for(ParoiClassification paroiClassification : paroiClassificationList)
        {
            reportRW_4_1_1s.add(new ReportRW_4_1_1(functionalZone, paroiClassification));
        }
        return this.reportRW_4_1_1s;
    }

    /**
     * init does not clear paroiClassificationList, so calling it again after construction appends
     * each found classification a second time.
     */
    public void init() {
        List<Paroi> parois = new ArrayList<>();
        for (Paroi p : AbstractElementUtil.getAllVisibleElement(functionalZone, Paroi.class))
            if (!((Object) p instanceof ParoiTypeGroup) && p.getTypeOf() != ParoiType.TypeOf.DOUBLE_FACADE)
                parois.add(p);
        // Example: walls classified as PAROI_MUUR_BUITEN, PAROI_MUUR_BUITEN and
        // PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT give
        // [PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT, PAROI_MUUR_BUITEN]. The transparent class is
        // tested first, and the second PAROI_MUUR_BUITEN wall adds nothing.
        paroiClassificationListAdd(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT, parois);

        //PAROI_OPAQUE_*
        paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS_LB, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS, parois);

        //PAROI_DELIMITE_VOLUME_PROTEGE_*
        paroiClassificationListAdd(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK, parois);

        //PAROI_TRANSLUCIDE_NON_VITRAGES
        paroiClassificationListAdd(ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES, parois);

        //PAROI_ENTRE_DEUX_VOLUMES_PROTEGES
        paroiClassificationListAdd(ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES, parois);

        //PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE
        {
            paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE, parois);
            paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_MUR, parois);
            paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_PLAFOND_OU_SOL, parois);
            paroiClassificationListAdd(ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_ENTRE_ESPACE_INDUSTRIEL_ET_ESPACE_NON_INDUSTRIEL, parois);
        }
        //PAROI_***_*
        paroiClassificationListAdd(ParoiClassification.PAROI_DAK_BUITEN, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_DAK_TUSSEN_NAVULLING_LB, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_MUUR_BUITEN, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_MUUR_TUSSEN_NAVULLING, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_MUUR_ISOLATIE_BINNEN, parois);
        paroiClassificationListAdd(ParoiClassification.PAROI_VLOER_BUITEN, parois);
    }

    /**
     * Classifies the walls one by one with a new ParoiClassifier and returns at the first match. A
     * classification is therefore added at most once per call, and an empty wall list adds
     * nothing.
     */
    public void paroiClassificationListAdd(ParoiClassification paroiClassification, List<Paroi> parois)
    {
        for (Paroi paroi : parois)
        {
            ParoiClassifier paroiClassifier = new ParoiClassifier(paroi);
            if (paroiClassifier.getParoiClassification() == paroiClassification)
            {
                paroiClassificationList.add(paroiClassification);
                return;
            }
        }
    }
}
