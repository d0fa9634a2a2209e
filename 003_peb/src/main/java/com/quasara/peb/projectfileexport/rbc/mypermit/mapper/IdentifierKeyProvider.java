/*
 * Strategy for turning an element attribute into an export identifier; IdentifierMapper calls it
 * and passes any null result straight through.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.projectfileexport.rbc.mypermit.Identifier;

public interface IdentifierKeyProvider {

    Identifier get(IElementAttributes value);

}
