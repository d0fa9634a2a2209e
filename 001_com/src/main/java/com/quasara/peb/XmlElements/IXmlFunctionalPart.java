/*
 * Marks BIM functional-part elements; declares nothing beyond IXmlDefaultElement's members.
 */
package com.quasara.peb.XmlElements;

public interface IXmlFunctionalPart extends IXmlDefaultElement {
}
