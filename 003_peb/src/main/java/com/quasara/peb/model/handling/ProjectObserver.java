package com.quasara.peb.model.handling;

import com.quasara.peb.model.core.Project;

/**
 * notified to update the view when the project changes
 *
 */
public interface ProjectObserver {

    /**
     * Called with the changed project so the view can refresh.
     */
    void updateProject(Project project);

}
