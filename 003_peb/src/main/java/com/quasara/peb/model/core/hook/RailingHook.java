/*
 * Keeps a railing's direct Ur value in step with its direct-entry flag. Turning the flag off
 * clears the value and refills it with the reference Ur. Turning the flag on only clears the
 * value. Reads pass unchanged to the base hook, and every set is passed to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.ref.ReferenceValueService;

/**
 * Hook railing
 */
public class RailingHook extends Hook<Railing> {

    /** {@inheritDoc} */
    @Override
    public <V> V getAttribute(Railing element, IElementAttributes key, Class<V> type, Source source) {
        return super.getAttribute(element, key, type, source);
    }

    /** {@inheritDoc} */
    @Override
    public void afterSet(Railing element, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributes()) {
            case Ur_DIRECT:
                // The value must be a non-null Boolean, since negating null throws.
                Boolean flag = (Boolean) value;
                if (!flag) {
                    element.clearAttributeValue(ElementAttributes.Ur_DIRECT_VALUE);

                    // init default value from ref table
                    final Double val =  ReferenceValueService.getReferenceValue(element, ElementAttributes.Ur.name());
                    // The value is written through the attributes holder with ATTRIBUTE_DEPENDANCY
                    // recorded as its source.
                    element.getAttributesHolder().setAttribute(ElementAttributes.Ur_DIRECT_VALUE, val, Source.ATTRIBUTE_DEPENDANCY);
                } else {
                    element.clearAttributeValue(ElementAttributes.Ur_DIRECT_VALUE);
                }
                break;
            default:
                break;
        }
        notifyChildHandler(element, key, value, source);
    }
}
