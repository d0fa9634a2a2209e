/*
 * Wraps one FlowLocation for the certificate report, exposing its name and two ventilator flags
 * read from the element's boolean attributes. Each getter reads the wrapped element on every call,
 * so values follow its current state and nothing is cached.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.FlowLocation;

/**
 * Reporting tool for flowLocation on certificate
 */
public class CertificateFlowLocation extends AbstractReport {


    // Attributes
    //**************************************************************

    /** General **/
    private FlowLocation flowLocation;



    /**
     * Certificate FlowLocation report
     *
     * @param flowLocation
     */
    public CertificateFlowLocation(FlowLocation flowLocation) {
        this.flowLocation = flowLocation;
    }

    /**
     * Return flowLocation name
     *
     * @return FlowLocation name
     */
    public String getName() {
        return flowLocation.getName();
    }

    public boolean isHasByPass() {
        return flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_HAS_A_BYPASS);
    }

    public boolean isWayThroughHeatExchangerStopped() {
        // Reads a different attribute from the bypass flag, so the two getters can give different
        // answers for the same flow location.
        return flowLocation.getAttributeBooleanValue(ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE);
    }
}
