/*
 * Wraps the XML project, the target project and the import adapter into one BimInfo, which is the
 * top object from which validation paths such as buildings are resolved.
 */
package com.quasara.peb.validation;

import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.AbstractContainer;

public class BimImportContainer extends AbstractContainer<BimInfo> {

    private BimInfo bim;

    public BimImportContainer(IXmlProject project, Project bimProject, IBimXmlToPebAdapter adapter){
        this.bim = new BimInfo(project, bimProject, adapter);
    }

    @Override
    public BimInfo getTop() {
        return bim;
    }
}
