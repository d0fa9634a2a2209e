/*
 * Base for a layer that can carry a frame, a glass, an opaque panel and a railing, each marked as
 * a displayable attribute. Conversion between fields and attributes runs on the layer's own
 * converter first, then on each part through ConverterUtils. doOperation runs the operation on the
 * layer through the superclass, then forwards it to the parts. All four parts receive it when the
 * operation is mandatory; otherwise only those relevant to the Paroi type receive it. Helpers
 * format the opaque panel's U value and derive display flags from the Paroi classification.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.RoundingService;

public abstract class AbstractLayer extends AbstractUserElement {


    @DisplayableAttribute
    protected Frame frame;
    
    @DisplayableAttribute
    protected Glass glass;
    
    @DisplayableAttribute
    protected OpaquePanel opaquePanel;
    
    @DisplayableAttribute
    protected Railing railing;

    /**
     * frame is still null when this runs, so every new layer starts with an empty Frame, while
     * glass, panel and railing start null.
     */
    public AbstractLayer() {
        super();
        if (frame == null)
            frame = new Frame();
    }

    public Frame getFrame() {
        return frame;
    }

    /**
     * Passing null detaches the current frame by clearing its ParoiType and source link before
     * dropping it. A null on a layer with no frame does nothing.
     */
    public void setFrame(Frame frame) {
        if (frame == null) {
            if (this.frame != null) {
                this.frame.setParoiType(null);
                this.frame.setSourceLink(null);
                this.frame = null;
            }
        } else
            this.frame = frame;
    }


    public Glass getGlass() {
        return glass;
    }

    public void setGlass(Glass glass) {
        this.glass = glass;
    }
    
    public Railing getRailing() {
        return railing;
    }

    public void setRailing(Railing railing) {
        this.railing = railing;
    }

    public OpaquePanel getOpaquePanel() {
        return opaquePanel;
    }

    /**
     * The given Paroi element becomes the panel's ParoiType. Passing null clears the panel without
     * touching the previous one.
     */
    public void setOpaquePanel(OpaquePanel opaquePanel, AbstractUserParoi paroiType) {
        this.opaquePanel = opaquePanel;
        if (opaquePanel != null)
            this.opaquePanel.setParoiType(paroiType);
    }

    
    @Override
    public void toAttributes() {
        // Order is the layer's own converter, then frame, glass, opaque panel and railing.
        getConverter().toAttributes();
        ConverterUtils.toAttributtes(frame);
        ConverterUtils.toAttributtes(glass);
        ConverterUtils.toAttributtes(opaquePanel);
        ConverterUtils.toAttributtes(railing);
    }

    @Override
    public void toFields() {
        getConverter().toFields();
        ConverterUtils.toFields(frame);
        ConverterUtils.toFields(glass);
        ConverterUtils.toFields(opaquePanel);
        ConverterUtils.toFields(railing);
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The superclass result is computed first and handed to every part call, then returned
        // unchanged.
        Object ret = super.doOperation(operation, params);
        if (operation.isMandatory()) {
            doOperationOnElement(operation, ret, frame);
            doOperationOnElement(operation, ret, glass);
            doOperationOnElement(operation, ret, railing);
            doOperationOnElement(operation, ret, opaquePanel);
        } else {
            // This branch needs the layer to sit in a Paroi with a type, since getParoiType
            // returns null otherwise.
            ParoiType paroiType = getParoiType();
            // glass and frame only matter for a non-direct U on a window or a non-opaque door
            if (!paroiType.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
                // Example: a door with a computed U and DOOR_OR_PORTAL_OPAQUE false gets glass and
                // frame. The same door marked opaque, or any Paroi with U_DIRECT true, gets only
                // railing and opaque panel.
                if (paroiType.getTypeOf() == ParoiType.TypeOf.WINDOW
                        || (paroiType.getTypeOf() == ParoiType.TypeOf.DOOR && !paroiType.getAttributeBooleanValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE))) {
                    doOperationOnElement(operation, ret, glass);
                    doOperationOnElement(operation, ret, frame);
                }
            }
            doOperationOnElement(operation, ret, railing);
            doOperationOnElement(operation, ret, opaquePanel);
        }
        return ret;
    }
    
    /**
     * Shows Up when the panel's Up_DIRECT flag is true and the computed U otherwise, formatted to
     * two decimals with "?" as the fallback text. With no panel it returns "?" directly.
     */
    public String getOpaquePanelU() {
        OpaquePanel pan = getOpaquePanel();
        if (pan != null) {
            Boolean direct = pan.getAttributeValue(ElementAttributes.Up_DIRECT, Boolean.class);
            if (direct)
                return RoundingService.formatDouble(pan.getAttributeValue(ElementAttributes.Up, Double.class), 2, "?");
            else
                return RoundingService.formatDouble(pan.getAttributeValue(ElementAttributes.U, Double.class), 2, "?");
        }
        return "?";
    }
    
    public boolean isDisplayG() {
        // The answer depends on ParoiClassifier only for a layer in a Paroi whose type is a
        // Window; in every other case it is true.
        if(this.getParoi() != null && this.getParoiType() instanceof Window )
            return ParoiClassifier.isEAttributesNeeded(this.getParoi());
        return true;
    }

    public boolean isUrlDisplay() {
        // Builds a new exigences ParoiClassifier on each call and returns the isUrl flag of its
        // classification.
        final com.quasara.peb.model.exigences.ParoiClassifier paroiClassifier = new com.quasara.peb.model.exigences.ParoiClassifier(this.getParoi());
        if (paroiClassifier.getParoiClassification().isUrl()) {
            return true;
        }
        return false;
    }
}
