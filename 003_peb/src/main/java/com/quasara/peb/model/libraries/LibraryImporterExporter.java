/*
 * Exports library entities to XML, reads them back and describes the library's class catalogue for
 * the UI. Exports look up each class's entities through LibraryServices, wrap them in a
 * DatabaseRecord and save it with the SINCE_15_5_0 XStream model. This happens either in one
 * static call or through a start/add/close session that keeps state in two instance fields.
 * Imports choose the XStream model from the XML version tag. The class arrays at the bottom are
 * the single list of persisted library types, used by getPersistedClasses, getStructeredLibrary
 * and getStructuredClass.
 */
package com.quasara.peb.model.libraries;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.PebVersion;
import com.quasara.peb.util.xml.XmlUtils;
import com.quasara.peb.util.xstream.XStreamHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LibraryImporterExporter {

    private static final Logger log = LogManager.getLogger(LibraryImporterExporter.class); //$NON-NLS-1$

    /**
     * Session state, set by startExportSession, filled by addClassesToSession and written by
     * closeExportSession. Both stay null until a session starts.
     */
    private DatabaseRecord db_records = null;
    private String fileName = null;

    /**
     * @return the number of exported row
     */
    public static int exportClasses(Collection<Class> classes, String fileName) {
        LibraryServices service = ServicesFacade.getInstance().getLibraryServices();
        List<Object> objects = new ArrayList<>();

        for (Class clazz : classes) {

            for (Object entity : service.findAll(clazz)) {
                objects.add(service.getElement(entity));
            }

        }
        DatabaseRecord db_records = new DatabaseRecord(objects);

        FileHelper.saveObjectToXmlFile(XStreamHelper.PEBXStreamModelVersion.SINCE_15_5_0, fileName, db_records);
        return db_records.getRecords().size();
    }

    /**
     * Use with next commands to bulk export
     * Exemple : start,addClassesToSession,addClassesToSession,close
     *
     * @param fileName
     */
    public void startExportSession(String fileName) {
        // Must be called before addClassesToSession or closeExportSession. Until then db_records
        // is null and adding throws a NullPointerException. Calling it again discards what earlier
        // calls gathered.
        this.fileName = fileName;
        db_records = new DatabaseRecord();
    }


    public void addClassesToSession(Class[] classes) {
        LibraryServices service = ServicesFacade.getInstance().getLibraryServices();
        List<Object> objects = new ArrayList<>();

        for (Class clazz : classes) {

            for (Object entity : service.findAll(clazz)) {
                objects.add(service.getElement(entity));
            }

        }
        // Appends to the session record, so repeated calls with the same class add its entities
        // twice.
        db_records.addRecords(objects);
    }


    /**
     * Writes everything gathered so far but does not reset the session, so a later add followed by
     * another close rewrites the whole file including earlier records.
     */
    public void closeExportSession() {
        FileHelper.saveObjectToXmlFile(XStreamHelper.PEBXStreamModelVersion.SINCE_15_5_0, fileName, db_records);
    }

    /**
     * Converts each given entity with getElement and saves them with the same model as
     * exportClasses. No count is returned.
     */
    static public void export(List  entities, String fileName) {
        LibraryServices service = ServicesFacade.getInstance().getLibraryServices();
        List<Object> objects = new ArrayList<>();

        for (Object entity : entities) {
            objects.add(service.getElement(entity));
        }

        DatabaseRecord db_records = new DatabaseRecord(objects);

        FileHelper.saveObjectToXmlFile(XStreamHelper.PEBXStreamModelVersion.SINCE_15_5_0, fileName, db_records);
    }

    /**
     * The version tag is mandatory: null or empty logs an error and throws
     * IllegalArgumentException. If PebVersion reports 15.5.0 beta1 as before or equal to the
     * file's version, the SINCE_15_5_0 model is used. Otherwise the BEFORE_15_5_0 model reads the
     * XML.
     */
    static public DatabaseRecord getDataFromString(String xml) {
        String version = XmlUtils.readXmlVersionTag(xml, "version");

        if (version == null || version.isEmpty()) {
            log.error("No version tag found in XML, this is a mandatory tag");
            throw new IllegalArgumentException("No version tag found in XML");
        } else if (PebVersion.PEB_VERSION_15_5_0_BETA1.isBefore(version) ||
                PebVersion.PEB_VERSION_15_5_0_BETA1.isEquals(version)) {
            return (DatabaseRecord) FileHelper.readDataFromXml(XStreamHelper.PEBXStreamModelVersion.SINCE_15_5_0, xml);
        } else {
            return (DatabaseRecord) FileHelper.readDataFromXml(XStreamHelper.PEBXStreamModelVersion.BEFORE_15_5_0, xml);
        }
    }
    /**
     * Switches the active library context to the project or the global library, and leaves it
     * switched after returning. It then loads all entities of every persisted class. They are
     * grouped as in DatabaseRecord.getStructuredData: one Vector per runtime class, headed by the
     * translated class name. Groups come out in HashMap order.
     */
    public static Vector getStructeredLibrary(boolean projectLibrary){
        DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
        // each library context has its own services, so they are fetched after the switch
        LibraryServices service = ServicesFacade.getInstance().getLibraryServices();

        Vector vector = new Vector();
        List<AbstractElement> records = new ArrayList<>();
        for (Class clazz : getPersistedClasses()) {
            records.addAll(service.findAll(clazz));
        }
        // we retrieve all vector by class to group them
        Map<Class, Vector> vectorMap = new HashMap<>();
        // Grouping uses the record's runtime class, so a findAll result holding subclasses would
        // split into several groups.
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

    /**
     * Builds the class picker: one inner Vector per category, holding the localized category label
     * followed by a ClassHolder for each class. The LinkedHashMap keeps the seven categories in
     * insertion order, from walls and openings through to paroi elements.
     * airtightnessMeasurementClasses is persisted but has no category here.
     */
    public static Vector<Object> getStructuredClass() {
        final Vector<Object> vector = new Vector<>();
        final Map<String, Class<?>[]> structuredClasses = new LinkedHashMap<>();
        structuredClasses.put("LibraryElement.ElementParoi", LibraryImporterExporter.elementClasses());
        structuredClasses.put("LibraryElement.AbstractSystem", LibraryImporterExporter.systemClasses());
        structuredClasses.put("LibraryElement.ConstructiveNode", constructiveNodeClasses());
        structuredClasses.put("LibraryElement.OpeningVentilation", openingVentilationClasses());
        structuredClasses.put("LibraryElement.Materiaux", materialUserClasses());
        structuredClasses.put("LibraryElement.Participants", participantClasses());
        structuredClasses.put("LibraryElement.ParoiElements", protectionClasses());

        structuredClasses.forEach((key, elementClassesArray) -> {
            Vector<Object> innerVector = buildInnerVector(key, elementClassesArray);
            vector.add(innerVector);
        });

        return vector;
    }

    /**
     * Messages.getString turns the key into the displayed label. Classes keep their array order.
     */
    private static Vector<Object> buildInnerVector(String key, Class<?>[] elementClassesArray) {
        final Vector<Object> innerVector = new Vector<>();
        innerVector.add(Messages.getString(key));
        for (final Class<?> elementClass : elementClassesArray) {
            innerVector.add(new ClassHolder(elementClass));
        }
        return innerVector;
    }

    /**
     * Each of these methods returns a fresh array, so callers may modify the result without
     * affecting later calls.
     */
    public static Class[] systemClasses(){
        return new Class[]{
                MixedProductionSystem.class,
                HeatProductionSystem.class,
                ColdProductionSystem.class,
                HeatExchanger.class,
                Ventilator.class,
                OnDemandVentilation.class,
                Light.class
        };

    }
    public static Class[] elementClasses(){
        return new Class[]{
                Wall.class,
                HorizontalParoi.class,
                Window.class,
                Door.class,
                GlassBrick.class,
                CurtainWall.class,
                Roof.class,
                TrombeWall.class,
                Lanterneau.class

        };
    }
    public static Class[] openingVentilationClasses(){
        return new Class[]{
                AlimentationReglableOpening.class,
                EvacuationReglableOpening.class,
                TransferOpening.class
        };
    }

    public static Class[] participantClasses(){
        return new  Class[]{
                Participant.class
        };
    }

    public static Class[] materialUserClasses(){
        return new  Class[]{
                MaterialUser.class
        };
    }

    public static Class[] constructiveNodeClasses(){
        return new Class[]{
                LinearConstructiveNode.class,
                PunctualConstructiveNode.class
        };
    }
    public static Class[] protectionClasses(){
        return new Class[]{
                Glass.class,
                Frame.class,
                Protection.class,
                ProtectionComponent.class
        };
    }

    public static Class[] airtightnessMeasurementClasses(){
        return new Class[]{
                AirtightnessMeasureComponent.class
        };
    }

    /**
     * Concatenates the eight class groups in the order listed: systems, elements, participants,
     * opening ventilation, constructive nodes, protection, airtightness, materials. That is
     * 7+9+1+3+2+4+1+1 = 28 classes. A class listed in two groups would appear twice.
     */
    public static List<Class> getPersistedClasses() {

        List<Class> ret=new ArrayList<Class>();
        ret.addAll(Arrays.asList(LibraryImporterExporter.systemClasses()));
        ret.addAll(Arrays.asList(LibraryImporterExporter.elementClasses()));
        ret.addAll(Arrays.asList(LibraryImporterExporter.participantClasses()));
        ret.addAll(Arrays.asList(LibraryImporterExporter.openingVentilationClasses()));
        ret.addAll(Arrays.asList(LibraryImporterExporter.constructiveNodeClasses()));
        ret.addAll(Arrays.asList(LibraryImporterExporter.protectionClasses()));
        ret.addAll(Arrays.asList(LibraryImporterExporter.airtightnessMeasurementClasses()));
        ret.addAll(Arrays.asList(LibraryImporterExporter.materialUserClasses()));

        return ret;

    }


}
