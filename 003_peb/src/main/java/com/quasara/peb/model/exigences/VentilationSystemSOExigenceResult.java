/*
 * Holds the air quality and ventilator thermal capacity results of a ventilation system check, and
 * derives its overall result from those two.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.exigences.ref.IExigence;

import java.util.ArrayList;
import java.util.List;

public class VentilationSystemSOExigenceResult extends ExigenceResult{

    private RESULT resultAirQuality;
    private RESULT resultVentilatorThermalCapacity;

    public VentilationSystemSOExigenceResult(final IExigence iExigence, final ExigenceResult.RESULT result) {
        super(iExigence, result);
    }

    public RESULT getResultAirQuality() {
        return resultAirQuality;
    }

    /**
     * Unlike the per-part setters of VentilationSOExigenceResult, these setters store the value
     * without transform.
     */
    public void setResultAirQuality(RESULT resultAirQuality) {
        this.resultAirQuality = resultAirQuality;
    }

    public RESULT getResultVentilatorThermalCapacity() {
        return resultVentilatorThermalCapacity;
    }

    public void setResultVentilatorThermalCapacity(RESULT resultVentilatorThermalCapacity) {
        this.resultVentilatorThermalCapacity = resultVentilatorThermalCapacity;
    }

    public List<RESULT> getAllResults(){
        List<RESULT> lst = new ArrayList<>();
        lst.add(resultAirQuality);
        lst.add(resultVentilatorThermalCapacity);

        return lst;
    }

    @Override
    public RESULT getResult(){
        // This getter never reads the result given to the constructor. On each call it recomputes
        // the overall result from the two stored results, nulls included, through
        // ExigenceResultStructure.getExigenceGlobalResult.
        return ExigenceResultStructure.getExigenceGlobalResult(this.getAllResults());
    }

}
