package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.CopyPasteService;

/**
 * This class is used for duplicating a functional part.
 * It is the basic duplicator, which will paste the functional part into the container and,
 * when the duplicate is not to be displayed, display the container
 */
public class FunctionalPartDuplicator implements Duplicator<FunctionalPart> {

    private EnergeticSector container;

    FunctionalPartDuplicator(EnergeticSector container) {
        this.container = container;
    }

    /**
     * Always returns null; this duplicator builds no copy object and copies only through the paste
     * in doCopyAction.
     */
    @Override
    public FunctionalPart getCopy(FunctionalPart original) {
        return null;
    }

    @Override
    public void doCopyAction(FunctionalPart original, boolean displayDuplicate) {
        // Paste Functional part on container.
        CopyPasteService.paste(original, container);
        // When the duplicate is not displayed, the container is requested for display instead.
        if (!displayDuplicate) {
            RequestDisplayHandler.getInstance().requestDisplay(container);
        }
    }

    @Override
    public EnergeticSector getContainer() {
        return this.container;
    }

}
