/*
 * Sends library reads and writes for building elements, materials, systems, openings and
 * participants to the DAO that matches each type. Entities are converted between attribute and
 * field form around each database call. Each write first refuses when the remote database is
 * read-only, then checks the name, calls toFields, and hands the entity to the DAO chosen by
 * getDao. Reads fetch from that DAO and call toAttributes before returning. Saving as new renames
 * the element to avoid name clashes, deep-copies it and resets reference identifiers. A queue lets
 * callers collect persisted entities and later remove them in one pass or discard them.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractLinearConstructiveNode;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.dao.AbstractEPBDDAOImpl;
import com.quasara.peb.model.dao.AbstractLinearConstructiveNodeDAO;
import com.quasara.peb.model.dao.AirtightnessMeasureDAO;
import com.quasara.peb.model.dao.AlimentationReglableOpeningDAO;
import com.quasara.peb.model.dao.AlimentationReglableOpeningEPBDDAO;
import com.quasara.peb.model.dao.ColdProductionSystemDAO;
import com.quasara.peb.model.dao.CombinedConstructiveNodeComponentDAO;
import com.quasara.peb.model.dao.CurtainWallDAO;
import com.quasara.peb.model.dao.DAO;
import com.quasara.peb.model.dao.DoorDAO;
import com.quasara.peb.model.dao.DoubleFacadeDAO;
import com.quasara.peb.model.dao.ET_HeatProductionSystemDAO;
import com.quasara.peb.model.dao.EvacuationReglableOpeningDAO;
import com.quasara.peb.model.dao.FixationDAO;
import com.quasara.peb.model.dao.FrameDAO;
import com.quasara.peb.model.dao.GlassBrickDAO;
import com.quasara.peb.model.dao.GlassDAO;
import com.quasara.peb.model.dao.HeatExchangerDAO;
import com.quasara.peb.model.dao.HeatExchangerEPBDDAO;
import com.quasara.peb.model.dao.HeatExchangerEPBDDAOImpl;
import com.quasara.peb.model.dao.HeatProductionSystemDAO;
import com.quasara.peb.model.dao.HorizontalParoiDAO;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.dao.LanterneauDAO;
import com.quasara.peb.model.dao.LayerDAO;
import com.quasara.peb.model.dao.LightDAO;
import com.quasara.peb.model.dao.LinearConstructiveNodeDAO;
import com.quasara.peb.model.dao.MaterialDRTDAO;
import com.quasara.peb.model.dao.MaterialDRTDAOImpl;
import com.quasara.peb.model.dao.MaterialEPBDDAO;
import com.quasara.peb.model.dao.MaterialEPBDDAOImpl;
import com.quasara.peb.model.dao.MaterialFractionDAO;
import com.quasara.peb.model.dao.MaterialMarkDAO;
import com.quasara.peb.model.dao.MaterialUserDAO;
import com.quasara.peb.model.dao.MechanicalFixationDAO;
import com.quasara.peb.model.dao.MixedProductionSystemDAO;
import com.quasara.peb.model.dao.OnDemandVentilationDAO;
import com.quasara.peb.model.dao.OnDemandVentilationEPBDDAOImpl;
import com.quasara.peb.model.dao.OpaquePanelDAO;
import com.quasara.peb.model.dao.ParticipantContactDAO;
import com.quasara.peb.model.dao.ParticipantDAO;
import com.quasara.peb.model.dao.ProtectionComponentDAO;
import com.quasara.peb.model.dao.ProtectionComponentEPBDDAO;
import com.quasara.peb.model.dao.ProtectionDAO;
import com.quasara.peb.model.dao.PunctualConstructiveNodeDAO;
import com.quasara.peb.model.dao.RailingDAO;
import com.quasara.peb.model.dao.RoofDAO;
import com.quasara.peb.model.dao.ShutterDAO;
import com.quasara.peb.model.dao.TransferOpeningDAO;
import com.quasara.peb.model.dao.TrombeWallDAO;
import com.quasara.peb.model.dao.VentilatorDAO;
import com.quasara.peb.model.dao.VentilatorEPBDDAO;
import com.quasara.peb.model.dao.VentilatorEPBDDAOImpl;
import com.quasara.peb.model.dao.WallDAO;
import com.quasara.peb.model.dao.WindowDAO;
import com.quasara.peb.model.dao.WindowLayerDAO;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.administrative.ParticipantContact;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialMark;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.DeepCopy;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.StringTools;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring-managed library facade: every DAO below is field-injected, and getDao maps an element
 * class (or a ParoiType.TypeOf) to one of them, so adding a storable type means adding a field
 * here and a branch there.
 */
public class LibraryServices
{

    @Autowired
    WindowDAO windowDAO;

    @Autowired
    DoorDAO doorDAO;

    @Autowired
    CurtainWallDAO curtainWallDAO;

    @Autowired
    WallDAO wallDAO;

    @Autowired
    LayerDAO layerDAO;

    @Autowired
    RoofDAO roofDAO;

    @Autowired
    HorizontalParoiDAO horizontalParoiDAO;

    @Autowired
    GlassBrickDAO glassBrickDAO;

    @Autowired
    TrombeWallDAO trombeWallDAO;

    @Autowired
    ShutterDAO shutterDAO;

    @Autowired
    FrameDAO frameDAO;

    @Autowired
    GlassDAO glassDAO;

    @Autowired
    WindowLayerDAO windowLayerDAO;

    @Autowired
    FixationDAO fixationDAO;

    @Autowired
    LanterneauDAO lanterneauDAO;

    @Autowired
    DoubleFacadeDAO doubleFacadeDAO;

    @Autowired
    ProtectionDAO protectionDAO;
    
    @Autowired
    CombinedConstructiveNodeComponentDAO combinedConstructiveNodeComponentDAO;
    
    @Autowired
    ProtectionComponentDAO protectionComponentDAO;
    
    @Autowired
    AirtightnessMeasureDAO airtightnessMeasureDAO;

    @Autowired
    ProtectionComponentEPBDDAO protectionComponentEPBDDAO;

    @Autowired
    ParticipantDAO participantDAO;

    /**
     * Returned by getDao for ParticipantContact.class.
     */
    @Autowired
    ParticipantContactDAO participantContact;

    @Autowired
    PunctualConstructiveNodeDAO punctualConstructiveNodeDAO;

    @Autowired
    LinearConstructiveNodeDAO linearConstructiveNodeDAO;

    @Autowired
    AbstractLinearConstructiveNodeDAO abstractLinearConstructiveNodeDAO;

    @Autowired
    ColdProductionSystemDAO coldProductionSystemDAO;

    @Autowired
    HeatProductionSystemDAO heatProductionSystemDAO;

    @Autowired
    ET_HeatProductionSystemDAO et_HeatProductionSystemDAO;

    @Autowired
    MixedProductionSystemDAO mixedProductionSystemDAO;

    @Autowired
    HeatExchangerDAO heatExchangerDAO;

    @Autowired
    HeatExchangerEPBDDAO heatExchangerEPBDDAO;

    @Autowired
    VentilatorDAO ventilatorDAO;

    @Autowired
    VentilatorEPBDDAO ventilatorEPBDDAO;

    @Autowired
    OnDemandVentilationDAO onDemandVentilationDAO;

    /**
     * Declared with the concrete implementation type rather than an interface; getDao hands it out
     * for OnDemandVentilationEPBD.class.
     */
    @Autowired
    OnDemandVentilationEPBDDAOImpl onDemandVentilationEPBDDAO;

    MaterialDRTDAO materialDRTDAO = new MaterialDRTDAOImpl();

    MaterialEPBDDAO materialEPBDDAO = new MaterialEPBDDAOImpl();

    @Autowired
    MaterialUserDAO materialUserDAO;

    @Autowired
    MaterialFractionDAO materialFractionDAO;

    @Autowired
    OpaquePanelDAO opaquePanelDAO;

    @Autowired
    RailingDAO railingDAO;

    @Autowired
    AlimentationReglableOpeningDAO alimentationReglableOpeningDAO;

    @Autowired
    AlimentationReglableOpeningEPBDDAO alimentationReglableOpeningEPBDDAO;

    @Autowired
    EvacuationReglableOpeningDAO evacuationReglableOpeningDAO;
    
    @Autowired
    TransferOpeningDAO transferOpeningDAO;
    
    @Autowired 
    LightDAO lightDAO;

    @Autowired
    MaterialMarkDAO materialMarkDAO;
    @Autowired
    MechanicalFixationDAO mechanicalFixationDAO;
    /** For deleting tmp library items **/
    List<Object> objectsToFlush = new ArrayList<>();

    /**
     * Shared by all instances; used by flushObject and extendNameIfAlreadyUsedInLibrary to report
     * failures without rethrowing.
     */
    protected static Logger log = LogManager.getLogger(LibraryServices.class);

    /**
     * Persists an existing element through its type's DAO; throws IllegalStateException on a
     * read-only database and ValidationException when isNameValid rejects the name.
     */
    @Transactional
    public void saveElement(Object element) {
        if (DatabaseServices.getInstance().isReadOnly()) {
            throw new IllegalStateException("Remote DB is read-only");
        }
        // The name is checked before conversion, so a nameless element never reaches the DAO.
        if (!isNameValid(element)) {
            throw new ValidationException(
                    new ValidationError(element, "name", "library_invalid_name_empty"));
        }

        // Converts the element to field form before saving, so the DAO persists the field values;
        // toFields returns the same instance, so the reassignment does not swap objects.
        element = toFields(element);

        // getDao throws for unknown classes, so the null check below only matters when the
        // matching DAO field is empty.
        DAO dao = getDao(element.getClass());
        if (dao != null) {
            dao.save((IEntity) element);
        }
    }

    /**
     * Makes a deep copy and saves it as a new element.
     * 
     * @param element The data bean
     * @param newName the name of the New element
     * @return The deep copy.
     */
    public AbstractElement saveElementAsNew(Object element, String newName) {
        // Order matters: the clash-free name is found and written onto the caller's element, the
        // name is validated, and only then is the element copied, so the copy inherits the new
        // reference name.
        if (DatabaseServices.getInstance().isReadOnly()) {
            throw new IllegalStateException("Remote DB is read-only");
        }
        
        // If element has reference name use it
        if (isReferenceName(getDao(element.getClass()))) {
            // DAOs that name entities by referenceName are searched in the JVM default language.
            // For example, with "Brick" and "Brick (1)" already stored, "Brick" becomes "Brick
            // (2)".
            newName = extendNameIfAlreadyUsedInLibrary(getDao(element.getClass()), newName, 0, Locale.getDefault().getLanguage());
        } else {
            newName = extendNameIfAlreadyUsedInLibrary(getDao(element.getClass()), newName, 0);
        }
        // This changes the caller's element, not the copy: for translated entities all four
        // language names are cleared and the single reference name is set.
        setRefName(element, newName);
        
        if (!isNameValid(element)) {
            throw new ValidationException(
                    new ValidationError(element, "name", "library_invalid_name_empty"));
        }
        // Deep-copying keeps the caller's object untouched by the identifier resets below and by
        // saveAsNew.
        Object copy = DeepCopy.deepCopyObject(element);
        AbstractElement ae = (AbstractElement) copy;
        // With a null name the copy keeps whatever name it was copied with.
        if (newName != null) {
            ae.setName(newName);
        }

        if (ae instanceof IReferenceLibrary iReferenceLibrary) {
            // Identifiers are reset only when the root is a reference library item. Nested context
            // holders that are also reference library items get fresh identifiers too, so the copy
            // does not point back to the source's entries.
            iReferenceLibrary.resetIdentifier(); // ensure no IReferenceLibrary can be duplicated
            for (IContextHolder contextHolder : AbstractElementUtil.getAllElement(ae, IContextHolder.class)) {
                if (contextHolder instanceof IReferenceLibrary contextHolderAsReferenceLibrary) {
                    contextHolderAsReferenceLibrary.resetIdentifier();
                }
            }
        }

        // The instance returned by the DAO replaces the copy, and it is converted back to
        // attribute form before it goes to the caller.
        ae = (AbstractElement) saveElementAsNewTransaction((IEntity) ae);
        toAttributes(ae);
        return ae;
    }

    /**
     * Clears the translated reference names and sets the reference name.
     */
    
    private void setRefName(Object element, String newName) {
        if(element instanceof ITranslatedEntity tn){
            tn.setReferenceName_fr(null);
            tn.setReferenceName_nl(null);
            tn.setReferenceName_de(null);
            tn.setReferenceName_en(null);
            tn.setReferenceName(newName);
        }
    }
    
    /**
     * Converts to field form and asks the DAO to insert the entity as a new row; returns the saved
     * instance from saveAsNew, or null when the type's DAO field is empty.
     */
    @Transactional
    public <T extends IEntity> T saveElementAsNewTransaction(T element) {
        if (DatabaseServices.getInstance().isReadOnly()) {
            throw new IllegalStateException("Remote DB is read-only");
        }
        element = toFields(element);
        DAO<T, Long> dao = getDao(element.getClass());
        if (dao != null) {
            return dao.saveAsNew(element);
        }
        return null;
    }

    @Transactional
    public void removeElement(Object element) {
        if (DatabaseServices.getInstance().isReadOnly()) {
            throw new IllegalStateException("Remote DB is read-only");
        }
        // Runs before deletion, so references in the open project stop being marked as
        // synchronised with the item being removed.
        unsetSynchronisationWhenRemove(element); // when we delete reference, we need to remove synchro

        DAO dao = getDao(element.getClass());
        if (dao != null) {
            dao.remove((IEntity) element);
        }
    }

    /**
     * Reloads the element by its id and returns the DAO's instance in attribute form, not the
     * argument; returns null when the type's DAO field is empty.
     */
    @Transactional
    public <T> T getElement(T element) {
        // The lookup uses the argument's runtime class, so the argument must implement IEntity for
        // the id cast below.
        DAO dao = getDao(element.getClass());
        if (dao != null) {
            element = (T) dao.findById(((IEntity) element).getId());
            element = toAttributes(element);
            return element;
        }
        return null;
    }

    /**
     * Loads every stored entity of the class and converts each to attribute form in place; an
     * unsupported class makes getDao throw before any query runs.
     */
    @Transactional
    public <T> List<T> findAll(Class<T> clazz) {
        List<T> result = new ArrayList<>();
        DAO dao = getDao(clazz);
        for (Object o : dao.findAll()) {
            toAttributes(o);
            result.add((T) o);
        }
        return result;
    }

    /**
     * Same conversion as findAll, limited to entities whose manufacturer identifier matches the
     * given string.
     */
    @Transactional
    public <T> List<T> findByManufacturerIdentifier(Class<T> clazz, String manufacturerIdentifier) {
        List<T> result = new ArrayList<>();
        DAO dao = getDao(clazz);
        for (Object o : dao.findByManufacturerIdentifier(manufacturerIdentifier)) {
            toAttributes(o);
            result.add((T) o);
        }
        return result;
    }

    /**
     * Builds a display label from the simple class name key. For example, in French the message
     * text gets "(s)" appended. In Dutch only Wall gets " (muren)", and other languages and
     * classes get the bare message. The language check ignores case.
     */
    public String getClassNameTranslated(Class clazz) {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            return Messages.getString(clazz.getSimpleName()) + "(s)";
        } else if (clazz == Wall.class && Locale.getDefault().getLanguage().equalsIgnoreCase("nl")) {
            return Messages.getString(clazz.getSimpleName()) + " (muren)";
        } else {
            return Messages.getString(clazz.getSimpleName());
        }

    }

    public List<VentilatorEPBD> findVentilatorsEPDB(HeatExchangerEPBD heatExchangerEPBD) {
        // Cast to the implementation class because this query is not part of the DAO interface;
        // the same pattern is used in findHeatExchangerEPBD.
        VentilatorEPBDDAOImpl dao = (VentilatorEPBDDAOImpl) getDao(VentilatorEPBD.class);
        return dao.findVentilatorsEPDB(heatExchangerEPBD);
    }

    public HeatExchangerEPBD findHeatExchangerEPBD(VentilatorEPBD ventilatorEPBD) {
        HeatExchangerEPBDDAOImpl dao = (HeatExchangerEPBDDAOImpl) getDao(HeatExchangerEPBD.class);
        return dao.findHeatExchangerEPBDB(ventilatorEPBD);
    }

    /**
     * Filters EPBD elements by validity end date, manufacturer identifier and manufacturer; the
     * type's DAO must extend AbstractEPBDDAOImpl, otherwise the cast throws ClassCastException.
     */
    public <T extends IEPBDElement> List<T> findEPBDElements(Class<T> type, Date validityEndDate,
        String manufacturerId, String manufacturer) {
        AbstractEPBDDAOImpl<T> dao = (AbstractEPBDDAOImpl<T>) getDao(type);
        return dao.findByValidityEndDateAndManufacturerIdentifierAndManufacturer(validityEndDate, manufacturerId,
            manufacturer);
    }

    /**
     * Lists every stored wall-like element of one ParoiType kind, converted to attribute form;
     * each result is cast to ParoiType.
     */
    @Transactional
    public List<ParoiType> getAllParoi(ParoiType.TypeOf typeOf) {
        List<ParoiType> result = new ArrayList<>();
        DAO dao = getDao(typeOf);
        if (dao != null) {
            for (Object o : dao.findAll()) {
                toAttributes(o);
                result.add((ParoiType) o);
            }
        }
        return result;
    }

    /**
     * Does nothing for objects that are not IConvertable; returns its argument so calls can be
     * chained.
     */
    private <T> T toFields(T element) {
        if (element instanceof IConvertable iConvertable) {
            iConvertable.toFields();
        }
        return element;
    }

    /**
     * Mirror of toFields: converts from stored fields back to working attributes and returns the
     * same instance.
     */
    private <T> T toAttributes(T element) {
        if (element instanceof IConvertable iConvertable) {
            iConvertable.toAttributes();
        }
        return element;
    }

    /**
     * Matching uses exact class equality, so a subclass of a listed type is not matched and falls
     * through to the UnsupportedOperationException at the end.
     */
    public <T> DAO getDao(Class<T> type) {
        // Please add your element when storage is needed
        if (type == Door.class) {
            return doorDAO;
        } else if (type == Window.class) {
            return windowDAO;
        } else if (type == CurtainWall.class) {
            return curtainWallDAO;
        } else if (type == Wall.class) {
            return wallDAO;
        } else if (type == TrombeWall.class) {
            return trombeWallDAO;
        } else if (type == Layer.class) {
            return layerDAO;
        } else if (type == Roof.class) {
            return roofDAO;
        } else if (type == HorizontalParoi.class) {
            return horizontalParoiDAO;
        } else if (type == Lanterneau.class) {
            return lanterneauDAO;
        } else if (type == DoubleFacade.class) {
            return doubleFacadeDAO;
        } else if (type == Participant.class) {
            return participantDAO;
        } else if (type == ParticipantContact.class) {
            return participantContact;
        } else if (type == MixedProductionSystem.class) {
            return mixedProductionSystemDAO;
        } else if (type == ColdProductionSystem.class) {
            return coldProductionSystemDAO;
        } else if (type == HeatProductionSystem.class) {
            return heatProductionSystemDAO;
        } else if (type == ET_HeatProductionSystem.class) {
            return et_HeatProductionSystemDAO;
        } else if (type == HeatExchanger.class) {
            return heatExchangerDAO;
        } else if (type == HeatExchangerEPBD.class) {
            return heatExchangerEPBDDAO;
        } else if (type == Ventilator.class) {
            return ventilatorDAO;
        } else if (type == VentilatorEPBD.class) {
            return ventilatorEPBDDAO;
        } else if (type == OnDemandVentilation.class) {
            return onDemandVentilationDAO;
        } else if (type == OnDemandVentilationEPBD.class) {
            return onDemandVentilationEPBDDAO;
        } else if (type == GlassBrick.class) {
            return glassBrickDAO;
        } else if (type == MaterialDRT.class) {
            return materialDRTDAO;
        } else if (type == MaterialEPBD.class) {
            return materialEPBDDAO;
        } else if (type == MaterialUser.class) {
            return materialUserDAO;
        } else if (type == Material.class) {
            // Plain Material is rejected with a RuntimeException instead of returning a DAO;
            // callers must pass one of the material classes handled above.
            throw new RuntimeException("catch me if you can!");

        } else if (type == AlimentationReglableOpening.class) {
            return alimentationReglableOpeningDAO;
        } else if (type == AlimentationReglableOpeningEPBD.class) {
            return alimentationReglableOpeningEPBDDAO;
        } else if (type == EvacuationReglableOpening.class) {
            return evacuationReglableOpeningDAO;
        } else if (type == AlimentationTransferOpening.class) {
            // All three transfer-opening classes share one DAO.
            return transferOpeningDAO;
        } else if (type == EvacuationTransferOpening.class) {
            return transferOpeningDAO;
        } else if (type == TransferOpening.class) {
            return transferOpeningDAO;            
        } else if (type == Shutter.class) {
            return shutterDAO;
        } else if (type == Frame.class) {
            return frameDAO;
        } else if (type == Glass.class) {
            return glassDAO;
        } else if (type == Light.class){
            return lightDAO;
        } else if (type == MaterialMark.class) {
            return materialMarkDAO;
        }else if(type == MaterialFraction.class) {
            return materialFractionDAO;
        }else if(type == OpaquePanel.class) {
            return opaquePanelDAO;
        }else if(type == Railing.class) {
            return railingDAO;
        }else if(type == WindowLayer.class) {
            return windowLayerDAO;
        }else if(type == Fixation.class) {
            return fixationDAO;
        }else if(type == MechanicalFixation.class) {
        	return mechanicalFixationDAO;
        }
        else if (type == PunctualConstructiveNode.class) {
            return punctualConstructiveNodeDAO;
        }else if (type == LinearConstructiveNode.class) {
            return linearConstructiveNodeDAO;
        }
        else if (type == AbstractLinearConstructiveNode.class) {
            return abstractLinearConstructiveNodeDAO;
        } else if (type == Protection.class) {
            return protectionDAO;
        } else if (type == ProtectionComponent.class) {
            return protectionComponentDAO;
        } else if (type == ProtectionComponentEPBD.class) {
            return protectionComponentEPBDDAO;
        }else if(type == CombinedConstructiveNodeComponent.class) {
        	return combinedConstructiveNodeComponentDAO;
        }else if(type == AirtightnessMeasureComponent.class) {
        	return airtightnessMeasureDAO;
        }

        throw new UnsupportedOperationException("This element is not supported by the library : " + type);
    }

    /**
     * Covers ten TypeOf constants. Any other constant leaves the switch and throws
     * UnsupportedOperationException, and a null typeOf makes the switch throw
     * NullPointerException.
     */
    private DAO<?, Long> getDao(ParoiType.TypeOf typeOf) {
        switch (typeOf) {
        case DOOR:
            return doorDAO;
        case WINDOW:
            return windowDAO;
        case CURTAIN_WALL:
            return curtainWallDAO;
        case WALL:
            return wallDAO;
        case TROMBEWALL:
            return trombeWallDAO;
        case ROOF:
            return roofDAO;
        case FLOOR_CEILING:
            return horizontalParoiDAO;
        case GLASS_BRICK:
            return glassBrickDAO;
        case LANTERNEAU:
            return lanterneauDAO;
        case DOUBLE_FACADE:
            return doubleFacadeDAO;
        }

        throw new UnsupportedOperationException("This element is not supported by the library !");
    }

    public WindowDAO getWindowDAO() {
        return windowDAO;
    }

    public DoorDAO getDoorDAO() {
        return doorDAO;
    }

    /**
     * Finds a list of entity by name
     * 
     * @param clazz entity class
     * @param name entity name
     * @param locale specifies which name to use (fr, nl, de, en)
     * @return a list of T
     */
    public <T extends IEntity> List<T> findByName(Class<T> clazz, String name, String... locale) {
        List<T> result = new ArrayList<>();
        DAO dao = getDao(clazz);
        for (Object o : dao.findByName(name, locale)) {
            result.add((T) o);
        }
        return result;
    }

    /**
     * Looks the reference up by its identifier in the DAO for its runtime class; whatever the DAO
     * returns for an unknown identifier is passed through.
     */
    public IReferenceLibrary findReference(IReferenceLibrary reference) {
        DAO dao = getDao(reference.getClass());
        return dao.findByIdentifier(reference.getIdentifier());
    }

    /**
     * Searches each of the four language names. The TreeSet uses EntityComparator, so an entity
     * matched in several languages appears once and the result is ordered by ascending id.
     */
    @Transactional
    public Collection<ITranslatedEntity> findByName(ITranslatedEntity entity) {
        // For example, if id 7 matches both the French and Dutch names and id 3 matches English,
        // the result is [3, 7].
        Set<ITranslatedEntity> result = new TreeSet<ITranslatedEntity>(new EntityComparator());
        DAO dao = getDao(entity.getClass());

        // in every case, we search in every language
        for (Object o : dao.findByName(entity.getReferenceName_fr(), "fr")) {
            result.add((ITranslatedEntity) o);
        }
        for (Object o : dao.findByName(entity.getReferenceName_nl(), "nl")) {
            result.add((ITranslatedEntity) o);
        }
        for (Object o : dao.findByName(entity.getReferenceName_de(), "de")) {
            result.add((ITranslatedEntity) o);
        }
        for (Object o : dao.findByName(entity.getReferenceName_en(), "en")) {
            result.add((ITranslatedEntity) o);
        }
        return result;
    }

    /**
     * Recreates the queue if it has been set to null, so callers always get a list they can use.
     */
    public List getObjectsToFlush() {
        if (objectsToFlush == null) {
            objectsToFlush = new ArrayList();
        }
        return objectsToFlush;
    }

    /**
     * Only entities with a database id are queued, since an unsaved object has nothing to remove;
     * the same object can be queued twice.
     */
    public void addObjectToFlush(Object o) {
        if (o instanceof IEntity && (((IEntity)o).getId() != null)) {
            getObjectsToFlush().add(o);
        }
    }

    /**
     * Removes every queued object through removeElement. Read-only or DAO failures for one object
     * are logged and do not stop the rest.
     */
    public void flushObject() {
        Iterator it = getObjectsToFlush().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            try {
                removeElement(o);
            } catch (Exception e) {
                log.error("deleting: {}", o);
                log.error("exception when flushing: {}", String.valueOf(e));
            }
        }
        // The queue is cleared even when some removals failed, so failed objects are not retried.
        getObjectsToFlush().clear();
    }

    /**
     * Drops all queued objects without removing anything from the database.
     */
    public void cancelFlush(){
        getObjectsToFlush().clear();
    }

    /**
     * Translated entities pass when at least one of the four language names is non-empty. Named
     * objects only need a non-null name, so an empty string passes. Every other type passes.
     */
    private boolean isNameValid(Object element) {
        if (element instanceof ITranslatedEntity trn) {
            return StringTools.notEmpty(trn.getReferenceName_fr()) || StringTools.notEmpty(trn.getReferenceName_nl())
                || StringTools.notEmpty(trn.getReferenceName_de()) || StringTools.notEmpty(trn.getReferenceName_en());
        }
        if (element instanceof NamedObject namedObject) {
            return namedObject.getName() != null;
        }
        return true; // We consider that the new kind objects don't have forbidden names
    }
    
    // Extends the name with a counter if it is already used in the library.
    private String extendNameIfAlreadyUsedInLibrary(DAO dao, String name, int i, String... locale) {
        if (dao != null) {
            String extendedName = name;
            if (i > 0) {
                extendedName += " (" + i +")";
            }
            try {
                List sameNamed = dao.findByName(extendedName, locale);
                if (sameNamed.isEmpty()) {
                    return extendedName;
                }
                // The base name is passed on unchanged and the counter rises by one each time, so
                // suffixes never stack, e.g. "Brick (1) (2)".
                return extendNameIfAlreadyUsedInLibrary(dao, name, i + 1, locale);
            }  catch (Exception e) {
                // On a lookup failure the original name is returned unextended, even if a counter
                // had already been reached.
                log.error("exception when finding name: {}", String.valueOf(e));
            }            
        }
        return name;
    }
    
    // Tells whether the DAO names its entities by reference name.
    private boolean isReferenceName(DAO dao){
       return((    dao.getNameField()) != null) && dao.getNameField().equals("referenceName");
    }
    
    /* for deleting reference, we need to delete synchronization in programs */

    public void unsetSynchronisationWhenRemove(Object object) {
        if (object instanceof IReferenceLibrary referenceLibrary) {
            Project project = EnergyStructureModel.getInstance().getProject();
            if (project != null) {
                List<IReferenceObjectContainer> allElement = AbstractElementUtil.getAllElement(project,
                        IReferenceObjectContainer.class);
                for (IReferenceObjectContainer referenceObjectContainer : allElement) {
                    ReferenceObject referenceObject = referenceObjectContainer.getReference();
                    if (referenceObject != null && referenceObject.referTo(referenceLibrary)) {
                        referenceObject.setSynchronisedFalse();
                    }
                }
            }
        }
    }

    /**
     * Orders entities by id; a TreeSet using it treats two entities with equal ids as one.
     */
    private class EntityComparator implements Comparator<IEntity> {

        public int compare(IEntity o1, IEntity o2) {
            return o1.getId().compareTo(o2.getId());
        }
    }

}
