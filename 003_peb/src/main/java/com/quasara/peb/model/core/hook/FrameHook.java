/*
 * Applies the wood and plastic frame defaults. In afterSet, checking a default flag deletes the
 * user's entry for the matching attribute and writes the AttributeHelper default with
 * Source.ANNEX; unchecking leaves the current value as it is. getAttribute overrides the wood
 * profile type and the wood thickness while their default flags are set, and leaves other keys to
 * the base Hook.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Frame;

public class FrameHook extends Hook<Frame> {


    @Override
    public void afterSet(Frame element, IElementAttributes key, Object value, Source source) {

        switch (key.getElementAttributes()) {

            case EPAISSEUR_DEFAULT_BOIS:
                // value must be a non-null Boolean, or the cast and unboxing throw. The user value
                // is deleted before the default is written, so the annex default is the value that
                // remains.
                if((Boolean)value) {
                    element.deleteUserValue(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD);
                    element.setAttributeValue(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD, AttributeHelper.getDefaultValue(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD), Source.ANNEX);
                }
                break;
            case TYPE_DEFAULT_PLASTIQUE:
                if((Boolean)value) {
                    element.deleteUserValue(ElementAttributes.PROFILE_PLASTIQUE_CLASSIFICATION);
                    element.setAttributeValue(ElementAttributes.PROFILE_PLASTIQUE_CLASSIFICATION, AttributeHelper.getDefaultValue(ElementAttributes.PROFILE_PLASTIQUE_CLASSIFICATION), Source.ANNEX);
                }
                break;
            case CHAMBRES_DEFAULT:
                if((Boolean)value) {
                    element.deleteUserValue(ElementAttributes.PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE);
                    element.setAttributeValue(ElementAttributes.PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE, AttributeHelper.getDefaultValue(ElementAttributes.PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE), Source.ANNEX);
                }
                break;
            default:
        }

        notifyChildHandler(element, key, value, source);

    }

    @Override
    public <V> V getAttribute(Frame frame, IElementAttributes key, Class<V> type, Source source) {

        switch (key.getElementAttributes()) {

            case WINDOW_PROFILE_TYPE_BOIS:
                // In the default case the profile type is not stored; it is taken from the service
                // on each read.
                if(frame.getAttributeBooleanValue(ElementAttributes.TYPE_DEFAULT_BOIS)) {
                    return (V) frame.getService().getDefaultWindowProfile();
                }
                break;
            default:
        }

        switch (key.getElementAttributesExtend()) {

            case THICKNESS_FRAME_WOOD:
                // While EPAISSEUR_DEFAULT_BOIS is true, reads of the thickness return the fixed
                // Integer 50, whatever type was requested.
                if(frame.getAttributeBooleanValue(ElementAttributes.EPAISSEUR_DEFAULT_BOIS)) {
                    return (V) Integer.valueOf(50);
                }
                break;
            default:
        }

        return super.getAttribute(frame, key, type, source);
    }
}
