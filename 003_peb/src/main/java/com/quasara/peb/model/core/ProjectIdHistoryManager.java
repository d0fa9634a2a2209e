package com.quasara.peb.model.core;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This object allow to keep track of all changes applied on the projectId.
 */
public class ProjectIdHistoryManager implements Serializable  {
    

    /**
     * One record per distinct project id, in order of first use; currentRecord points into this
     * list.
     */
    List<Record> records = new ArrayList<Record>();
    Project project;
    Record currentRecord;
    
    
    public ProjectIdHistoryManager(Project project) {
        this.project = project;
        this.records = new ArrayList<Record>();
    }
   

    /**
     * Set a new projectId in the manager, if this is a projectID already existing in record, it only make it the current one
     * 
     * @param newProjectId
     *            new projectId to set
     */
    public void setCurrentProjectId(String newProjectId) {
        // if we already have a record with this projectId we do not create one another
        for (Record record : records) {
            // Reusing an id already seen only moves currentRecord back to that record; its date
            // and name stay unchanged.
            if (record.projectId.equals(newProjectId)) {
                currentRecord = record;
                return;
            }
        }

        // The project name is captured now and does not follow later renames.
        Record toInsert = new Record(new Date(), project.getName(), newProjectId);
        currentRecord = toInsert;
        records.add(toInsert);
    }

    /**
     * return the last Record generate
     */

    public Record getCurrentRecord() {
        // generate the projectId if it is not already done
        project.getProjectID();
        // if still no currentRecord, something executed in the wrong order, we create it
        if (currentRecord == null) {
            // Usually unreachable, because the getProjectID call above records the id. It still
            // covers a manager whose project already had an id that was never recorded here.
            currentRecord = new Record(new Date(), project.getName(), project.getProjectID());
            records.add(currentRecord);
        }
        return currentRecord;
    }

    /**
     * Return the list of all record
     */
    public List<Record> getRecords() {
        return this.records;
    }

    /**
     * Basic record POJO
     */
    public class Record implements Serializable {
        Date date;
        String projectName;
        String projectId;

        public Record(Date date, String projectName, String projectId) {
            this.date = date;
            this.projectName = projectName;
            this.projectId = projectId;
        }

        public Date getDate() {
            return date;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getFormatedDate() {
            // Uses the default locale pattern, so the text differs between machines.
            DateFormat formater = new SimpleDateFormat();
            return formater.format(date);
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append(projectId);
            buf.append(" - ").append(getFormatedDate());
            buf.append(" - ").append(projectName);
            return buf.toString();
        }

    }

}
