package com.quasara.peb.model.exigences.ref.exigencewallonie;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.DeclarationType;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.SYSTEM_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wallonia requirement combining the stored STOP_MAZOUT result with the electro-mobility summary
 * for the zone.
 */
public class SYSTEM extends AbstractExigence {

    private static final Logger log = LogManager.getLogger(SYSTEM.class);

    public SYSTEM() {
        this.type = Exigence.SYSTEM;
    }

    public SYSTEM(AbstractExigence toClone) {
        super(toClone);
    }

    @Override
    protected IExigence createExigence() {
        return new SYSTEM(this);
    }

    @Override
    public boolean isApplicable() {
        // Applies only when the 2026 or later regulation is active and the zone's ELECTRO_MOBILITY
        // requirement also applies.
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() &&
               getFunctionalZone().getExigence(Exigence.ELECTRO_MOBILITY).isApplicable();
    }

    @Override
    protected AbstractFine getNewFine() {
        return new SYSTEM_fine(getFunctionalZone());
    }

    @Override
    public void engineExecute() {
        IExigence exigence = createExigence();
        // The engine always computes the non-provisional result.
        ExigenceResult.RESULT result = getSystemExigenceResult(false);
        finalizeExigence(getFunctionalZone(), exigence, result);
    }

    /**
     * Calcul la valeur finale de l'exigence SYSTEM
     * en combinant le résultat de l'exigence STOP_MAZOUT
     * et celui de l'exigence ELECTRO-MOBILITY
     *
     * @param isDeclarationProvisoire Est-ce que le résultat est calculé dans le contexte de la déclaration provisoire ou non
     *
     * @return Une enum ExigenceResult.RESULT
     */
    public ExigenceResult.RESULT getSystemExigenceResult(boolean isDeclarationProvisoire) {
        if (!isApplicable()) {
            return ExigenceResult.RESULT.NOT_APPLICABLE;
        }
        try {
            // Reads the STOP_MAZOUT entry already stored for this zone, so STOP_MAZOUT must have
            // executed on the zone before SYSTEM.
            ExigenceResult.RESULT stopMazoutExigenceResult = getExigenceResultStructure().getExigenceResult(getFunctionalZone(),
                    Exigence.STOP_MAZOUT).getResult();
            ExigenceResult.RESULT electroMobilityExigenceResult = getElectroMobilityExigenceResult(isDeclarationProvisoire);

            return getResultCombination(stopMazoutExigenceResult, electroMobilityExigenceResult);
        }
        catch (UserChoiceNeededException e) {
            return ExigenceResult.RESULT.CANNOT_CALCULATE;
        }
    }

    /**
     * Récupération du résultat de l'exigence ELECTRO-MOBILITY
     *
     * @param isDeclarationProvisoire Est-ce que le résultat est calculé dans le contexte de la déclaration provisoire ou non
     *
     * @return Une enum ExigenceResult.RESULT
     */
    private ExigenceResult.RESULT getElectroMobilityExigenceResult(boolean isDeclarationProvisoire) {
        FunctionalZone functionalZone = getFunctionalZone();

        // At the final stage the FINAL summary is used, whatever isDeclarationProvisoire says.
        // Otherwise the flag chooses PROVISOIRE or INITIAL.
        if (isFinalStage()) {
            return functionalZone.getExigenceResultResumeElectroMobility(DeclarationType.FINAL);
        }
        else {
            if (isDeclarationProvisoire) {
                return functionalZone.getExigenceResultResumeElectroMobility(DeclarationType.PROVISOIRE);
            }
            else {
                return functionalZone.getExigenceResultResumeElectroMobility(DeclarationType.INITIAL);
            }
        }
    }

    /**
     * Vérifie si le stade du projet est en phase finale ou non
     *
     * @return Un booléen true|false
     */
    private boolean isFinalStage() {
        return getFunctionalZone().getBuilding().getProject().getAttributeValue(
            ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE;
    }

    /**
     * The fine receives the same result object that is stored, and the zone's requirement is
     * replaced by the fresh copy.
     */
    private void finalizeExigence(FunctionalZone functionalZone, IExigence exigence, ExigenceResult.RESULT result) {
        ExigenceResult exigenceResult = new ExigenceResult(exigence, result);
        AbstractFine fine = getNewFine();
        if (fine != null) {
            fine.setResult(exigenceResult);
            exigence.setFine(fine);
        }
        getExigenceResultStructure().addEntry(functionalZone, exigenceResult);
        functionalZone.replaceExigence(exigence);
    }

}
