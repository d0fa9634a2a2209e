/*
 * Duplicates a building by handing the original to CopyPasteService.paste instead of running the
 * AbstractDuplicator pipeline. When the duplicate is not to be shown, the owning project is
 * displayed at once rather than through a deferred request.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.CopyPasteService;

public class BuildingDuplicator implements Duplicator<Building> {

    private final Project container;

    public BuildingDuplicator(Project container) {
        this.container = container;
    }

    @Override
    public Building getCopy(Building original) {
        return null;
    }

    @Override
    public void doCopyAction(Building original, boolean displayDuplicate) {
        CopyPasteService.paste(original);
        if (!displayDuplicate) {
            RequestDisplayHandler.getInstance().requestDisplay(container);
        }
    }

    @Override
    public Project getContainer() {
        return container;
    }
}
