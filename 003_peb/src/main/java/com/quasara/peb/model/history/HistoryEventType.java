/*
 * Lists the actions a history event can describe and decides which of them may be shown. Each
 * constant has a region, a visible flag and, for RW ones, a period attribute. visibleValues
 * rebuilds two lists on every call. Visible types for all regions go into both lists, while
 * visible RW types go only into the RW list, and only when VersionDependantValues accepts their
 * period. After that, a regulation check can remove ACCESS and DELETE from the RW list. The
 * current project chooses the list, and debug mode returns every constant. HistoryEventService
 * uses this list to filter events.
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
 * Type of history event
 */
public enum HistoryEventType {
    /**
     * Still a constant, so stored events with this name keep resolving.
     */
    @Deprecated  ACCESS(Region.ALL,true),
    CREATE(Region.ALL,true),
    UPDATE(Region.ALL,true),
    DELETE(Region.ALL,true),
    SEND(Region.ALL,true),

    CREATION(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    VISUALIZATION(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    MODIFICATION(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    DELETION(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    IMPORT(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,true),
    IMPORT_FILE_PEB(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    ASSIGNATION(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    ASSIGNATION_OPEN(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    ASSIGNATION_FREE(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    ASSIGNATION_CANCELLED(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    ASSIGNATION_CLOSED(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    ASSIGNATION_CERTIFIED(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    ACCEPT_DOCUMENT(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    REFUSE_DOCUMENT(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,true),
    REFUSE_DOCUMENT_DF_AFTER_CERTIFICATE(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    CERTIFICATION(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    FINE(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    PAPER_RECEIVED(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    DOCUMENT(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    COMMENT(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
    PRIME(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false),
	AUTHORITY(Region.RW, ElementAttributes.RW_REGULATION_PERIODE_05,false),
	DOSSIER_CERTIFICATION_STATUS(Region.RW, ElementAttributes.RW_REGULATION_PERIODE_05,false),
    OTHER(Region.RW,ElementAttributes.RW_REGULATION_PERIODE_05,false);

    /**
     * Only constants with true here can reach either visible list outside debug mode.
     */
    private boolean visible;
    private Region region;
    private ElementAttributes afterOrEqualPeriod;
    private static Collection<HistoryEventType> visibleValues;
    private static Collection<HistoryEventType> visibleValues4RW;

    /**
     * Remote actions with a name not listed here become OTHER, whose visible flag is false.
     */
    public static HistoryEventType safeValueOf(final String name) {
        try {
            return valueOf(name);
        } catch (final IllegalArgumentException e) {
            return OTHER;
        }
    }

    HistoryEventType(final Region region,final boolean visible) {
        this.visible = visible;
        this.region = region;
    }
    HistoryEventType(final Region region, final ElementAttributes afterOrEqualPeriod, final boolean visible) {
        this.visible = visible;
        this.region = region;
        this.afterOrEqualPeriod = afterOrEqualPeriod;
    }

    private static void computeVisibleValues() {
        visibleValues = new ArrayList<>();
        visibleValues4RW = new ArrayList<>();

        for (final HistoryEventType eventType : HistoryEventType.values()) {
        	// With the current flags, the non-RW list gets ACCESS, CREATE, UPDATE, DELETE and
        	// SEND. The RW list can also get IMPORT and REFUSE_DOCUMENT.
        	if (eventType.visible){
	        	if (eventType.region == Region.ALL){
	            	visibleValues.add(eventType);
	            	visibleValues4RW.add(eventType);
	            }
	        	if (eventType.region == Region.RW){
	            	// RW types are added only when isRWRequestDateBefore returns true for their
	            	// period attribute.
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
        // This runs after the loop, so it removes entries that were added there. Example: with
        // both checks true, the RW list ends as CREATE, UPDATE, SEND, IMPORT and REFUSE_DOCUMENT.
        if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
        	visibleValues4RW.remove(ACCESS);
            visibleValues4RW.remove(DELETE);
        }
    }

    public static Collection<HistoryEventType> visibleValues() {
 	   if (GlobalValues.isDebug) {
 	        return Arrays.asList(HistoryEventType.values());
 	   }

        // Recomputed on every call, so the result follows the current project and version state
        // instead of a cached value.
        computeVisibleValues();

        Project project = EnergyStructureModel.getInstance().getProject();
        if(project!= null && project.isRW()) {
        	return visibleValues4RW;
        }else
        	return visibleValues;

    }

    @Override
    public String toString() {
        // The label is looked up by constant name under the History.Action keys.
        return Messages.getString("Dashboard.Welcome.History.Action." + name());
    }
}
