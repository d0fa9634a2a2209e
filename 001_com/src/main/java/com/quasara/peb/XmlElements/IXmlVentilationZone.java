/*
 * Marks BIM ventilation-zone elements; declares nothing beyond IXmlDefaultElement's members.
 */
package com.quasara.peb.XmlElements;

public interface IXmlVentilationZone extends IXmlDefaultElement {

}
