/*
 * Marks BIM building elements; declares nothing beyond IXmlDefaultElement's name and id members.
 */
package com.quasara.peb.XmlElements;

public interface IXmlBuilding extends IXmlDefaultElement {
}
