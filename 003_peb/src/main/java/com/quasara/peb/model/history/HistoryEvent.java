/*
 * Base class for every history entry. Each event records when it was created, the application
 * version string, a category, a type and a level, and subclasses supply the description. The
 * constructor appends fixed suffixes to the version according to two global build flags. toString
 * and getEventDateShort format the date through the shared static formats. The short form shows a
 * today label with the time for events from the current day, and the day, month and year
 * otherwise.
 */
package com.quasara.peb.model.history;

import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A history event
 */
public abstract class HistoryEvent implements Serializable {

    /**
     * The formats are static and shared by all instances; the long one is used only by toString.
     */
    protected final static DateFormat DATE_FORMAT_LONG = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected final static DateFormat DATE_FORMAT_SHORT_DAY = new SimpleDateFormat("dd/MM/yy");
    protected final static DateFormat DATE_FORMAT_SHORT_TIME = new SimpleDateFormat("HH:mm");

    /**
     * Defaults to the moment the event object is built; RemoteHistoryEvent replaces it with the
     * date from its mapper.
     */
    protected Date eventDate = new Date();
    protected String eventVersion = ApplicationVersion.getVersion();
    protected HistoryEventCategory eventCategory;
    protected HistoryEventType eventType;
    protected HistoryEventLevel eventLevel;

    protected HistoryEvent(final HistoryEventCategory eventCategory, final HistoryEventType eventType, final HistoryEventLevel eventLevel) {
        // Both flags can be on at once, giving the version with both suffixes in this order.
        if (GlobalValues.isNightlyBuild) {
            this.eventVersion += "-NB";
        }
        if (GlobalValues.isAlphaTesting) {
            this.eventVersion += "-SF";
        }
        this.eventCategory = eventCategory;
        this.eventType = eventType;
        this.eventLevel = eventLevel;
    }

    public String getEventVersion() {
        // A null version is replaced by a localized message rather than returned as null.
        return eventVersion == null ? Messages.getString("HistoryEvent.Version.Null") : eventVersion;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public HistoryEventCategory getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(final HistoryEventCategory eventCategory) {
        this.eventCategory = eventCategory;
    }

    public HistoryEventType getEventType() {
        return eventType;
    }

    public void setEventType(final HistoryEventType eventType) {
        this.eventType = eventType;
    }

    public abstract String getDescription();

    @Override
    public String toString() {
        return "HistoryEvent{" +
                "eventDate=" + DATE_FORMAT_LONG.format(eventDate) +
                ", eventCategory=" + eventCategory +
                ", eventType=" + eventType +
                ", description=" + getDescription() +
                ", eventLevel=" + eventLevel +
                '}';
    }

    public String getEventDateShort() {
        // Example: an event stored at 09:15 today gives the today label, a space and 09:15; an
        // event from any earlier day gives only its dd/MM/yy form.
        if (isToday()) {
            return Messages.getString("Dashboard.Welcome.History.Date.Today") + " " + DATE_FORMAT_SHORT_TIME.format(eventDate);
        } else {
            return DATE_FORMAT_SHORT_DAY.format(eventDate);
        }
    }

    public HistoryEventLevel getEventLevel() {
        // A null level, for example one passed to the constructor, is replaced by NOT_DEFINE and
        // kept, so later calls return the same value.
        if (eventLevel == null) {
            eventLevel = HistoryEventLevel.NOT_DEFINE;
        }
        return eventLevel;
    }

    private boolean isToday() {
        // set cal1 to right now
        // set cal2 to the date to be checked
        final Calendar cal1 = new GregorianCalendar();
        final Calendar cal2 = new GregorianCalendar();

        cal1.setTime(new Date());
        cal2.setTime(eventDate);

        // Both year and day-of-year must match in the default time zone, so the same day number in
        // another year does not count as today.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
