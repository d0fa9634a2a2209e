/*
 * Gives the report data for one functional zone in the work-start notification annex. It supplies
 * the zone's name, the 4.1.1 rows and, only when ventilation applies, the 7.1.1 rows. Each getter
 * builds its report objects anew from the same zone.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Work_Start_Notification;

import com.quasara.peb.logic.administrative.document.model.ReportRW.ParoiDataSource;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_4_1;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_4_1_1;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_7_1;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_7_1_1;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;

import java.util.ArrayList;
import java.util.List;

public class Annexe {

    private FunctionalZone functionalZone;

    public Annexe(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
    }

    /**
     * Returns an empty list when ventilation is not applicable to the zone; otherwise it returns
     * the rows that ReportRW_7_1 builds for the zone.
     */
    public List<ReportRW_7_1_1> getReportRW_7_1_1s() {
        List<ReportRW_7_1_1> reportRW_7_7_1s = new ArrayList<ReportRW_7_1_1>();
        if (functionalZone.isExigenceApplicable(Exigence.VENTILATION)) {
            reportRW_7_7_1s = new ReportRW_7_1(functionalZone).getReportRW_7_1_1s();

        }

        return reportRW_7_7_1s;
    }


    public List<ReportRW_4_1_1> getReportRW_4_1_1s() {
        return new ReportRW_4_1(functionalZone).getReportRW_4_1_1s();
    }

    /**
     * Returns this same object, so a template can reach the annex through a property.
     */
    public Annexe getAnnexe(){
        return this;
    }

    public String getName() {
        return functionalZone.getName();
    }

    /**
     * ParoiDataSource takes a list of zones, so the single zone is wrapped in a one-element list.
     */
    public ParoiDataSource getParoiDataSource() {
        List FunctionalZoneList =  new ArrayList<FunctionalZone>();
        FunctionalZoneList.add(functionalZone);
        return new ParoiDataSource(FunctionalZoneList);}
}
