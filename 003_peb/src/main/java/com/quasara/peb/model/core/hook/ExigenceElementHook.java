/*
 * Forwards every attribute change on an ExigenceElement to notifyChildHandler unchanged, with no
 * attribute-specific handling and no getAttribute override.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.exigences.ExigenceElement;

public class ExigenceElementHook extends Hook<ExigenceElement> {

    @Override
    public void afterSet(ExigenceElement instTech, IElementAttributes key, Object value, Source source) {
        notifyChildHandler(instTech, key, value, source);
    }
}
