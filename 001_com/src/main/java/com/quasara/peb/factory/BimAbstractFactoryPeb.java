/*
 * Attaches an already converted PEB element to its PEB parent by testing the runtime types of the
 * pair. The handled pairs are building to protected volume, protected volume to functional zone,
 * functional zone to ventilation zone, ventilation zone to energetic sector, energetic sector to
 * functional part or space, and functional part to space. Each attachment writes one info log line
 * with the parent's string form. A pair that matches no branch, including one with a null
 * argument, is ignored without an error.
 */
package com.quasara.peb.factory;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.CoreServices;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Add a BIM item in a PEB element (example: space to energeticSector or FunctionalParts)
 */
public class BimAbstractFactoryPeb implements IBimAddToPebParentFactory {

    /**
     * Static logger shared by every instance of this factory.
     */
    private final static Logger log = LogManager.getLogger(BimAbstractFactoryPeb.class);

    /**
     * Add bim object in peb (allow flexibility into hierarchque)
     *
     * @param parent     parent (bim item convert into peb)
     * @param element    peb element
     */
    @Override
    public void addItem(AbstractElement parent, AbstractElement element) {

        // The checks are independent ifs rather than else-if, so a pair that satisfies several
        // conditions runs every branch it matches.
        if (parent instanceof Building && element instanceof ProtectedVolume) {
            ((Building) parent).addProtectedVolume((ProtectedVolume) element);
            log.info("BIM: Create ProtectedVolume in " + parent);
        }


        if (parent instanceof ProtectedVolume && element instanceof FunctionalZone) {
            ((ProtectedVolume) parent).addFunctionalZone((FunctionalZone) element);
            log.info("BIM: Create FunctionalZone in " + parent);
        }

        //Heating
        if (parent instanceof FunctionalZone && !((Object) element instanceof InstallationHeating)
                && (Object) element instanceof InstallationECS) {
        }

        if ((Object) parent instanceof InstallationECS && (Object) element instanceof HeatProductionSystem) {
        }

        if ((Object) parent instanceof HeatProductionSystem && (Object) element instanceof HeatProductionSystem) {
        }

        //ECS
        if ((Object) parent instanceof InstallationECS && (Object) element instanceof WaterElement) {
        }

        //FunctionalZone
        if (parent instanceof FunctionalZone && element instanceof VentilationZone) {

            FunctionalZone functionalZone = (FunctionalZone) parent;
            functionalZone.addVentilationZones((VentilationZone) element);
            log.info("BIM: Create ventilationzone in " + parent);
        }

        //VentilationZone energeticSector
        if (parent instanceof VentilationZone && element instanceof EnergeticSector) {
            ((VentilationZone) parent).addEnergeticSector((EnergeticSector) element);
            ((EnergeticSector) element).addFunctionalPart(new FunctionalPart());
            // A new energetic sector always receives a default-constructed FunctionalPart, so it
            // already has a part before any space or BIM part is attached.
            log.info("BIM: Create energeticSector in " + parent);

        }

        if (parent instanceof EnergeticSector && element instanceof FunctionalPart) {
            // Removes the first part whose BIM id is null before adding the new part. For example,
            // parts [P with null id] plus A give [A], and then adding B gives [A, B] if A has a
            // BIM id.
            EnergeticSector es = (EnergeticSector) parent;

            // find the fake part to remove
            Optional<FunctionalPart> partToRemove = es.getFunctionalParts().stream()
                    .filter(part -> part.getBimId() == null).findFirst();

            // remove part
            if (partToRemove.isPresent()) {
                es.remove(partToRemove.get());
            }

            // After the part is added, the sector's functional zone is flagged BIM
            // non-residential; every functional part attached this way sets the flag again.
            es.addFunctionalPart((FunctionalPart) element);
            // mark the functional zone as BIM non-residential
            es.getFunctionalZone().setBimNonResidential(true);
            log.info("BIM: Create FunctionalPart in " + parent);


        }

        if (parent instanceof EnergeticSector && element instanceof Space) {
            // Adds a fresh FunctionalPart only when the sector has none, so the sector holds at
            // least one part when addSpace runs; existing parts are kept.
            if (((EnergeticSector) parent).getFunctionalParts().isEmpty()) {
                ((EnergeticSector) parent).addFunctionalPart(new FunctionalPart());
            }
            ((EnergeticSector) parent).addSpace((Space) element);
            log.info("BIM: Create Space in " + parent);
        }


        if (parent instanceof FunctionalPart && element instanceof Space) {
            // Unlike the other branches, this one delegates the attachment to
            // CoreServices.addSpace instead of calling a method on the parent.
            CoreServices.addSpace((FunctionalPart) parent, (Space) element);
            log.info("BIM: Create Space in " + parent);
        }


    }


}
