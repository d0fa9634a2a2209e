/*
 * Marks BIM energetic-sector elements; declares nothing beyond IXmlDefaultElement's members.
 */
package com.quasara.peb.XmlElements;

public interface IXmlEnergeticSector extends IXmlDefaultElement {
}
