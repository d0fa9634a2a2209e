/*
 * Base for fines computed from a requirement result. setResult stores the result and at once runs
 * the subclass calculateFine, which writes fineValue. An optional additional fine can be added on
 * top when the value is read.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.util.RoundingService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractFine implements IFine {

    protected Double fineValue;
    protected Double additionalFine;

    protected static Logger log = LogManager.getLogger(AbstractFine.class);

    ExigenceResult result;

    @Override
    public Double getValue() {
        return this.fineValue;
    };

    @Override
    public void setFineValue(Double k) {
        this.fineValue = k;
    }

    /**
     * Each call recomputes fineValue, overwriting any value given earlier through setFineValue.
     */
    public void setResult(ExigenceResult result) {
        this.result = result;
        calculateFine();
    }

    /**
     * Returns null when no fine was computed. A null additional fine counts as zero, so 10.0 with
     * no additional fine gives 10.0.
     */
    @Override
    public Double getValuePlusAdditionalFine(){
        if (fineValue!=null) {
            if (additionalFine!=null)
                return fineValue+additionalFine;
            else
                return fineValue;
        } else
            return null;
    }

    public void setAdditionalFine(Double v){
        this.additionalFine=v;
    }

    /**
     * Subclasses must derive fineValue from result; setResult is the only caller shown.
     */
    abstract void calculateFine();

    public Double getRoundedValue(Double d,int scale){
        if(d==null) {
            return null;
        } else {
            return RoundingService.getRoundedValue(d, scale);
        }
    }

    public Double getAdditionalFine(){
        return this.additionalFine;
    }

    public ExigenceResult getResult(){
        return this.result;
    }
}
