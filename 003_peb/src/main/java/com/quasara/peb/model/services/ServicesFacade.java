package com.quasara.peb.model.services;

import com.quasara.peb.model.dao.DAO;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.services.systems.FuelListServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.util.SpringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A single shared instance is built eagerly when the class loads, so every caller sees the same
 * service objects.
 */
public class ServicesFacade {

    private static Logger log = LogManager.getLogger(ServicesFacade.class);

    private static final ServicesFacade instance = new ServicesFacade();
    /**
     * Field initializers run before the constructor body, so DatabaseServices is fetched and the
     * Cstc and Core services are built before the others.
     */
    private DatabaseServices databaseServices = DatabaseServices.getInstance();

    private ElementFactoryServices elementFactoryServices;
    private SystemServices systemServices;
    private OpeningVentilationController openingVentilationController;

    private CstcServices cstcServices = new CstcServices();
    private CoreServices coreServices = new CoreServices();


    private FuelListServices fuelListServices;

    private MaterialServices materialServices;

    /**
     * getInstance never calls this; it always returns the instance built at class load.
     */
    protected ServicesFacade() {
        elementFactoryServices = new ElementFactoryServices();
        systemServices = new SystemServices();
        fuelListServices = new FuelListServices();
        openingVentilationController = new OpeningVentilationController();
        materialServices = new MaterialServices();
    }

    public static ServicesFacade getInstance() {
        return instance;
    }

    /**
     * @return CstcServices
     */
    public CstcServices getCstcServices() {
        return cstcServices;
    }

    /**
     * @return CoreServices
     */
    public CoreServices getCoreServices() {
        return coreServices;
    }

    /**
     * @return DatabaseServices
     */
    public DatabaseServices getDatabaseServices() {
        return databaseServices;
    }

    /**
     * @return ElementFactoryServices
     */
    public ElementFactoryServices getElementFactoryServices() {
        return elementFactoryServices;
    }

    /**
     * @return SystemServices
     */
    public SystemServices getSystemServices() {
        return systemServices;
    }

    /**
     * @return FuelListServices
     */
    public FuelListServices getFuelListServices() {
        return fuelListServices;
    }

    /**
     * @return OpeningVentilationController
     */
    public OpeningVentilationController getOpeningVentilationServices() {
        return openingVentilationController;
    }

    /**
     * if you are in unit test, be careful you are always calling this method at the beginning of the test
     *
     * @return LibraryServices (return from an instance of spring or a new instance for tests)
     */
    public LibraryServices getLibraryServices() {
        // spring call : in a unit test, it can return null
        LibraryServices libraryServices = SpringUtil.getBean(LibraryServices.class);
        // Without a Spring context a fresh LibraryServices is created on every call and never
        // cached, so two calls return different objects.
        if(libraryServices == null){
            log.warn("cannot get the library from spring, get it is from test case");
            return new LibraryServices();
        }
        return libraryServices;
    }

    /**
     * Get the library DAO for the class of the given entity
     *
     * @param entity
     * @return the DAO handling the entity's class
     */
    public <T extends IEntity> DAO<T, Long> getDAO(T entity) {
        // Unlike getLibraryServices, this has no fallback and needs the Spring bean.
        LibraryServices libraryServices = SpringUtil.getBean(LibraryServices.class);
        // The DAO is chosen by the entity's runtime class, so a subclass instance gets the
        // subclass DAO rather than one for the declared type.
        return libraryServices.getDao((Class<T>) entity.getClass());
    }

    /**
     * @return MaterialServices
     */
    public MaterialServices getMaterialServices() {
        return materialServices;
    }
}
