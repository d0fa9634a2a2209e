/*
 * Empty marker for the BIM project-information object that IXmlProject returns.
 */
package com.quasara.peb.XmlElements;

public interface IXmlProjectInformation
{
}
