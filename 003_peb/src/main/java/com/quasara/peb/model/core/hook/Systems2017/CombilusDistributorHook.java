/*
 * Answers IS_COMBILUS_SERVING_PEN_UNIT with false for every CombilusDistributor without consulting
 * any stored value, and leaves every other attribute lookup to DistributorHook.
 */
package com.quasara.peb.model.core.hook.Systems2017;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.hook.DistributorHook;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;

public class CombilusDistributorHook extends DistributorHook<CombilusDistributor> {


    @Override
    public <V> V getAttribute(CombilusDistributor element, IElementAttributes key, Class<V> type, Source source) {

        switch (key.getElementAttributesExtend()) {
            case IS_COMBILUS_SERVING_PEN_UNIT:
                return (V) Boolean.valueOf(false);
        }
        return super.getAttribute(element, key, type, source);
    }
}
