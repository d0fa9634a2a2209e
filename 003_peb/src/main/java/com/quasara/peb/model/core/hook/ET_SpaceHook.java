/*
 * After ET_SPACE_FZ changes on an ET_Space, deletes the stored ET_SPACE_TYPE so that no type
 * chosen under the previous value remains. Child handlers are notified for every key.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.tech.ET_Space;

public class ET_SpaceHook extends Hook<ET_Space>
{

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterSet(ET_Space et_space, IElementAttributes key, Object value, Source source)
    {
        switch (key.getElementAttributesExtend()) {
            case ET_SPACE_FZ:
                et_space.deleteAttributeValue(ElementAttributesExtend.ET_SPACE_TYPE);                
                break;

            default:
                break;
        }
        notifyChildHandler(et_space, key, value, source);
    }

}
