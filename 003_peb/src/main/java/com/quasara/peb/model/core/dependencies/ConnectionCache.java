/*
 * Caches lists of connectables under string keys built from the parameters of a connection query,
 * all in static state. The static initializer wires the cache to its events: a calculation start
 * sets the enabled flag and empties the map, a calculation end clears the flag, and any
 * ModelVersion notification also clears it. Reads are gated only by `state`; writes go straight
 * into the map. Callers build keys with one of the two getHashKey overloads and pair getFromCache
 * with saveInCache.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.versionning.ModelVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConnectionCache {
	/**
	 * Starts On; when Off, getFromCache returns null for every key, while saveInCache still
	 * stores.
	 */
	protected static CacheState state = CacheState.On;
    /**
     * Reported by isEnabled and changed by setEnabled, calculation events and model-version
     * notifications; none of the cache methods here read it.
     */
    private static boolean CACHE_ENABLED = false;
    private static Map<String, List<? extends IConnectable>> map = new HashMap<String, List<? extends IConnectable>>();

    protected static Logger log = LogManager.getLogger(ConnectionCache.class);

    static {
        // The constructor registers the observer with NotificationsFacade, so the new instance
        // needs no field.
        new MyModelVersionObserver();

        CalculEventHandler.instance().registerCalculEventListener(new CalculEventListener() {
			@Override
			public void notifyEvent(int evt) {
				if (evt == CALCUL_STARTED) {
					CACHE_ENABLED = true;
					// Emptying the map at each calculation start drops entries saved before it.
					ConnectionCache.clear();
					if (log.isDebugEnabled())
						log.debug("-------- ConnectionCache ENABLED");
				} else if (evt == CALCUL_ENDED) {
					CACHE_ENABLED = false;
					if (log.isDebugEnabled())
						log.debug("-------- ConnectionCache DISABLED");
				}
			}

			@Override
			public boolean isUIListener() {
				// Marks the listener as not a UI listener.
				return false;
			}
		});
    }

    public static void setEnabled(boolean enable) {
        // Enabling empties the map first; disabling leaves the entries in place.
        if(enable)
            clear();
        CACHE_ENABLED = enable;
    }
    public static void setState(CacheState state) {
    	ConnectionCache.state = state;
    }

    private static class MyModelVersionObserver implements ModelObserver<ModelVersion> {
        private MyModelVersionObserver() {
            NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
        }

        @Override
        public void updateObject(ModelVersion subject) {
            // Only the flag is cleared; cached lists stay until the next clear.
            CACHE_ENABLED = false;
            if (log.isDebugEnabled())
                log.debug("-------- ConnectionCache DISABLED, to be sure");
        }
    }

    private ConnectionCache() {
    }

    public static boolean isEnabled() {
        return CACHE_ENABLED;
    }

    /**
     * Synchronized on the class; the other map accesses here are not.
     */
    public synchronized static void clear() {
        map.clear();
    }

    public static List<? extends IConnectable> getFromCache(String key) {
    	if (state == CacheState.Off)
    		return null;
    	return map.get(key);
    }

    public static void saveInCache(String key, List<? extends IConnectable> connectables) {
        // A second save under the same key replaces the earlier list.
        map.put(key, connectables);
    }

    /**
     * Joins the entity's cache code, method name, direction, the allowedClasses list's toString
     * and searchType, then the search options separated by dots, with null options written as
     * "null"; options [A, null] end the key with "A.null", and an empty list ends it with the dot
     * after searchType.
     */
    public static String getHashKey(IConnectable entity, String methodName, Direction direction, List<Class<? extends IConnectable>> allowedClasses,
            Class<? extends IConnectable> searchType, List<SearchOptions> searchOptions) {

        StringBuilder sb = new StringBuilder();
        sb.append(entity.getUniqueCodeForCache()).append(".");
        sb.append(methodName).append(".");
        sb.append(direction);
        sb.append(allowedClasses).append(".");
        sb.append(searchType).append(".");
        for (int i = 0; i < searchOptions.size(); i++) {
            if (i > 0)
                sb.append(".");
            SearchOptions searchOption = searchOptions.get(i);
            if (searchOption == null)
                sb.append("null");
            else
                sb.append(searchOption);
        }
        return sb.toString();
    }

    /**
     * Same layout without the direction, and the entity is identified by its hashCode() rather
     * than its cache code.
     */
    public static String getHashKey(IConnectable entity, String methodName, List<Class<? extends IConnectable>> allowedClasses,
            Class<? extends IConnectable> searchType, List<SearchOptions> searchOptions) {

        StringBuilder sb = new StringBuilder();
        sb.append(entity.hashCode()).append(".");
        sb.append(methodName).append(".");
        sb.append(allowedClasses).append(".");
        sb.append(searchType).append(".");
        for (int i = 0; i < searchOptions.size(); i++) {
            if (i > 0)
                sb.append(".");
            SearchOptions searchOption = searchOptions.get(i);
            if (searchOption == null)
                sb.append("null");
            else sb.append(searchOption);
        }
        return sb.toString();
    }
}
