/*
 * Single shared engine that runs the exigence checks across the whole project model. proceed
 * gathers every functional zone from each building's protected volumes. For zones without
 * exigences, it first loads them from the reference records of the project's region. It then
 * executes each applicable exigence, or records NOT_APPLICABLE or NOT_DONE in the project's result
 * structure. After that it runs a post-execution pass over all zones and publishes an
 * EXIGENCE_ENDED notification. updateExigence clears a zone's results and replaces its exigences,
 * then publishes EXIGENCE_UPDATED.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.IExigencesReferenceRecord;
import com.quasara.peb.model.exigences.ref.common.AbstractExigencesReferenceRecords;
import com.quasara.peb.model.exigences.ref.exigenceFlander.FlanderExigencesReferenceRecords;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.BruxellesExigencesReferenceRecords;
import com.quasara.peb.model.exigences.ref.exigencewallonie.WallonieExigencesReferenceRecords;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.ExigenceEventHandler;
import com.quasara.peb.model.notification.ExigenceNotification;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.DataManagerContext;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.ArrayTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExigenceEngine {

    private static final Logger log = LogManager.getLogger(ExigenceEngine.class);
    /**
     * The model singleton is captured once at class load; every method reads the current project
     * through it.
     */
    private static final EnergyStructureModel model = EnergyStructureModel.getInstance();

    private static final ExigenceEngine instance = new ExigenceEngine();

    private ExigenceEngine() {
    }

    private List<IExigence> getExigences(FunctionalZone fz) {
        if (log.isDebugEnabled()) {
            log.debug("Fetching Exigences for FunctionalZone " + fz);
        }
        IExigencesReferenceRecord referenceRecord = getExigenceReferenceRecordsForRegion();
        return referenceRecord.getExigences(fz);
    }

    public void proceed() {
        if (log.isDebugEnabled()) {
            log.debug("Proceeding Exigences checks ...");
        }
        ExigenceResultStructure resultStructure = model.getProject().getExigenceResultStructure();
        // The result structure is initialised before any entry is added, so results from an
        // earlier run are not mixed with this one.
        resultStructure.init();
        List<FunctionalZone> functionalZones = new ArrayList<>();
        for (Building b : model.getBuildings()) {
            for (ProtectedVolume pv : b.getProtectedVolumes()) {
                functionalZones.addAll(pv.getFunctionalZones());
            }
        }
        for (FunctionalZone fz : functionalZones) {
            // Exigences are loaded only for zones that have none yet; zones that already hold
            // exigences keep them for this run.
            if (fz.getExigences().isEmpty()) {
                updateExigence(fz);
            }
            for (IExigence exigence : fz.getExigences()) {
                // An exigence that cannot decide applicability is recorded as NOT_DONE, a
                // non-applicable one as NOT_APPLICABLE, and only an applicable one is executed.
                if (exigence.canDetermineApplicability()) {
                    if (exigence.isApplicable()) {
                        // The data context is set to this exigence's type and the zone's exigence
                        // element before execution, and the context exigence is reset to null
                        // right afterwards so the next exigence does not inherit it.
                        DataManager.getInstance().setContext(exigence.getType(), fz.getExigenceElement());
                        exigence.engineExecute();
                        DataManagerContext.getInstance().setContextExigence(null);
                    } else {
                        resultStructure.addEntry(fz, new ExigenceResult(exigence, ExigenceResult.RESULT.NOT_APPLICABLE));
                    }
                } else {
                    resultStructure.addEntry(fz, new ExigenceResult(exigence, ExigenceResult.RESULT.NOT_DONE));
                }
            }
        }
        // Post-execution runs in a separate pass after every zone has been executed, so each
        // postEngineExecute call comes after all engineExecute calls in this run.
        for (FunctionalZone fz : functionalZones) {
            for (IExigence exigence : fz.getExigences()) {
                exigence.postEngineExecute();
            }
        }
        ExigenceEventHandler.instance().notifyExigenceEvent(new ExigenceNotification(ExigenceNotification.EXIGENCE_ENDED, functionalZones));
    }

    /**
     * This method will update all existing exigence specific to the functional zone passed as argument
     * 
     * @param fz
     *            Functional Zone to update
     */
    public void updateExigence(FunctionalZone fz) {
        // Wraps the single zone in a list so both overloads share one update path and publish one
        // notification.
        List<FunctionalZone> temp = new ArrayList<>();
        temp.add(fz);
        updateExigence(temp);
    }

    /**
     * This method will update all existing exigence specific to the set of Functional Zones passed as argument
     * 
     * @param functionalZones
     *            Functional Zones to update.
     */
    public void updateExigence(List<FunctionalZone> functionalZones) {
        if (log.isDebugEnabled()) {
            log.debug("Updating Exigence for FunctionalZone " + ArrayTools.toString(functionalZones.toArray()));
        }
        ExigenceResultStructure resultStructure = model.getProject().getExigenceResultStructure();
        // Deleting results and replacing exigences happen under the result structure's lock, so
        // another thread synchronizing on that structure sees either the old or the new state for
        // each zone.
        synchronized (resultStructure) {
            for (FunctionalZone fz : functionalZones) {
                // Old results are removed before the exigences are replaced, so no result is left
                // referring to an exigence the zone no longer holds.
                resultStructure.deleteResult(fz);
                fz.updateAllExigence(getExigences(fz));
            }
        }
        ExigenceEventHandler.instance().notifyExigenceEvent(new ExigenceNotification(ExigenceNotification.EXIGENCE_UPDATED, functionalZones));
    }

    public static boolean isResultUptoDate() {
        boolean upToDate = false;

        try {
            // Compares the project's model version with the version stored on the result
            // structure; any exception along this chain of calls, such as a missing project or
            // version, leaves the answer false.
            upToDate = model.getProject().getModelVersion().getVersion().equals(model.getProject().getExigenceResultStructure().getModelVersion().getVersion());
        } catch (Exception e) {
        }
        return upToDate;
    }

    public void updateAllExigence() {
        // Collects every functional zone under the current project and updates them together.
        updateExigence(AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), FunctionalZone.class));
    }

    private AbstractExigencesReferenceRecords getExigenceReferenceRecordsForRegion() {
        ElementAttributes region = model.getProject().getRegion();

        AbstractExigencesReferenceRecords instance;

        // Picks the reference-record singleton for the project's region; a region outside the
        // three handled cases throws IllegalArgumentException.
        switch (region) {
        case WALLONIE:
            instance = WallonieExigencesReferenceRecords.getInstance();
            break;
        case BRUXELLES:
            instance = BruxellesExigencesReferenceRecords.getInstance();
            break;
        case VLAANDEREN:
            instance = FlanderExigencesReferenceRecords.getInstance();
            break;

        default:
            throw new IllegalArgumentException("Unknown Region : " + region);
        }
        return instance;
    }

    public static ExigenceEngine getInstance() {
        return instance;
    }
}
