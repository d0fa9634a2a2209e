/*
 * Singleton that stores and reads history events on the project currently held by PebProject.
 * Building the instance registers a project listener, which records a PROJECT CREATE event after a
 * project is created and a PROJECT UPDATE event after one is loaded. Every method first looks up
 * the current project and does nothing, or returns an empty or null result, when there is none.
 * getAllEvents keeps only events whose type is visible and sorts them newest first.
 * getAgeOfProject and getLastOpening read the project's stored list directly and do not filter it.
 */
package com.quasara.peb.model.history;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.project.PebProject;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Service to handle history on events
 */
public class HistoryEventService {

    /**
     * Created eagerly when the class is initialised, so the listener is registered before the
     * first call to getInstance returns.
     */
    private static HistoryEventService instance = new HistoryEventService();

    private HistoryEventService() {
        new MyPebProjectObserver();
    }

    public static HistoryEventService getInstance() {
        return instance;
    }

    private Project getProject() {
        return (Project) PebProject.getInstance().getEnergeticData();
    }

    public void addEvent(final HistoryEvent event) {
        final Project project = getProject();
        if (project != null) {
            project.addEvent(event);
        }
    }

    public void clearEvents() {
        final Project project = getProject();
        if (project != null) {
            project.clearEvents();
        }
    }

    /**
     * Return the list of all events on the project, ordered from newest to oldest
     */
    public List<HistoryEvent> getAllEvents() {
        final Project project = getProject();
        if (project != null) {
            final List<HistoryEvent> allEvents = new ArrayList<>();
            for (final HistoryEvent event : project.getAllEvents()) {
                // Visibility depends on the current project and build flags; for instance, a
                // remote event mapped to OTHER is dropped unless debug mode is on.
                if (event != null && HistoryEventType.visibleValues().contains(event.eventType)) {
                    allEvents.add(event);
                }
            }

            Collections.sort(allEvents, new Comparator<HistoryEvent>() {

                @Override
                public int compare(final HistoryEvent o1, final HistoryEvent o2) {
                    // Arguments are reversed so that later dates sort first.
                    return o2.eventDate.compareTo(o1.eventDate);
                }
            });
            return allEvents;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Return age of project in days. Returns null if unknown
     */
    public Long getAgeOfProject() {
        final long ONE_HOUR = 1000 * 60 * 60;
        final Project project = getProject();
        if (project != null) {
            final List<HistoryEvent> eventList = project.getAllEvents();

            if (eventList.size() > 0) {
                // The last element of the stored list counts only when it is the PROJECT CREATE
                // event; any other event there makes the age unknown.
                final HistoryEvent firstEvent = eventList.get(eventList.size() - 1);
                // Example: an event created 30 hours ago gives (30h + 1h) / 24h = 1 by integer
                // division, plus 1, so 2 days; one created 5 minutes ago gives 1.
                if (firstEvent.getEventCategory() == HistoryEventCategory.PROJECT && firstEvent.getEventType() == HistoryEventType.CREATE) {
                    // One hour is added to the elapsed time before counting the days
                    return 1 + (System.currentTimeMillis() - firstEvent.getEventDate().getTime() + ONE_HOUR) / (1000 * 60 * 60 * 24);
                }
            }
        }
        return null;
    }

    /**
     * Return the event of the previous opening of the project, or its creation.
     */
    public HistoryEvent getLastOpening() {
        final Project project = getProject();
        boolean firstOne = true;
        if (project != null) {
            // The walk follows the stored order. The first PROJECT UPDATE found is skipped and the
            // second one is returned; a PROJECT CREATE found before that ends the search.
            for (final HistoryEvent event : project.getAllEvents()) {
                if (event.getEventCategory() == HistoryEventCategory.PROJECT) {
                    if (event.getEventType() == HistoryEventType.UPDATE) {
                        if (firstOne) {
                            firstOne = false;
                        } else {
                            return event;
                        }
                    } else if (event.getEventType() == HistoryEventType.CREATE) {
                        return event;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Inner class, so its callbacks call addEvent on the enclosing singleton.
     */
    private class MyPebProjectObserver extends PebProjectHolderListenerAdapter {

        private MyPebProjectObserver() {
            PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(this);
        }

        @Override
        public void notifyPostCreation(final PebProjectHolder projectHolder) {
            addEvent(new ProjectHistoryEvent(HistoryEventType.CREATE, (Project) PebProject.getInstance().getEnergeticData()));
        }

        @Override
        public void notifyPostLoading(final PebProjectHolder projectHolder) {
            addEvent(new ProjectHistoryEvent(HistoryEventType.UPDATE, (Project) PebProject.getInstance().getEnergeticData()));
        }
    }

}
