package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.StringJoiner;

/**
 * Ventilation fine for a space: the sum of a supply part, a transfer part and an extract part.
 * Each part is the flow's shortfall below its minimum, or its excess above its maximum, multiplied
 * by FINE_COEFFICIENT. The *Rounded fields hold the same quantities computed on rounded flows, and
 * are used only for requests dated before MC2022.
 */
public class VENTILATION_fine extends AbstractFine implements IVentilationFine {

    Double supplyFlow = 0.0;
    Double supplyFlowMin = 0.0; // Minimum debit value
    Double supplyFlowRounded = 0.0;
    Double supplyFlowMinRounded = 0.0;
    Double transferFlow = 0.0;
    Double transferFlowMin = 0.0; // Minimum debit value
    Double transferFlowRounded = 0.0;
    Double transferFlowMinRounded = 0.0;
    Double extractFlow = 0.0;
    Double extractFlowMin = 0.0; // Minimum debit value
    Double extractFlowRounded = 0.0;
    Double extractFlowMinRounded = 0.0;

    double fineExtract = 0.0;
    double fineExtractRounded = 0.0;

    double fineSupply = 0.0;
    double fineSupplyRounded = 0.0;

    double fineTransfer = 0.0;
    double fineTransferRounded = 0.0;

    String description = "";

    /**
     * Fine per unit of flow outside the allowed range. A supply of 45 against a minimum of 50
     * gives (50 - 45) * 4 = 20. VENTILATION_fine_SO uses the same value.
     */
    protected final static double FINE_COEFFICIENT = 4;

    @Override
    void calculateFine() {
        // Cleared first, so an exception partway through leaves no total from an earlier run.
        fineValue = null;

        VENTILATION ventilation = (VENTILATION) result.getExigence();

        // pas d'amendes pour les séjours en RS/RBC dans la regulation RBC < 2015
        if( ventilation.getFunctionalZone().getFunctionalZone().isRS_RBC() && VersionDependantValues.getInstance().isRegulationRBCBefore2015() ) {
            fineValue = 0.0;
            return;
        }

        // A derogation zeroes every part and the description, so the getters report no fine at
        // all.
        if( ventilation.hasDerogation() ) {
            fineTransfer = 0;
            fineSupply = 0;
            fineExtract = 0;
            fineValue = 0.0;
            description = "";
            return; // No fine applicable in this case
        }

        SpaceVentilationService service = SpaceVentilationService.getInstance(ventilation.getSpace());
        // Calculate fine on supply
        handleSupplyFine(ventilation, service);

        // Transfer and extract are only fined when all ventilation openings of the space are
        // active; otherwise only the supply part is computed here.
        if( AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace()) ) {
            // Calculate fine on transfer
            handleTransferFine(ventilation, service);

            // Calculate fine on extract
            handleExtractFine(ventilation, service);
        }

        // Keep the refences of the rounded values in case the fine is calculated with rounds values
        if( VersionDependantValues.getInstance().isRequestDateBeforeMC2022() ) {
            // For older requests the lower of the two fines is kept. The displayed flows then
            // switch to the rounded ones, so they match the fine that was kept.
            if( fineSupplyRounded < fineSupply ) {
                fineSupply = fineSupplyRounded;
                supplyFlow = supplyFlowRounded;
                supplyFlowMin = supplyFlowMinRounded;
            }
            if( fineExtractRounded < fineExtract ) {
                fineExtract = fineExtractRounded;
                extractFlow = extractFlowRounded;
                extractFlowMin = extractFlowMinRounded;
            }
            if( fineTransferRounded < fineTransfer ) {
                fineTransfer = fineTransferRounded;
                transferFlow = transferFlowRounded;
                transferFlowMin = transferFlowMinRounded;
            }
        }
        // Calculate sum for extract, transfer and supply
        fineValue = fineExtract + fineSupply + fineTransfer;

        // Set description (necessary to display the label for each sub values, because it depends of the regulation type)
        buildDescription(fineSupply, fineTransfer, fineExtract);
    }

    /**
     * Takes the final per-part fines and writes one message per line, in the order supply,
     * extract, transfer.
     */
    private void buildDescription(double fineSupply, double fineTransfer, double fineExtract) {
        log.debug("fineExtract: " + fineExtract + " - fineSupply: " + fineSupply + " fineTransfer: " + fineTransfer);
        StringJoiner tt = new StringJoiner("\n");
        tt.add(Messages.getString("fine_supply", new Object[]{fineSupply}));
        tt.add(Messages.getString("fine_extract", new Object[]{fineExtract}));
        tt.add(Messages.getString("fine_transfer", new Object[]{fineTransfer}));
        description = tt.toString();
    }

    /**
     * Calculation of supply fine
     *
     * @param service : space ventilation service
     * @param flow : supply flow for the space
     * @param flowMin : min supply flow for the space
     * @param isRWRenovation : boolean for renovation
     * @param flowMax : max supply flow for the space
     * @param flowNatural : natural supply flow for the space
     * @return the supply fine
     */
    private double calculateSupplyFine(SpaceVentilationService service, Double flow, Double flowMin, boolean isRWRenovation,
                                             Double flowMax, Double flowNatural) {
        // The branches are exclusive and the shortfall is checked first, so an excess is only
        // fined when the flow meets the minimum. A null flow or limit, or a limit the service does
        // not have, gives no fine.
        double fine = 0.0;
        if( service.hasAlimentationMin() && flow != null && flowMin != null && flow < flowMin ) {
            fine = (flowMin - flow) * FINE_COEFFICIENT;
        }
        // no fines for RW-RB
        else if( !isRWRenovation && service.hasAlimentationMax() && null != flow && null != flowMax && flow > flowMax ) {
            fine = (flow - flowMax) * FINE_COEFFICIENT;
        }
        // ATTENTION, utilisation de la valeur nette pour les rénovations simples  meme MC2022 !!
        else if( isRWRenovation && service.hasAlimentationMax() && null != flowNatural && null != flowMax
                && flowNatural > flowMax ) {
            fine = (flowNatural - flowMax) * FINE_COEFFICIENT;
        }
        return fine;
    }

    /**
     * Calculation of supply fine
     *
     * @param ventilation : Catch information
     * @param service : ventilation space data
     */
    private void handleSupplyFine(VENTILATION ventilation, SpaceVentilationService service) {

        // Determine whether RW renovation or not
        boolean isRWRenovation = ConstructionTypeService.isRWSimpleOrBigRenovation(ventilation.getFunctionalZone());

        // Flows are stored in fields so the getters can show what the fine was based on.
        supplyFlow = ventilation.getSupply();
        Double supplyNatural = ventilation.getSupplyNatural();
        supplyFlowMin = ventilation.getSupplyMin();
        Double supplyMax = ventilation.getSupplyMax();

        // build rounded values
        supplyFlowRounded = getRoundedValue(supplyFlow, 0);
        // Rounded variants are computed for every request, but only the pre-MC2022 branch uses
        // them.
        Double supplyNaturalRounded = getRoundedValue(supplyNatural, 0);
        supplyFlowMinRounded = getRoundedValue(supplyFlowMin, 0);
        Double supplyMaxRounded = getRoundedValue(supplyMax, 0);

        // MC2022 : calcul de la valeur non arrondie
        if( !VersionDependantValues.getInstance().isRequestDateBeforeMC2022() ) {
            fineSupply = calculateSupplyFine(service, supplyFlow, supplyFlowMin, isRWRenovation,
                    supplyMax, supplyNatural);
        // calcul de la valeur arrondie seulement pour les affaires avant la date de MC2022
        } else {
            // arrondi au 3 eme chiffre signif non modifiable par l'utilisateur
            if( (ventilation.getFunctionalZone().isVL() || ventilation.getFunctionalZone().isRB()) && supplyFlow != null ) {
                // For VL and RB zones the supply is cut to three significant digits before the
                // unrounded fine is computed, and the field keeps that value.
                supplyFlow = getRoundedValue(supplyFlow, 3);
            }
            // Both fines are kept; calculateFine later chooses the lower one.
            fineSupply = calculateSupplyFine(service, supplyFlow, supplyFlowMin, isRWRenovation,
                    supplyMax, supplyNatural);
            // On peut utiliser les valeurs arrondies seulement  pour les affaires avant la date de MC2022 !
            fineSupplyRounded = calculateSupplyFine(service, supplyFlowRounded, supplyFlowMinRounded, isRWRenovation,
                    supplyMaxRounded, supplyNaturalRounded);
        }

        // pour RB, on arrondi au 2eme chiffre significatif l'amende
        if( ventilation.getFunctionalZone().isRB() ) {
            // Only the main fine is rounded for RB. The rounded-variant fine stays as computed,
            // and this happens before calculateFine compares the two.
            fineSupply = getRoundedValue(fineSupply, 2);
        }

    }

    /**
     * Calculation of transfer fine
     *
     * @param service : space ventilation service
     * @param flow : transfer flow for the space
     * @param flowMin : min transfer flow for the space
     * @return the transfer fine
     */
    private double calculateTransferFine(SpaceVentilationService service, Double flow, Double flowMin) {
        double fine = 0.0;
        // Transfer has no maximum, so only a shortfall is fined. A null flow or minimum gives no
        // fine.
        if( service.hasTransferMin() && flow != null && flowMin != null && flow < flowMin ) {
            fine = (flowMin - flow) * FINE_COEFFICIENT;
        }
        return fine;
    }

    /**
     * Calculation of transfer fine
     *
     * @param ventilation : Catch information
     * @param service : ventilation space data
     */
    private void handleTransferFine(VENTILATION ventilation, SpaceVentilationService service) {
        // Same pattern as supply: fields for display, rounded variants for the pre-MC2022
        // comparison.
        transferFlow = ventilation.getTransfered();
        transferFlowMin = ventilation.getTransferMin();
        transferFlowRounded = getRoundedValue(transferFlow, 0);
        transferFlowMinRounded = getRoundedValue(transferFlowMin, 0);
        // MC2022 : calcul de la valeur non arrondie
        if( !VersionDependantValues.getInstance().isRequestDateBeforeMC2022() ) {
            fineTransfer = calculateTransferFine(service, transferFlow, transferFlowMin);
        // calcul de la valeur arrondie seulement pour les affaires avant la date de MC2022
        } else {
            // arrondi au 3 eme chiffre signif non modifiable par l'utilisateur
            if( ventilation.getFunctionalZone().isVL() || ventilation.getFunctionalZone().isRB()
                    && transferFlow != null ) {
                transferFlow = getRoundedValue(transferFlow, 3);
            }
            fineTransfer = calculateTransferFine(service, transferFlow, transferFlowMin);
            // On peut utiliser les valeurs arrondies SEULEMENT  pour les affaires avant la date de MC2022 !
            fineTransferRounded = calculateTransferFine(service, transferFlowRounded, transferFlowMinRounded);
        }

        // pour RB, on arrondi au 2eme chiffre significatif l'amende
        if( ventilation.getFunctionalZone().isRB() ) {
            fineTransfer = getRoundedValue(fineTransfer, 2);
        }

    }

    /**
     * Calculation of extract fine
     *
     * @param service : space ventilation service
     * @param flow : extract flow for the space
     * @param flowMin : min extract flow for the space
     * @param flowMax : max extract flow for the space
     * @return the extract fine
     */
    private double calculateExtractFine(SpaceVentilationService service, Double flow, Double flowMin, Double flowMax) {
        double fine = 0.0;
        // A shortfall takes priority; an excess over the maximum is only fined when the flow is
        // not below the minimum. Null values give no fine.
        if( service.hasEvacuationMin() && null != flow && null != flowMin && flow < flowMin ) {
            fine = (flowMin - flow) * FINE_COEFFICIENT;
        } else if( service.hasAlimentationMax() && flow != null && flowMax != null && flow > flowMax ) {
            fine = (flow - flowMax) * FINE_COEFFICIENT;
        }
        return fine;
    }

    /**
     * Calcul amende extraction
     *
     * @param ventilation : Catch information
     * @param service : ventilation space data
     */
    private void handleExtractFine(VENTILATION ventilation, SpaceVentilationService service) {
        // Same pattern as supply and transfer, with both a minimum and a maximum.
        extractFlow = ventilation.getExtract();
        extractFlowMin = ventilation.getExtractMin();
        Double extractMax = ventilation.getExtractMax();
        extractFlowRounded = getRoundedValue(extractFlow, 0);
        extractFlowMinRounded = getRoundedValue(extractFlowMin, 0);
        Double extractMaxRounded = getRoundedValue(extractMax, 0);
        // MC2022 : calcul de la valeur non arrondie
        if( !VersionDependantValues.getInstance().isRequestDateBeforeMC2022() ) {
            fineExtract = calculateExtractFine(service, extractFlow, extractFlowMin, extractMax);
        // calcul de la valeur arrondie seulement pour les affaires avant la date de MC2022
        } else {
            // arrondi au 3 eme chiffre signif non modifiable par l'utilisateur
            if( ventilation.getFunctionalZone().isVL() || ventilation.getFunctionalZone().isRB() && extractFlow != null ) {
                extractFlow = getRoundedValue(extractFlow, 3);
            }
            fineExtract = calculateExtractFine(service, extractFlow, extractFlowMin, extractMax);
            // On peut utiliser les valeurs arrondies SEULEMENT  pour les affaires avant la date de MC2022 !
            fineExtractRounded = calculateExtractFine(service, extractFlowRounded, extractFlowMinRounded, extractMaxRounded);
        }

        // pour RB, on arrondi au 2eme chiffre significatif l'amende
        if( ventilation.getFunctionalZone().isRB() ) {
            fineExtract = getRoundedValue(fineExtract, 2);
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

    public double getFineTransfer() {
        return fineTransfer;
    }

    public String getDescription() {
        return description;
    }

    public Double getSupplyFlow() {
        return supplyFlow;
    }

    public Double getSupplyFlowMin() {
        return supplyFlowMin;
    }

    public Double getSupplyFlowRounded() {
        return supplyFlowRounded;
    }

    public Double getSupplyFlowMinRounded() {
        return supplyFlowMinRounded;
    }

    public Double getTransferFlow() {
        return transferFlow;
    }

    public Double getTransferFlowMin() {
        return transferFlowMin;
    }

    public Double getTransferFlowRounded() {
        return transferFlowRounded;
    }

    public Double getTransferFlowMinRounded() {
        return transferFlowMinRounded;
    }

    public Double getExtractFlow() {
        return extractFlow;
    }

    public Double getExtractFlowMin() {
        return extractFlowMin;
    }

    public Double getExtractFlowRounded() {
        return extractFlowRounded;
    }

    public Double getExtractFlowMinRounded() {
        return extractFlowMinRounded;
    }

    /**
     * Static access to the coefficient shared by both ventilation fine variants.
     */
    public static double getFINE_COEFFICIENT() {
        return FINE_COEFFICIENT;
    }
}
