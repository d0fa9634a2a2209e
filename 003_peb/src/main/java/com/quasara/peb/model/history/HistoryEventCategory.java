/*
 * Sorts history events into categories and decides which categories may be shown. Each constant
 * has a region, and an RW constant may also have a period attribute. visibleValues rebuilds two
 * lists on every call. Categories for all regions go into both lists, while RW categories go only
 * into the RW list, and only when VersionDependantValues accepts their period. The current project
 * chooses the list, and debug mode returns every constant.
 */
package com.quasara.peb.model.history;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Category of history event
 */
public enum HistoryEventCategory {
    PROJECT(Region.ALL),
    DOCUMENT(Region.ALL),
    INTERVENANT(Region.ALL),
    REMOTE(Region.RW, ElementAttributes.RW_REGULATION_PERIODE_05);;

    private Region region;
    private ElementAttributes afterOrEqualPeriod;
    /**
     * Replaced with new lists on each call to computeVisibleValues, so a collection returned
     * earlier does not change later.
     */
    private static Collection<HistoryEventCategory> visibleValues;
    private static Collection<HistoryEventCategory> visibleValues4RW;

    HistoryEventCategory(final Region region) {
    	this.region = region;
    }
    HistoryEventCategory(final Region region, final ElementAttributes afterOrEqualPeriod) {
    	this.region = region;
    	this.afterOrEqualPeriod = afterOrEqualPeriod;
    }

    private static void computeVisibleValues() {
        visibleValues = new ArrayList<>();
        visibleValues4RW = new ArrayList<>();

        for (final HistoryEventCategory eventType : HistoryEventCategory.values()) {

        	if (eventType.region == Region.ALL){
            	visibleValues.add(eventType);
            	visibleValues4RW.add(eventType);
            }
        	if (eventType.region == Region.RW){
            	// Among the current constants only REMOTE reaches this check, so remote events
            	// appear for RW projects only when isRWRequestDateBefore returns true.
            	if (eventType.afterOrEqualPeriod != null) {
	                if (VersionDependantValues.getInstance().isRWRequestDateBefore(eventType.afterOrEqualPeriod)) {
	                	visibleValues4RW.add(eventType);
	                }
            	} else {
                	visibleValues4RW.add(eventType);
            	}
            }
        }
    }

    public static Collection<HistoryEventCategory> visibleValues() {
        if (GlobalValues.isDebug) {
            return Arrays.asList(HistoryEventCategory.values());
        }
        computeVisibleValues();

        // A missing project, or one that is not RW, gets the list that leaves out RW categories.
        Project project = EnergyStructureModel.getInstance().getProject();
        if(project!= null && project.isRW()) {
        	return visibleValues4RW;
        }else
        	return visibleValues;

    }

    @Override
    public String toString() {
        // The label is looked up by constant name, for example the key ending in Category.REMOTE.
        return Messages.getString("Dashboard.Welcome.History.Category." + name());
    }
}
