/*
 * An empty Material subtype that redeclares IEPBDElement and adds no members.
 */
package com.quasara.peb.model.libraries.elements;

public class MaterialEPBD extends Material implements IEPBDElement  {


}
