/*
 * Storage element whose distributor is looked up among its context holders; in the 2017 systems
 * mode it is shown in the tree as that distributor's display element.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class ProjectSystemStorage extends AbstractElement {

    public Distributor getDistributor() {
        return getOneContextHolder(Distributor.class);
    }

    // element used when displayed in the tree
    @Override
    public IContextHolder getDisplayElement() {
        // In other modes the inherited display element applies.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return getOneContextHolder(Distributor.class).getDisplayElement();
        } else {
            return super.getDisplayElement();
        }
    }
}
