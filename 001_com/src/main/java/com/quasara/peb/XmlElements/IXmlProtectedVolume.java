/*
 * Marks BIM protected-volume elements; declares nothing beyond IXmlDefaultElement's members.
 */
package com.quasara.peb.XmlElements;

public interface IXmlProtectedVolume extends IXmlDefaultElement {
}
