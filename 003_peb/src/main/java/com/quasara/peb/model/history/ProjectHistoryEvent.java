/*
 * History event for the project itself. It always uses the PROJECT category and keeps the project
 * name shown in its localized description, which is chosen by event type.
 */
package com.quasara.peb.model.history;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.util.Messages;

/**
 * Project event
 */
public class ProjectHistoryEvent extends HistoryEvent {

    private String name;

    public ProjectHistoryEvent(final HistoryEventType eventType, final Project project) {
        super(HistoryEventCategory.PROJECT, eventType, HistoryEventLevel.PROJECT);
        // The name is copied at construction, so renaming the project later does not change
        // existing descriptions.
        name = project.getName();
    }

    public ProjectHistoryEvent(final HistoryEventType eventType, final Project project, final HistoryEventLevel level) {
        super(HistoryEventCategory.PROJECT, eventType, level);
        name = project.getName();
    }

    @Override
    public HistoryEventLevel getEventLevel() {
        // Sets PROJECT before calling the base method, so a null level here becomes PROJECT
        // instead of NOT_DEFINE.
        if (eventLevel == null) {
            eventLevel = HistoryEventLevel.PROJECT;
        }
        return super.getEventLevel();
    }

    @Override
    public String getDescription() {
        return Messages.getString("Dashboard.Welcome.History.PROJECT." + eventType.name(), new Object[] { name });
    }
}
