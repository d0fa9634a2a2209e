/*
 * Holds a version string and an untyped list of records, and can regroup those records by runtime
 * class for display. The version is captured when the object is created. The list is either taken
 * as given or started empty, and callers add and remove records through it. getStructuredData asks
 * the library services for a translated class name to label each group.
 */
package com.quasara.peb.model.libraries;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.version.ApplicationVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This object will hold data to be put in XML.
 * This has to be serializable.
 *
 */

public class DatabaseRecord {

    /**
     * Read once per instance at construction, so a record carries the application version it was
     * built under.
     */
    private String version = ApplicationVersion.getVersion();
    private List records;

    /**
     * Stores the caller's list itself, so changes made through addRecords and removeRecords are
     * visible to whoever passed it in.
     */
    public DatabaseRecord(List records) {
        this.records = records;
    }

    public DatabaseRecord() {
        records = new ArrayList<>();
    }

    public void addRecords(List recs) {
        records.addAll(recs);
    }

    public List getRecords() {
        return records;
    }

    /**
     * removeAll matches by equals, so every element equal to any entry in the argument is removed,
     * not just one.
     */
    public void removeRecords(final List<IContextHolder> record) {
        records.removeAll(record);
    }

    public String getVersion() {
        return version;
    }
    /**
     * Returns the records in a vector separated by group
     *      | Group Name
     *        Element in group
     *        ....
     */
    public Vector getStructuredData() {
        // Builds one Vector per runtime class whose first element is the translated class name,
        // followed by that class's records in list order. For records [wallA, doorB, wallC] it
        // yields [name(Wall), wallA, wallC] and [name(Door), doorB]. Groups come out in HashMap
        // order, not the order in which their classes first appear.
        LibraryServices service = ServicesFacade.getInstance().getLibraryServices();
        Vector vector = new Vector();
        Map<Class, Vector> vectorMap = new HashMap<>();
        for (Object record : records) {
            Class clazz = record.getClass();
            Vector group = vectorMap.get(clazz);
            if (group == null) {
                group = new Vector();
                group.add(service.getClassNameTranslated(clazz));
            }
            group.add(record);
            vectorMap.put(clazz, group);
        }
        Collection<Vector> groups = vectorMap.values();
        for (Vector group : groups) {
            vector.add(group);
        }
        return vector;
    }
}
