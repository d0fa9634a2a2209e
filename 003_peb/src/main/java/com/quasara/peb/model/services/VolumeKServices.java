/*
 * Rebuilds the VolumeK groupings of every protected volume in the project, and offers two lookups
 * on a zone's K_LEVEL requirement. constructKvolume creates one candidate VolumeK per functional
 * zone that has a K_LEVEL requirement, then lets the candidates absorb zones through
 * VolumeK.accept. It keeps the non-empty candidates and asks each volume to compute them. Finally
 * it refreshes the editor context and queues a deferred project notification. A Chrono records the
 * time of each step and writes it to the log at the end.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.measurement.Chrono;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VolumeKServices {
	
	protected static Logger log = LogManager.getLogger(AbstractController.class);

    /**
     * Re Compute all volume K based on functionalZones
     */
    public static void constructKvolume() {
    	Chrono chrono = Chrono.at(VolumeKServices.class.getName()).measure("VolumeK calculation").start();
        Project p = EnergyStructureModel.getInstance().getProject();
        
        for (ProtectedVolume pv : AbstractElementUtil.getAllElement(p, ProtectedVolume.class)) {
            // Resets the volume's VolumeK state before the temporary groups are added below.
            pv.initVolumeKComputation();
            List<VolumeK> possible_k = new ArrayList<>();
            // Construction des possibilités de solutions 
            List<FunctionalZone> remainingFz = new ArrayList<>();
            // On ajoute un objet VolumeK par niveau de K 
            for (FunctionalZone fz : pv.getFunctionalZones()) {
                // Creates one candidate per zone, not per distinct level, from that zone's
                // reference value. The zone itself is not added yet and waits in remainingFz like
                // the others.
                if (fz.getExigence(Exigence.K_LEVEL) != null) {
                    VolumeK vk = new VolumeK(pv, fz.getExigence(Exigence.K_LEVEL).getReferenceValue());
                    possible_k.add(vk);
                    remainingFz.add(fz);
                }
            }
            // Candidates are offered zones in list order, so an earlier candidate may take the
            // zone that created a later one. The loop exits only when remainingFz is empty.
            while (remainingFz.size() > 0) {
                for (VolumeK volumeK : possible_k) {
                    boolean elementAdded;
                    // Repeats passes while a pass added something, because accept is asked again
                    // after each addition and a zone rejected earlier in the pass gets another
                    // chance.
                    do {
                        elementAdded = false;
                        // Iterates over a copy because zones are removed from remainingFz inside
                        // the loop.
                        for (FunctionalZone fz : new ArrayList<>(remainingFz)) {
                            if (volumeK.accept(fz)) {
                                volumeK.addFunctionalZone(fz);
                                remainingFz.remove(fz);
                                elementAdded = true;
                            }
                        }
                    } while (elementAdded); // boucle tant qu'on trouve de nouveaux elements dans remaingFz
                }
            }
            for (VolumeK volumeK : possible_k) {
                // Candidates that absorbed no zone are dropped.
                if (volumeK.getFunctionalZones().size() > 0) {
                    pv.addTempVolumeK(volumeK);
                }
            }

            pv.computeVolumeK();
            chrono.slice(pv.getName()+"- volume K computed");
            // Sends a rename notification with the volume's current name once its VolumeK data is
            // recomputed.
            ContextEventHandler.instance().notifyRenamed(pv, pv.getName());
            chrono.slice(pv.getName()+"- after context notify");
        }
        EditorContextHandler.refreshContext();
        chrono.slice("after refresh context");
        NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
        
        chrono.stop("All operation completed").report().summarizeToLog();
    }
    
    /**
     * Vérifie pour le niveau de K concerné si la valeur de référence est renseignée
     * @return vrai si la valeur de référence est renseignée
     */
    public static boolean isETNVolumeKIsDisplay(FunctionalZone fz) {
    	// A missing requirement and a missing reference value both give false.
    	IExigence k_level = fz.getExigence(Exigence.K_LEVEL);
        return (k_level != null && k_level.getReferenceValue() != null);
    }
    
    /**
     * Calculate the K Fine based on every attached functionalZone
     * @param volumeK the volume K whose functional zones are summed
     * @return double - K Fine
     */
    public static double getKFine(VolumeK volumeK) {
    	// Zones lacking the requirement, its fine or the fine's value are skipped, and with none
    	// left the sum is 0.0. Example: fines of 1.5 and 2.0 plus one empty zone give 3.5.
    	double KFineTotal = 0.0;
    	for (FunctionalZone fz : volumeK.getFunctionalZones()) {
 			if (fz.getExigence(Exigence.K_LEVEL) != null 
 					&& fz.getExigence(Exigence.K_LEVEL).getFine() != null
 					&& fz.getExigence(Exigence.K_LEVEL).getFine().getValue() != null) {
 				KFineTotal += fz.getExigence(Exigence.K_LEVEL).getFine().getValue();
 			}
 		}
    	return KFineTotal;
    }
}
