package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.CopyPasteService;

/**
 * This class is used for duplicating a functional zone.
 * It is the basic duplicator, which will paste the functional zone into the container and,
 * when the duplicate is not to be displayed, display the container
 */
public class FunctionalZoneDuplicator implements Duplicator<FunctionalZone> {

    private ProtectedVolume container;

    FunctionalZoneDuplicator(ProtectedVolume container) {
        this.container = container;
    }

    /**
     * Always returns null; this duplicator builds no copy object and copies only through the paste
     * in doCopyAction.
     */
    @Override
    public FunctionalZone getCopy(FunctionalZone original) {
        return null;
    }

    @Override
    public void doCopyAction(FunctionalZone original, boolean displayDuplicate) {
        // Paste Functional Zone on container.
        CopyPasteService.paste(original, container);
        // When the duplicate is not displayed, the container is requested for display instead.
        if (!displayDuplicate) {
            RequestDisplayHandler.getInstance().requestDisplay(container);
        }
    }

    @Override
    public ProtectedVolume getContainer() {
        return this.container;
    }

}
