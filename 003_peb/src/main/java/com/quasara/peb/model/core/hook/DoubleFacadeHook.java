/*
 * Blocks calculation reads on double facades. A read tagged CALCUL_VALUE on a non-null element
 * removes the key via removeUnsetAttribute and throws a ValidationException carrying the
 * double-facade message key; other reads use the base Hook.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class DoubleFacadeHook extends Hook<DoubleFacade>
{
    /**
     * Rejects any read of a double facade attribute made by the calculation.
     */
    @Override
    public <V> V getAttribute(DoubleFacade element, IElementAttributes key, Class<V> type, Source source)
    {
        if (source == Source.CALCUL_VALUE && element != null)
        {
            element.removeUnsetAttribute(key);
            throw new ValidationException(new ValidationError(element, null, "validation.double.facade.cannot.be.used", new Object[0]));
        }
        return super.getAttribute(element, key, type, source);
    }
}
