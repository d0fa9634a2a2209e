/*
 * Supplies the attribute dependency for an Address. Both visibility maps are built empty, so no
 * attribute key and no named field of an address receives a visibility entry from this class.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.document.core.Address;

import java.util.HashMap;
import java.util.Map;

public class AddressAttributeDependency<U extends Address> extends AttributeDependency<Address> {

    public AddressAttributeDependency(final Address element, final EditorContext... contexts) {
        super(element, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final Address address) {
        final HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

        return visibilityMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(final Address address) {
        return new HashMap<>();
    }

}
