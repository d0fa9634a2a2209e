/*
 * Studied technic element that, under some declaration settings, reports the project of its
 * document's building as its display element instead of the default.
 */
package com.quasara.peb.model.administrative.technic;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class StudiedTechnic extends AbstractElement {

    /**
     * Returns the DocumentElements context holder found by getOneContextHolder, or whatever that
     * call yields when no such holder exists.
     */
    public DocumentElements getDocumentElement() {
        return this.<DocumentElements> getOneContextHolder(DocumentElements.class);
    }

    @Override
    public IContextHolder getDisplayElement() {
        // The override applies only under the RW regulation from 2015 on and only when a
        // DocumentElements holder exists.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && getOneContextHolder(DocumentElements.class) != null) {
            DocumentElements documentElements = getOneContextHolder(DocumentElements.class);
            // Needs an initial declaration with isVisibleDI true or a simple declaration with
            // isVisibleDS true, and in both cases the document's element must be a Building.
            if ((documentElements.isRwDeclarationInitial() && documentElements.isVisibleDI() && documentElements.getAbstractElement() instanceof Building)
                    || (documentElements.isRwDeclarationSimple() && documentElements.isVisibleDS() && documentElements.getAbstractElement() instanceof Building)) {
                return documentElements.getAbstractElement().getProject();
            }
        }
        // Every other case keeps the display element chosen by AbstractElement.
        return super.getDisplayElement();
    }


}
