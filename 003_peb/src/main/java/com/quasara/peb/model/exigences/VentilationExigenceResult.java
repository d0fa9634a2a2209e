/*
 * Holds the outcome of a ventilation requirement check split into three flows: supply, extract and
 * transfer. Callers fill each flow separately with a RESULT, an optional free-text description and
 * an optional VentilationExigenceResultError code. The requirement and the overall result come
 * from the ExigenceResult constructor. Nothing here combines the three flow results into that
 * overall result.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.exigences.ref.IExigence;

public class VentilationExigenceResult extends ExigenceResult{

    /**
     * Per-flow results stay null until their setter is called, because the constructor sets none
     * of them.
     */
    private RESULT resultSupply;
    private RESULT resultExtract;
    private RESULT resultTransfer;

    /**
     * Descriptions are stored as given, with no link to the RESULT or error code of the same flow.
     */
    private String supplyErrorDesc = null;
    private String extractErrorDesc = null;
    private String transferErrorDesc = null;

    private VentilationExigenceResultError supplyError;
    private VentilationExigenceResultError extractError;
    private VentilationExigenceResultError transferError;

    public VentilationExigenceResult(final IExigence iExigence, final RESULT result) {
        super(iExigence, result);
    }

    /**
     * Result setters pass the value through the inherited transform before storing it, so a getter
     * need not return exactly what was set. The description and error setters store their argument
     * unchanged.
     */
    public void setResultSupply(final RESULT resultSupply) {
        this.resultSupply = transform(resultSupply);
    }

    public void setResultExtract(final RESULT resultExtract) {
        this.resultExtract = transform(resultExtract);
    }

    public void setResultTransfer(final RESULT resultTransfer) {
        this.resultTransfer = transform(resultTransfer);
    }

    public RESULT getResultSupply() {
        return resultSupply;
    }

    public RESULT getResultExtract() {
        return resultExtract;
    }

    public RESULT getResultTransfer() {
        return resultTransfer;
    }

    public void setSupplyErrorDesc(final String  supplyErrorDesc) {
        this.supplyErrorDesc = supplyErrorDesc;
    }


    public String getSupplyErrorDesc() {
        return supplyErrorDesc;
    }

    public void setExtractErrorDesc(final String extractErrorDesc) {
        this.extractErrorDesc = extractErrorDesc;
    }

    public String getExtractErrorDesc() {
        return extractErrorDesc;
    }

    public void setTransferErrorDesc(final String transferErrorDesc) {
        this.transferErrorDesc = transferErrorDesc;
    }

    public String getTransferErrorDesc() {
        return transferErrorDesc;
    }

    public void setSupplyError(VentilationExigenceResultError supplyError) {
        this.supplyError = supplyError;
    }

    public VentilationExigenceResultError getSupplyError() {
        return supplyError;
    }

    public void setExtractError(VentilationExigenceResultError extractError) {
        this.extractError = extractError;
    }

    public VentilationExigenceResultError getExtractError() {
        return extractError;
    }

    public void setTransferError(VentilationExigenceResultError transferError) {
        this.transferError = transferError;
    }

    public VentilationExigenceResultError getTransferError() {
        return transferError;
    }
}
