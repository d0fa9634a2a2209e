/*
 * Turns one E_ETECH_CIRC requirement, tied to a pipe segment, into display strings for a report
 * entry. Unlike the neighbouring entries it has no applicability state. The fine, the heat
 * resistance values and the segment data are always read directly from the requirement and its
 * segment.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.util.RoundingService;

public class ReportRW_10_1_5 {

    private E_ETECH_CIRC etechCirc;

    private Segment segment;

    public ReportRW_10_1_5(E_ETECH_CIRC exigence) {
        this.etechCirc = exigence;
        segment = exigence.getSegment();
    }

    public String getName() {
        // The name shown is that of the enclosing PipeNetwork found through the segment's context,
        // not the segment's own name. It is '?' when the segment has no such holder.
        PipeNetwork pipeNetwork = segment.getOneContextHolder(PipeNetwork.class);
        if (pipeNetwork != null) {
            return pipeNetwork.getName();
        } else {
            return "?";
        }
    }

    public Object getExigenceOK() {

        // The fine must be an AbstractFine. Without a result the cell is null instead of an image.
        ExigenceResult result = ((AbstractFine) this.etechCirc.getFine()).getResult();
        if (result != null) {
            return DocumentToolsUtil.getExigenceResultImg(result.getResult());
        } else {
            return null;
        }
    }

    public String getFine() {
        Double fine = this.etechCirc.getFine().getValue();

        return fine != null ? fine.toString() : "?";
    }

    public String getSegmentLength() {

        Double length = segment.getAttributeValue(ElementAttributes.SEGMENT_LENGTH, Double.class);
        // A missing length yields null, not '?', and a present one is printed unrounded via
        // Double.toString.
        return length != null ? length.toString() : null;
    }
    
    public String getNameSegment() {
        return segment.getName();
    }

    public String getHeatResistance() {
        return RoundingService.formatDouble(etechCirc.getCurrentValue(), 1, "?");
    }

    public String getMinimumHeatResistance() {
        return RoundingService.formatDouble(etechCirc.getReferenceValue(), 1, "?");
    }

}
