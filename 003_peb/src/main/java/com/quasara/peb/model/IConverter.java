/*
 * Contract for converters that pair element attributes with fields and copy values between them in
 * either direction.
 */
package com.quasara.peb.model;

import com.quasara.peb.model.attr.IElementAttributes;

import java.util.Set;

public interface IConverter {
    void toAttributes();
    void toFields();

    void mapFieldAttributte(IElementAttributes attribute, String fieldName);
    void mapFieldAttributte(IElementAttributes attribute);
    Set<IElementAttributes> getConvertedAttributes();

}
