/*
 * Marks BIM space elements; declares nothing beyond IXmlDefaultElement's members.
 */
package com.quasara.peb.XmlElements;

public interface IXmlSpace extends IXmlDefaultElement {
}
