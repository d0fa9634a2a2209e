/*
 * Outcome of one exigence check: the exigence plus a RESULT, an optional BENRESULT and the model
 * version it was computed for. RESULT gives each outcome a short symbol and an id. transform turns
 * a NOK into NOK_WITH_DEROGATION for RS_RBC zones that have the ventilation derogation attribute
 * set to true.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.util.Messages;

public class ExigenceResult {

    // Note : ne pas changer le nom d'un RESULT puisqu'il est utilisé comme ID pour l'enum
    public enum RESULT {
        /**
         * Symbols are not unique: OK and OK_UNVERIFIED both show "(V)", and
         * CHECKED_AT_GOUVERNEMENT, NOK_WITH_DEROGATION and RISK all show "(R)".
         */
        OK("(V)"), OK_UNVERIFIED("(V)"), OK_PARTIAL("(P)"), NOK("(X)", "not_ok"), CANNOT_CALCULATE("(!)", "error"), NOT_APPLICABLE("(-)", "na"), NOT_DONE("(?)", "not_cal"), CHECKED_AT_GOUVERNEMENT("(R)", "risk"), NOK_WITH_DEROGATION("(R)", "risk"), RISK("(R)");

        private String simplifiedRepresentation;
        private String id;

        @Override
        public String toString() {
            // Display text is looked up from message resources under a key built from the constant
            // name, for example "Exigences.RESULT.NOK".
            return Messages.getString("Exigences.RESULT." + this.name());
        }

        RESULT(String simplifiedResult) {
            this.simplifiedRepresentation = simplifiedResult;
        }

        RESULT(String simplifiedResult, String id) {
            this.simplifiedRepresentation = simplifiedResult;
            this.id = id;
        }

        public String getSimplifiedRepresentation() {
            return simplifiedRepresentation;
        }

        public String getId() {
            // Falls back to the lowercased name when no id was given, for example OK gives "ok",
            // while NOK gives its explicit id "not_ok".
            return this.id != null ? this.id : name().toLowerCase();
        }

        public boolean isNokOrRisk() {
            // Compares ids rather than constants. RISK's id falls back to "risk", and
            // CHECKED_AT_GOUVERNEMENT and NOK_WITH_DEROGATION both carry the explicit id "risk",
            // so all three return true here, as does NOK.
            return NOK.getId().equals(getId()) || RISK.getId().equals(getId());
        }
    }

    public enum BENRESULT {
        OK, NOK, RISK;

        @Override
        public String toString() {
            return Messages.getString("Exigences.RESULT." + this.name());
        }
    }

    private IExigence exigence;

    private RESULT result;
    private BENRESULT benresult;

    private ModelVersion modelVersion;

    public ExigenceResult(IExigence exigence, RESULT result) {
        this.exigence = exigence;
        this.result = result;
    }

    public IExigence getExigence() {
        return exigence;
    }

    public void setResult(RESULT result) {
        this.result = result;
    }

    public void setBenresult(BENRESULT benresult) {
        this.benresult = benresult;
    }

    public void setExigence(IExigence exigence) {
        this.exigence = exigence;
    }

    public RESULT getResult() {
        return result;
    }

    public BENRESULT getBenresult() {
        return benresult;
    }

    @Override
    public String toString() {
        // The BEN part is appended only when a benresult has been set, for example "X result: NOK
        // BEN: RISK".
        return exigence.getType() + " result: " + result + (benresult != null ? " BEN: " + benresult : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public ModelVersion getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(ModelVersion modelVersion) {
        this.modelVersion = modelVersion;
    }

    protected FunctionalZone getFunctionalZone() {
        return this.exigence.getFunctionalZone();
    }

    /**
     * Based on the functional zone type and on some attributes, transform base result to another resuls, type: NOT OK to NOT OK WITH DEROGATION. this method is the central point that can be used
     * to add other complex logic base on the exigence value.
     */
    protected RESULT transform(RESULT result) {
        // Only NOK is ever transformed; every other value is returned unchanged.
        if (result == RESULT.NOK && hasDerogation()) {
            return RESULT.NOK_WITH_DEROGATION;
        }
        return result;
    }

    protected boolean hasDerogation() {
        FunctionalZone fz = getFunctionalZone();
        // The derogation is considered only for RS_RBC zones, and a missing attribute value counts
        // as no derogation.
        if (fz != null && fz.isRS_RBC()) {
            Boolean derog = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION, Boolean.class);
            return derog != null && derog;
        }
        return false;
    }

}
