package com.quasara.peb.model.util;

import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatabaseNamingTools {
    private static final Logger log = LogManager.getLogger(DatabaseNamingTools.class);

    /**
     * return the name to use for the class that are referenced in the
     * database: the default name of the class followed by the highest id
     * found among its entities in the database (0 if none or on error).
     *
     * @return the name, or null if the class is null
     */

    public static String getNextNameInDatabase(@SuppressWarnings("rawtypes") Class cls) {
        if (cls != null) {
            int currentNameIndex;
            try {
                currentNameIndex = 0;
                // Uses the highest id, not a count or id+1. For example, entities with ids 3 and
                // 12 give suffix "12", and an empty table gives "0".
                for (Object o : ServicesFacade.getInstance().getLibraryServices().findAll(cls)) {
                    IEntity io = (IEntity) o;
                    currentNameIndex = (int) (io.getId().longValue() > currentNameIndex ? io.getId().longValue()
                            : currentNameIndex);
                }
            } catch (Exception e) {
                // Any failure, including an entity that is not an IEntity, falls back to index 0,
                // so a name is still returned.
                log.error("cannot find index name for: [{}]", cls.getSimpleName());
                currentNameIndex = 0;
            }
            // The message key is the simple class name plus ".defname", so each concrete class
            // needs its own key.
            return Messages.getString(cls.getSimpleName() + ".defname") + String.valueOf(currentNameIndex);
        }
        return null;
    }

    /**
     * set the name of system as a default name , computed as follows :
     * <ul>
     * <li>with the default name which correspond to the english name - see
     * messages.properties</li>
     * <li>completed with the index number</li>
     * </ul>
     * Examples :
     * <li>Insulation1</li>
     * <li>Insulation2</li>
     * <li>Insulation13</li>
     *
     * @param system the system concerned
     * @return a system with the default name
     */
    public static AbstractSystem setReferenceName(AbstractSystem system) {
        // The system must not be null. Its runtime class selects both the message key and the
        // entities scanned.
        system.setReferenceName(getNextNameInDatabase(system.getClass()));
        return system;
    }

}
