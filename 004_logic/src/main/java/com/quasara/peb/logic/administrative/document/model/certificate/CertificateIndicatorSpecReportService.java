/*
 * Builds the certificate indicators for one functional zone: heating needs, heating efficiency,
 * hot water efficiency, ventilation and renewable sources. Each getter creates a fresh inner
 * indicator. The three numeric indicators capture a calculation result when they are created. The
 * ventilation indicator decides its column in its constructor, while the renewable one queries the
 * zone on every column request. Callers ask each indicator, column by column from "0" to "4", for
 * a picture name and get null where nothing is drawn; the level indicators place their picture in
 * at most one column, from E at column 0 to A at column 4.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.document.certificate.IndicatorLevel;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.IndicatorService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateIndicatorSpecReportService extends AbstractReport {

    private static final Logger log = LogManager.getLogger(CertificateIndicatorSpecReportService.class);

    /**
     * Zone used by the outer getters and also read directly by ECSIndicator.getHasSystem, so inner
     * instances still depend on it after creation.
     */
    FunctionalZone fz;

    public CertificateIndicatorSpecReportService(FunctionalZone fz) {
        this.fz = fz;
    }


    // BNE
    public CertificateIndicatorSpec getBneIndicator() {
        // The result is read once here, so the returned indicator does not see later changes to
        // the zone's results.
        return new BneIndicator(getResultDouble(Calculation.HEAT_BNE_BY_ACH, fz));
    }

    public CertificateIndicatorSpec getHeatingIndicator() {
        return new HeatingIndicator(getResultDouble(Calculation.HEAT_ETA_GLOBAL, fz));
    }

    public CertificateIndicatorSpec getECSIndicator() {
        return new ECSIndicator(getResultDouble(Calculation.WATER_ETA_GLOBAL, fz));
    }

    public CertificateIndicator getVentilationIndicator() {
        // Unlike the numeric indicators, this one computes its column during construction, so it
        // reflects the zone as it is at this call.
        return new VentilationIndicator(fz);
    }

    public CertificateIndicator getRenouvelableIndicator() {
        return new RenouvelableIndicator(fz);
    }


    /**
     * Net heating needs indicator; its level comes from IndicatorService.getBneLevel and it always
     * reports a system present.
     */
    public class BneIndicator implements CertificateIndicatorSpec {

        private Double bneHeat;
        private String picto = "picto_besoins_chaleur.svg";

        public BneIndicator(Double bneHeat) {
            this.bneHeat=bneHeat;
        }

        @Override
        public Double getValue() {
            return bneHeat;
        }

        @Override
        public String getColumnImageName(String colummn) {
            String txt = null;
            // Any exception, including a non-numeric column string or a failure in the level
            // lookup, is logged and yields null instead of propagating, unlike the other
            // indicators.
            try {
                IndicatorLevel level = IndicatorService.getInstance().getBneLevel(bneHeat);
                txt=null;
                // Columns map to levels in reverse order: for example, level C gives the picture
                // only for column "2", the other columns up to "4" return null, and numbers
                // outside 0 to 4 also return null.
                switch (Integer.parseInt(colummn)) {
                    case 0:
                        txt = level==IndicatorLevel.E?picto:null;
                        break;
                    case 1:
                        txt = level==IndicatorLevel.D?picto:null;
                        break;
                    case 2:
                        txt = level==IndicatorLevel.C?picto:null;
                        break;
                    case 3:
                        txt = level==IndicatorLevel.B?picto:null;
                        break;
                    case 4:
                        txt = level==IndicatorLevel.A?picto:null;
                        break;
                    default:
                }
            }
            catch (Exception e) {
                log.error(e);
            }
            return txt;
        }

        @Override
        public Boolean getHasSystem() {
            return true;
        }
    }

    /**
     * Heating global efficiency indicator with the same column-to-level mapping as BneIndicator
     * but no exception guard, so a non-numeric column or a lookup failure reaches the caller.
     */
    public class HeatingIndicator implements CertificateIndicatorSpec {

        private Double nGlobalHeat;
        private String picto = "picto_chauff1.svg";


        public HeatingIndicator(Double nGlobalHeat) {
            this.nGlobalHeat=nGlobalHeat;
        }


        @Override
        public Double getValue() {
            return nGlobalHeat;
        }

        @Override
        public String getColumnImageName(String colummn) {
            // The level is recomputed from the stored value on every column request.
            IndicatorLevel level = IndicatorService.getInstance().getHeatingLevel(nGlobalHeat);

            String txt=null;
            switch (Integer.parseInt(colummn)) {
                case 0:
                    txt = level==IndicatorLevel.E?picto:null;
                    break;
                case 1:
                    txt = level==IndicatorLevel.D?picto:null;
                    break;
                case 2:
                    txt = level==IndicatorLevel.C?picto:null;
                    break;
                case 3:
                    txt = level==IndicatorLevel.B?picto:null;
                    break;
                case 4:
                    txt = level==IndicatorLevel.A?picto:null;
                    break;
                default:
            }
            return txt;
        }

        @Override
        public Boolean getHasSystem() {
            return true;
        }
    }


    /**
     * Hot water global efficiency indicator; it draws nothing when the zone has no ECS
     * installation.
     */
    public class ECSIndicator implements CertificateIndicatorSpec {

        private Double nGlobalWater;
        private String picto = "picto_ecs1.svg";


        public ECSIndicator(Double nGlobalWater) {
            this.nGlobalWater=nGlobalWater;
        }

        @Override
        public Double getValue() {
            return nGlobalWater;
        }

        @Override
        public String getColumnImageName(String colummn) {
            // The level is looked up before the system check, so the lookup runs even when no
            // picture can result.
            IndicatorLevel level = IndicatorService.getInstance().getECSLevel(nGlobalWater);


            String txt=null;
            if (getHasSystem()) {
                switch (Integer.parseInt(colummn)) {
                    case 0:
                        txt = level == IndicatorLevel.E ? picto : null;
                        break;
                    case 1:
                        txt = level == IndicatorLevel.D ? picto : null;
                        break;
                    case 2:
                        txt = level == IndicatorLevel.C ? picto : null;
                        break;
                    case 3:
                        txt = level == IndicatorLevel.B ? picto : null;
                        break;
                    case 4:
                        txt = level == IndicatorLevel.A ? picto : null;
                        break;
                    default:
                }
            }
            return txt;
        }

        @Override
        public Boolean getHasSystem() {
            // Reads the outer zone each time, so adding or removing ECS installations after the
            // indicator is created changes the outcome.
            return !fz.getInstallationECS().isEmpty();
        }
    }


    /**
     * Ventilation indicator that can only use columns 0, 2 and 4; an indicatorInt of -1 means no
     * column shows a picture.
     */
    public class VentilationIndicator implements CertificateIndicator {

        // 0 for E/nat. (None ventilation), 2 for D/Eco.(ENVC, autoreglable) and 4 for A/Perf.(DUFV,DCAM)
        private VentilationSystem ventilationSystemPref;
        /**
         * Remains -1 only when the constructor's fallback branch finds a system whose type is
         * unset or not none.
         */
        private int indicatorInt = -1;
        private String picto_pattern_name = "picto_syst_ventilation";

        public VentilationIndicator(FunctionalZone fz) {
            // This single preferred system drives both the choice of column and the picture
            // suffix.
            ventilationSystemPref = SystemServices.getOnePreferentialVentilationSystem(fz);
            ExigenceResult.RESULT exigenceResult = fz.getExigenceResultResume(Exigence.VENTILATION);
            // A met exigence with a real preferred system gives column 4, and an unmet one gives
            // column 2; any other result, or a preferred system that is none, falls through to the
            // zero-or-minus-one check.
            if (exigenceResult==ExigenceResult.RESULT.OK && !ventilationSystemPref.isNone()) {
                indicatorInt=4;
            }
            else if (exigenceResult==ExigenceResult.RESULT.NOK && !ventilationSystemPref.isNone()) {
                indicatorInt=2;
            }
            else {
                indicatorInt=0;
                // Column 0 is kept only if every ventilation system in the zone has a type that
                // SystemServices.isNone reports as none, and a zone with no such systems also
                // keeps 0. A single system with a missing or other type switches the value to -1,
                // and later systems cannot restore 0.
                for (VentilationSystem vs : AbstractElementUtil.getAllElement(fz,VentilationSystem.class)) {
                    ElementAttributes ventilationType = vs.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
                    if (ventilationType==null || (ventilationType!=null && !SystemServices.isNone(ventilationType))) {
                        indicatorInt=-1;
                    }
                }
            }
        }

        @Override
        public Boolean getHasSystem() {
            return true;
        }

        @Override
        public String getColumnImageName(String colummn) {
            String txt = null;
            // Columns 1 and 3 never get a picture, and any number beyond 4 falls through with
            // null.
            switch (Integer.parseInt(colummn)) {
                case 0:
                    // Column 0 uses the bare pattern name without a type suffix.
                    txt=indicatorInt==0?picto_pattern_name+".svg":null;
                    break;
                case 1:
                    txt=null;
                    break;
                case 2:
                    // For example, indicatorInt 2 and column "2" give the pattern name, then "_"
                    // and the preferred system's type text, then ".svg".
                    txt=indicatorInt==2?picto_pattern_name+getVentilationTypeSuffixe()+".svg":null;
                    break;
                case 3:
                    txt=null;
                    break;
                case 4:
                    txt=indicatorInt==4?picto_pattern_name+getVentilationTypeSuffixe()+".svg":null;
                    break;
            }
            return txt;
        }

        private String getVentilationTypeSuffixe() {
            IElementAttributes type = (IElementAttributes)ventilationSystemPref.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
            // A missing or VENTILATION_NONE type yields an empty suffix, so the file name becomes
            // the bare pattern plus ".svg".
            if (type==null || type==ElementAttributes.VENTILATION_NONE)
                return "";
            return "_"+SystemServices.getVentilationTypeAsString((IElementAttributes)ventilationSystemPref.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class));
        }
    }


    /**
     * Renewable sources indicator: each of the five columns stands for one source type, so several
     * columns can show pictures at once, unlike the level indicators.
     */
    public class RenouvelableIndicator implements CertificateIndicator {

        private FunctionalZone fz;
        private String picto_solar_therm="picto_sol_therm3.svg";
        private String picto_solar_photo="picto_photovolt3.svg";
        private String picto_bois="picto_bois.svg";
        private String picto_heat_exchanger="picto_PAC.svg";
        private String picto_cogen="picto_cogeneration2.svg";


        public RenouvelableIndicator(FunctionalZone fz) {
            this.fz=fz;
        }

        @Override
        public Boolean getHasSystem() {
            return true;
        }

        @Override
        public String getColumnImageName(String column) {
            // A non-numeric column throws NumberFormatException before any regulation check.
            int columnIntegerValue = Integer.parseInt(column);
            // The version-dependent regulation check runs on every request and chooses between the
            // newer tests below and the older ones in the private helper.
            if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026()) {
               // Under the newer rules, solar thermal means connection to solar energy systems,
               // photovoltaic means any photovoltaic system on the zone, and the heat pump column
               // means any electrical heat production system found by IndicatorService; biomass
               // and cogeneration use the same tests as the older rules.
               switch (columnIntegerValue) {
                    case 0:
                        return AbstractElementUtil.isConnectedToSolarEnergySystems(fz)?picto_solar_therm:null;
                    case 1:
                        return fz.getPhotovoltaicSystems().isEmpty()?null:picto_solar_photo;
                    case 2:
                        return fz.isUsingBiomass()?picto_bois:null;
                    case 3:
                        return IndicatorService.getInstance().getElectricalHeatProductionSystems(fz).isEmpty()?null:picto_heat_exchanger;
                    case 4:
                        return IndicatorService.getInstance().hasCogeneration(fz)?picto_cogen:null;
                    default:
                        return null;
                }
            }else{

                return getColumnImageNameBefore2026(columnIntegerValue);
            }

        }

        /**
         * Older rule set, which relies on IndicatorService tests for solar thermal, photovoltaic
         * and a renewable heat pump label.
         */
        private String getColumnImageNameBefore2026(int column) {
            switch (column) {
                case 0:
                    return IndicatorService.getInstance().hasSolarTherm(fz)?picto_solar_therm:null;
                case 1:
                    return IndicatorService.getInstance().hasSolarPhotovoltaic(fz)?picto_solar_photo:null;
                case 2:
                    return fz.isUsingBiomass()?picto_bois:null;
                case 3:
                    return IndicatorService.getInstance().hasRenewableHeatPumpLabel(fz)?picto_heat_exchanger:null;
                case 4:
                    return IndicatorService.getInstance().hasCogeneration(fz)?picto_cogen:null;
                default:
                    return null;
            }
        }
    }
}
