/*
 * Records per-part outcomes of a ventilation requirement check. Supply and extract are each split
 * into new, recycled and transferred air, and there are separate results for the in/out balance,
 * air quality and ventilator thermal capacity. Seven of these parts also carry a free-text error;
 * air quality and thermal capacity do not. getAllResults gathers all nine results for callers. The
 * two NotApplicable checks test the three supply parts or the three extract parts. getResult is
 * not overridden here, so the overall result is whatever the inherited getter returns, not a value
 * derived from these parts.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.exigences.ref.IExigence;

import java.util.ArrayList;
import java.util.List;

public class VentilationSOExigenceResult extends ExigenceResult{

    /**
     * None of the nine result fields is set by the constructor, so each stays null until its
     * setter runs.
     */
    private RESULT resultSupplyNew;
    private RESULT resultSupplyRecycled;
    private RESULT resultSupplyTransfered;

    private RESULT resultExtractNew;
    private RESULT resultExtractRecycled;
    private RESULT resultExtractTransfered;

    private RESULT resultInOut;

    /**
     * Error texts pair by name with the result fields and are stored unchanged, independent of
     * whether the matching result is NOK.
     */
    private String errorSupplyNew;
    private String errorSupplyRecycled;
    private String errorSupplyTransfered;

    private String errorExtractNew;
    private String errorExtractRecycled;
    private String errorExtractTransfered;

    private String errorInOut;

    private RESULT resultAirQuality;
    private RESULT resultVentilatorThermalCapacity;

    public VentilationSOExigenceResult(final IExigence iExigence, final ExigenceResult.RESULT result) {
        super(iExigence, result);
    }

    public RESULT getResultSupplyNew() {
        return resultSupplyNew;
    }

    /**
     * Every result setter here stores the value returned by the inherited transform rather than
     * the raw argument.
     */
    public void setResultSupplyNew(RESULT resultSupplyNew) {
        this.resultSupplyNew = transform(resultSupplyNew);
    }

    public RESULT getResultSupplyRecycled() {
        return resultSupplyRecycled;
    }

    public void setResultSupplyRecycled(RESULT resultSupplyRecycled) {
        this.resultSupplyRecycled = transform(resultSupplyRecycled);
    }

    public RESULT getResultSupplyTransfered() {
        return resultSupplyTransfered;
    }

    public void setResultSupplyTransfered(RESULT resultSupplyTransfered) {
        this.resultSupplyTransfered = transform(resultSupplyTransfered);
    }

    public RESULT getResultExtractNew() {
        return resultExtractNew;
    }

    public void setResultExtractNew(RESULT resultExtractNew) {
        this.resultExtractNew = transform(resultExtractNew);
    }

    public RESULT getResultExtractRecycled() {
        return resultExtractRecycled;
    }

    public void setResultExtractRecycled(RESULT resultExtractRecycled) {
        this.resultExtractRecycled = transform(resultExtractRecycled);
    }

    public RESULT getResultExtractTransfered() {
        return resultExtractTransfered;
    }

    public void setResultExtractTransfered(RESULT resultExtractTransfered) {
        this.resultExtractTransfered = transform(resultExtractTransfered);
    }

    public RESULT getResultInOut() {
        return resultInOut;
    }

    public void setResultInOut(RESULT resultInOut) {
        this.resultInOut = transform(resultInOut);
    }

    public String getErrorSupplyNew() {
        return errorSupplyNew;
    }

    public void setErrorSupplyNew(String errorSupplyNew) {
        this.errorSupplyNew = errorSupplyNew;
    }

    public String getErrorSupplyRecycled() {
        return errorSupplyRecycled;
    }

    public void setErrorSupplyRecycled(String errorSupplyRecycled) {
        this.errorSupplyRecycled = errorSupplyRecycled;
    }

    public String getErrorSupplyTransfered() {
        return errorSupplyTransfered;
    }

    public void setErrorSupplyTransfered(String errorSupplyTransfered) {
        this.errorSupplyTransfered = errorSupplyTransfered;
    }

    public String getErrorExtractNew() {
        return errorExtractNew;
    }

    public void setErrorExtractNew(String errorExtractNew) {
        this.errorExtractNew = errorExtractNew;
    }

    public String getErrorExtractRecycled() {
        return errorExtractRecycled;
    }

    public void setErrorExtractRecycled(String errorExtractRecycled) {
        this.errorExtractRecycled = errorExtractRecycled;
    }

    public String getErrorExtractTransfered() {
        return errorExtractTransfered;
    }

    public void setErrorExtractTransfered(String errorExtractTransfered) {
        this.errorExtractTransfered = errorExtractTransfered;
    }

    public String getErrorInOut() {
        return errorInOut;
    }

    public void setErrorInOut(String errorInOut) {
        this.errorInOut = errorInOut;
    }

    public RESULT getResultAirQuality() {
        return resultAirQuality;
    }

    public void setResultAirQuality(RESULT resultAirQuality) {
        this.resultAirQuality = transform(resultAirQuality);
    }

    public RESULT getResultVentilatorThermalCapacity() {
        return resultVentilatorThermalCapacity;
    }

    public void setResultVentilatorThermalCapacity(RESULT resultVentilatorThermalCapacity) {
        this.resultVentilatorThermalCapacity = transform(resultVentilatorThermalCapacity);
    }

    /**
     * Returns a new list of nine entries in fixed order: supply new, recycled and transferred,
     * then extract new, recycled and transferred, then in/out, air quality and thermal capacity.
     * Unset results appear as null entries, so callers must allow for null. The list is rebuilt on
     * each call, so changing it does not touch the fields.
     */
    public List<RESULT> getAllResults(){
        List<RESULT> lst = new ArrayList<>();
        lst.add(resultSupplyNew);
        lst.add(resultSupplyRecycled);
        lst.add(resultSupplyTransfered);
        lst.add(resultExtractNew);
        lst.add(resultExtractRecycled);
        lst.add(resultExtractTransfered);
        lst.add(resultInOut);
        lst.add(resultAirQuality);
        lst.add(resultVentilatorThermalCapacity);

        return lst;
    }

    /**
     * True only when all three stored supply parts equal NOT_APPLICABLE. A part left null counts
     * as applicable: new and recycled NOT_APPLICABLE with transferred unset gives false.
     */
    public boolean isSupplyNotApplicable(){
        return ( resultSupplyNew == RESULT.NOT_APPLICABLE && resultSupplyRecycled == RESULT.NOT_APPLICABLE && resultSupplyTransfered == RESULT.NOT_APPLICABLE );
    }

    /**
     * Same test for the three extract parts. In/out, air quality and thermal capacity take no part
     * in either test.
     */
    public boolean isExtractNotApplicable(){
        return ( resultExtractNew == RESULT.NOT_APPLICABLE && resultExtractRecycled == RESULT.NOT_APPLICABLE && resultExtractTransfered == RESULT.NOT_APPLICABLE );
    }

}
