/*
 * Root of a BIM project, with a settable name and version, its project information and its
 * buildings. The wildcard list type lets implementations return their own building subtype.
 */
package com.quasara.peb.XmlElements;

import java.util.List;

public interface IXmlProject
{

    void setVersion(String value);

    IXmlProjectInformation getProjectInformation();

    List<? extends IXmlBuilding> getBuilding();

    void setName(String value);
}
