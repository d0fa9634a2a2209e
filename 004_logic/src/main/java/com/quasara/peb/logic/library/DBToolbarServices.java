/*
 * Moves wall types between a project element and the element library. importFromDB puts a library
 * type on a paroi, collects the frames and glasses of a door, window or curtain wall and converts
 * each for import; for a lanterneau it instead copies the lanterneau area onto the paroi and any
 * group members. saveNewParoi copies the paroi's type without its paroi link, renames it,
 * recalculates U for user parois, converts its glasses for export and saves it as a new library
 * element. exportToDB chains the two, so the paroi ends up carrying the saved element.
 */
package com.quasara.peb.logic.library;

import com.quasara.peb.logic.calculation.calculator.LibraryUParoiCalculator;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.FrameServices;
import com.quasara.peb.model.services.GlassServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.DeepCopy;

import java.util.ArrayList;
import java.util.List;

public class DBToolbarServices {

    protected static ActionsFacade actions = ActionsFacade.instance();

    /**
     * Replace the content of the Element with element selected from the library.
     */
    public static void importFromDB(Paroi destParoi, ParoiType dbParoiType) {

        // The branches below inspect the imported type, whose components setParoiType puts on the
        // paroi.
        ParoiType paroiType = dbParoiType;
        CoreServices.setParoiType(destParoi, dbParoiType, true);

        // Filled per layer in layer order, so a door with two layers yields two frames and two
        // glasses; conversion waits until after the branches below.
        List<Frame> frameList = new ArrayList<>();
        List<Glass> glassList = new ArrayList<>();

        // Only one branch runs; a type that matches none of them leaves both lists empty and
        // nothing is converted.
        if (paroiType instanceof Door) {
            for (DoorLayer doorLayer : ((Door) paroiType).getDoorLayers()) {
                frameList.add(doorLayer.getFrame());
                glassList.add(doorLayer.getGlass());
            }
        } else if (paroiType instanceof Window) {
            for (WindowLayer windowLayer : ((Window) paroiType).getWindowLayers()) {
                frameList.add(windowLayer.getFrame());
                glassList.add(windowLayer.getGlass());
            }
        } else if (paroiType instanceof CurtainWall) {
            frameList.addAll(((CurtainWall) paroiType).getFrames());
            glassList.addAll(((CurtainWall) paroiType).getGlasses());
        } else if (paroiType instanceof Lanterneau && paroiType.getParoi() != null) {
            // LIBRARY marks the area as coming from the library element's own lanterneau area.
            destParoi.setAttributeValue(ElementAttributes.AREA, dbParoiType.getAttributeValue(ElementAttributesExtend.AREA_LANTERNEAU), Source.LIBRARY);
            // For a group, each member gets the same area first, and calculateTotalArea runs only
            // after all members are set so it sees the new values.
            if (destParoi instanceof ParoiTypeGroup) {
                destParoi.setAttributeValue(ElementAttributes.AREA, dbParoiType.getAttributeValue(ElementAttributesExtend.AREA_LANTERNEAU), Source.LIBRARY);
                for (Paroi paroi : ((ParoiTypeGroup) destParoi).getParoisList()) {
                    paroi.setAttributeValue(ElementAttributes.AREA, dbParoiType.getAttributeValue(ElementAttributesExtend.AREA_LANTERNEAU), Source.LIBRARY);
                }
                ((ParoiTypeGroup) destParoi).getGroupService().calculateTotalArea();
            }
            // Listeners hear about the AREA change on the paroi linked to the imported type, not
            // through destParoi directly.
            AttributeChangeHandler.instance().notifyAttributeChangeListener(paroiType.getParoi(), ElementAttributes.AREA);
        }

        // imported components conversion
        for (Frame frame : frameList) {
            // Runs after setParoiType, so it acts on components of the type now assigned to the
            // paroi.
            FrameServices.convertForImportFromDB(frame);
        }
        for (Glass glass : glassList) {
            GlassServices.convertForImportFromDB(glass);
        }
    }

    /**
     * Export the Element to the library, then import the saved element back into it.
     *
     * @param sourceParoi Element to be exported to the library
     * @param elementName name of the saved library element
     */
    public static void exportToDB(Paroi sourceParoi, String elementName) {
        // The element returned by the save, not the original type, is imported back, so the paroi
        // is relinked to the library copy and its components converted for import.
        AbstractElement dbElement = saveNewParoi(sourceParoi, elementName);

        importFromDB(sourceParoi, (ParoiType) dbElement);
    }

    /**
     * Builds and saves a library copy of the paroi's type; the paroi and its type are left as they
     * were.
     */
    public static AbstractElement saveNewParoi(Paroi sourceParoi, String elementName) {
        // export the paroiType only (without links)
        ParoiType source = sourceParoi.getType();
        // Unlinking before the copy keeps the paroi out of it; the link is put back right after.
        source.setParoi(null);
        ParoiType newElement = DeepCopy.deepCopyObject(source);
        source.setParoi(sourceParoi);

        ((ITranslatedEntity) newElement).clearAllReferenceName();
        ((ITranslatedEntity) newElement).clearAllDescription();

        newElement.setName(elementName);

        if (newElement instanceof AbstractUserParoi) {
            AbstractUserParoi newElementParoi = (AbstractUserParoi) newElement;
            // U is recalculated on the copy with null as second argument; any exception is ignored
            // and the element is still saved.
            try {
                LibraryUParoiCalculator.instance().calculateAndUpdateU(newElementParoi, null);
            } catch (Exception e) {
            }
        }

        // Runs after the U calculation, so that calculation sees the glasses before export
        // conversion.
        convertGlassComponentsForDBExport(newElement);

        return ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(newElement, elementName);
    }

    /**
     * Gathers glasses the same way importFromDB does, but frames are not converted on export and
     * other types, lanterneau included, contribute none.
     */
    private static void convertGlassComponentsForDBExport(ParoiType newElement) {
        List<Glass> glassList = new ArrayList<>();

        if (newElement instanceof Door) {
            for (DoorLayer doorLayer : ((Door) newElement).getDoorLayers()) {
                glassList.add(doorLayer.getGlass());
            }
        } else if (newElement instanceof Window) {
            for (WindowLayer windowLayer : ((Window) newElement).getWindowLayers()) {
                glassList.add(windowLayer.getGlass());
            }
        } else if (newElement instanceof CurtainWall) {
            glassList.addAll(((CurtainWall) newElement).getGlasses());
        }

        for (Glass glass : glassList) {
            GlassServices.convertForExportToDB(glass);
        }
    }
}
