/*
 * Maps the four FZ_CONSTRUCTION_TYPE_*_RB attributes to fixed identifiers of type "UUID" for a
 * unit's nature; any other value gives null.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.projectfileexport.rbc.mypermit.Identifier;

public class IdentifierKeyNature implements IdentifierKeyProvider {

    @Override
    public Identifier get(IElementAttributes value) {
        // The constant is the receiver of equals, so a null value fails every test and falls
        // through to null without a separate check. Unlike the affectation table, this compares
        // the value itself rather than the result of getElementAttributes.
        if(ElementAttributes.FZ_CONSTRUCTION_TYPE_NEW_RB.equals(value))
            return new Identifier("2d31dd6d-e5ca-4f84-bd35-07c3a7b43329", "UUID");
        if(ElementAttributes.FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB.equals(value))
            return new Identifier("cfe3099e-ae58-4d4e-8409-b5896f984c87", "UUID");
        if(ElementAttributes.FZ_CONSTRUCTION_TYPE_BIG_RENO_RB.equals(value))
            return new Identifier("93a5b116-752e-4d24-a39f-ae5cffe99674", "UUID");
        if(ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB.equals(value))
            return new Identifier("aee77bd0-0a64-48d4-947b-1cd3ec725fe0", "UUID");
        return null;
    }
}
