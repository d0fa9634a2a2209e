/*
 * Changes how an adjustable supply opening reads and reacts to attributes, on top of the opening
 * hook. A read of the OAR class returns the P3 value when the element's service reports class P3;
 * otherwise the parent answers. After a set, a 10 Pa flow marked as not known switches the element
 * to variable length and clears the designed-at-10 Pa flag, and then child handlers are notified.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;

/**
 * hook de la class AlimentationReglableOpening
 *
 */
public class AlimentationReglableOpeningHook extends OpeningHook<AlimentationReglableOpening> {

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quasara.peb.model.core.hook.OpeningHook#getAttribute(com.quasara.peb.model.
     * core.Element, com.quasara.peb.model.attr.IElementAttributes, java.lang.Class,
     * com.quasara.peb.model.attr.Source)
     */
    @Override
    public <V> V getAttribute(AlimentationReglableOpening element, IElementAttributes key, Class<V> type,
                              Source source) {
        ElementAttributes elementAttributes = key.getElementAttributes();

        switch (elementAttributes) {
            case OPENING__CLASSE_OAR:

                if (element.getService().isAlimentationReglableOpeningClassP3()) {
                    return (V) ElementAttributes.OPENING__CLASSE_OAR_P3;
                }
                break;

            default:
                break;
        }
        return super.getAttribute(element, key, type, source);
    }

    @Override
    public void afterSet(AlimentationReglableOpening element, IElementAttributes key, Object value, Source source) {
        ElementAttributesExtend elementAttributesExtend = key.getElementAttributesExtend();
        switch (elementAttributesExtend) {
            case DEBIT_10PA_KNOWN:

                // dans le cas ou on sait pas que c'est 10Pa, il faut cocher la longueur
                // variable
                if (null != value && !(Boolean) value) {
                    // Only an explicit false triggers these writes; null or true leaves both
                    // attributes untouched.
                    element.setAttributeValue(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE, true);
                    element.setAttributeValue(ElementAttributes.OPENING_DESIGNED_10PA, false);
                }

                break;

            default:
                break;
        }
        // Runs for every extend key, after the two writes above when they happen, so child
        // handlers see the original change last.
        notifyChildHandler(element, key, value, source);
    }
}
