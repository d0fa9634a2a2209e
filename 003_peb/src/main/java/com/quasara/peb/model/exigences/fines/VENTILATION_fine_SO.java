/*
 * Computes a penalty for a space whose supply or extract airflow falls short of the minimum design
 * flow. The realized flows arrive through the constructor, and calculateFine reads the requirement
 * from the result's VENTILATION exigence. It uses the minimum design flow as the target for both
 * directions and multiplies each shortfall by the coefficient shared with VENTILATION_fine. For
 * requests before MC2022 it computes a rounded and an unrounded fine per direction and keeps the
 * lower one, together with the flows that produced it. The getters then expose the fines, the
 * description and the flows behind them.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.exigences.VentilationSOExigenceResult;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.StringJoiner;

public class VENTILATION_fine_SO extends AbstractFine implements IVentilationFine {

    private double fineExtract = 0.0;
    private double fineSupply = 0.0;
    /**
     * The rounded fines are computed only for requests before MC2022, and they serve only for the
     * comparison with the unrounded fines in calculateFine.
     */
    private double fineExtractRounded = 0.0;
    private double fineSupplyRounded = 0.0;
    private String description = "";

    /**
     * Realized flows come from the constructor, but calculateFine may replace them with rounded
     * values, so the getters report the flows behind the fine that was kept.
     */
    private double realizedSupplyFlow;
    private double realizedExtractionFlow;
    private Double supplyFlowToRealize;
    private Double extractFlowToRealize;

    public VENTILATION_fine_SO(double realizedSupply, double realizedExtraction) {
        this.realizedSupplyFlow = realizedSupply;
        this.realizedExtractionFlow = realizedExtraction;
    }

    @Override
    void calculateFine() {
        fineValue = null;

        // Ramener à une ventilation standard
        VENTILATION ventilation = (VENTILATION) result.getExigence();
        boolean isVL = ventilation.getFunctionalZone().isVL();

        // pas d'amendes pour les séjours en RS/RBC dans la regulation RBC < 2015
        if( ventilation.getFunctionalZone().getFunctionalZone().isRS_RBC() && VersionDependantValues.getInstance().isRegulationRBCBefore2015() ) {
            // This return comes before the derogation reset, so fineSupply, fineExtract and
            // description keep whatever they held.
            fineValue = 0.0;
            return;
        }

        if( ventilation.hasDerogation() ) {
            fineSupply = 0;
            fineExtract = 0;
            fineValue = 0.0;
            description = "";
            // no fine to be calculated
            return;
        }

        // The coefficient is 4, so a shortfall of 1.8 gives a fine of 7.2.
        final double fineCoefficient = VENTILATION_fine.FINE_COEFFICIENT;

        // Calculate for supply and extract fines
        supplyFlowToRealize = ventilation.getDebitMinConception();
        extractFlowToRealize = ventilation.getDebitMinConception();

        double realizedSupplyRounded = 0;
        double realizedExtractionRounded = 0;
        double supplyToRealizeRounded = 0;
        double extractToRealizeRounded = 0;

        if( supplyFlowToRealize == null ) {
            supplyFlowToRealize = 0.0;
        }

        if( extractFlowToRealize == null ) {
            extractFlowToRealize = 0.0;
        }

        // From MC2022 on only unrounded values count, so the rounded fines are not computed and
        // the comparison below is skipped.
        if( !VersionDependantValues.getInstance().isRequestDateBeforeMC2022() ) {
            calculateFines(ventilation, realizedSupplyFlow, realizedExtractionFlow,
                    supplyFlowToRealize, extractFlowToRealize, fineCoefficient, false);
        }
        else {
            // arrondi au 3 eme chiffre signif non modifiable par l'utilisateur
            if( isVL ) {
                // For VL zones the realized flows are first cut to three significant digits, and
                // the rounded variants below are derived from these cut values, not from the
                // constructor input.
                realizedSupplyFlow = getRoundedValue(realizedSupplyFlow, 3);
                realizedExtractionFlow = getRoundedValue(realizedExtractionFlow, 3);
            }
            realizedSupplyRounded = getRoundedValue(realizedSupplyFlow, 0);
            realizedExtractionRounded = getRoundedValue(realizedExtractionFlow, 0);
            supplyToRealizeRounded = getRoundedValue(supplyFlowToRealize, 0);
            extractToRealizeRounded = getRoundedValue(extractFlowToRealize, 0);

            // The last argument routes the results into the rounded fields, so this pass does not
            // overwrite the unrounded fines computed next.
            calculateFines(ventilation, realizedSupplyRounded, realizedExtractionRounded,
                    supplyToRealizeRounded, extractToRealizeRounded, fineCoefficient, true);

            calculateFines(ventilation, realizedSupplyFlow, realizedExtractionFlow,
                    supplyFlowToRealize, extractFlowToRealize, fineCoefficient, false);
        }

        // Keep the references of the rounded values in case the fine is calculated with rounds values
        if( VersionDependantValues.getInstance().isRequestDateBeforeMC2022() ) {
            // For example, with an unrounded supply fine of 7.2 and a rounded one of 4.0,
            // fineSupply becomes 4.0. The reported supply flows then switch to the rounded pair so
            // that they match the fine.
            if( fineSupplyRounded < fineSupply ) {
                fineSupply = fineSupplyRounded;
                realizedSupplyFlow = realizedSupplyRounded;
                supplyFlowToRealize = supplyToRealizeRounded;
            }
            if( fineExtractRounded < fineExtract ) {
                fineExtract = fineExtractRounded;
                realizedExtractionFlow = realizedExtractionRounded;
                extractFlowToRealize = extractToRealizeRounded;
            }
        }

        // Calculate sum for extract and supply
        fineValue = fineExtract + fineSupply;

        // Set description (necessary to display the label for each sub values, because it depends of the regulation type)
        buildDescription(fineSupply, fineExtract);
    }

    /**
     * Joins the localized supply and extract lines with a newline, in that order.
     */
    private void buildDescription(double fineSupply, double fineExtract) {
        log.debug("fineExtract: " + fineExtract + " - fineSupply: " + fineSupply);
        StringJoiner tt = new StringJoiner("\n");
        tt.add(Messages.getString("fine_supply", new Object[]{this.fineSupply}));
        tt.add(Messages.getString("fine_extract", new Object[]{this.fineExtract}));
        description = tt.toString();
    }

    private void calculateFines(VENTILATION ventilation, Double supplyFlow, Double extractionFlow,
                                Double supplyToRealize, Double extractToRealize, double fineCoefficient, boolean rounded) {
        // Extract is charged only when every ventilation opening of the space is active and the
        // result does not mark extract as not applicable. A fine field is written only when a
        // shortfall exists; otherwise it is left as it is.
        if( AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace())
                && !isExtractNotApplicable() && extractionFlow < extractToRealize ) {
            if( rounded ) {
                fineExtractRounded = (extractToRealize - extractionFlow) * fineCoefficient;
            } else {
                fineExtract = (extractToRealize - extractionFlow) * fineCoefficient;
            }
        }
        if( !isSupplyNotApplicable() && supplyFlow < supplyToRealize ) {
            if( rounded ) {
                fineSupplyRounded = (supplyToRealize - supplyFlow) * fineCoefficient;
            } else {
                fineSupply = (supplyToRealize - supplyFlow) * fineCoefficient;
            }
        }
    }

    @Override
    public double getFineExtract() {
        return fineExtract;
    }

    @Override
    public double getFineSupply() {
        return fineSupply;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    private boolean isSupplyNotApplicable() {
        // When the result is null, supply counts as applicable, so its fine is still computed.
        VentilationSOExigenceResult ventilationResult = (VentilationSOExigenceResult) getResult();
        if( ventilationResult != null ) {
            return ventilationResult.isSupplyNotApplicable();
        }

        return false;
    }

    private boolean isExtractNotApplicable() {
        VentilationSOExigenceResult ventilationResult = (VentilationSOExigenceResult) getResult();
        if( ventilationResult != null ) {
            return ventilationResult.isExtractNotApplicable();
        }

        return false;
    }

    public double getRealizedSupplyFlow() {
        return realizedSupplyFlow;
    }

    public double getRealizedExtractionFlow() {
        return realizedExtractionFlow;
    }

    public Double getSupplyFlowToRealize() {
        return supplyFlowToRealize;
    }

    public Double getExtractFlowToRealize() {
        return extractFlowToRealize;
    }
}
