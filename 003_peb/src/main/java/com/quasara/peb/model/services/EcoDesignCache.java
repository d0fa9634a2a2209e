/*
 * Keeps one process-wide, all-static map from string keys to eco-design exceptions. The static
 * initializer wires it to two events: calculation start enables and clears it, calculation end
 * disables it, and any model version change empties it. The usual sequence is
 * isCacheEnabledAndCanBeUsed, then getHashKey, then getFromCache or saveInCache. Two separate
 * switches exist: the enabled flag, which isEnabled reports, and the On/Off state, which only
 * getFromCache consults.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cache class that is designed for the AbstractEcoDesignService.
 *
 * Cache behaves as follows
 * - Not used in a library context
 * - Uses a hash key that is unique for every system, and each time a ServiceOption mixture
 * - Enabled and cleared when a calculation event starts, disabled when it stops
 * - Cleared when the model version changes
 */
public class EcoDesignCache {
    /**
     * Gates reads only; saveInCache stores whatever the state.
     */
    protected static CacheState state = CacheState.On;
    /**
     * Starts false, so nothing counts as enabled until a calculation starts or setEnabled(true) is
     * called.
     */
    private static boolean CACHE_ENABLED = false;
    private static Map<String, AbstractEcoDesignService.EcoDesignExceptions> map = new HashMap<>();
    protected static Logger log = LogManager.getLogger(EcoDesignCache.class);

    static {
        // The observer registers itself in its constructor, so creating it is enough and no
        // reference is kept.
        new EcoDesignCache.MyModelVersionObserver();
        //register
        CalculEventHandler.instance().registerCalculEventListener(new CalculEventListener() {
            public void notifyEvent(int evt) {
                // Clearing at every start keeps results from an earlier calculation out of the new
                // one.
                if (evt == CALCUL_STARTED) {
                    CACHE_ENABLED = true;
                    clear();
                    if(log.isDebugEnabled()) {
                        log.debug("-------- EcodesignCache ENABLED");
                    }
                } else if(evt == CALCUL_ENDED) {
                    CACHE_ENABLED = false;
                    if(log.isDebugEnabled()) {
                        log.debug("-------- EcodesignCache DISABLED");
                    }
                }
            }

            public boolean isUIListener() {
                return false;
            }
        });
    }

    /**
     * Enabling always starts from an empty map; disabling keeps the entries until the next enable
     * or clear.
     */
    public static void setEnabled(boolean enabled) {
        if(enabled) {
            clear();
        }
        CACHE_ENABLED = enabled;
    }

    private static class MyModelVersionObserver implements ModelObserver<ModelVersion> {
        private MyModelVersionObserver() {
            NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
        }

        /**
         * Any model version change empties the map and keeps the enabled state it had before.
         */
        public void updateObject(ModelVersion subject) {
            // The flag is dropped while clearing and then put back, so the enabled state survives
            // the version change.
            boolean wasEnabled = CACHE_ENABLED;
            CACHE_ENABLED = false;
            clear();
            CACHE_ENABLED = wasEnabled;
            if(log.isDebugEnabled()) {
                log.debug("-------- EcodesignCache DISABLED, to be sure");
            }

        }
    }

    private EcoDesignCache() {}

    /**
     * In a library context the answer is false whatever the flag holds.
     */
    public static boolean isEnabled(Set<ServiceOptions> serviceOptions) {
        if (!ServiceOptions.isLibraryContext(serviceOptions)) {
            return CACHE_ENABLED;
        } else {
            return false;
        }
    }

    public static synchronized void clear() {
        map.clear();
    }

    public static AbstractEcoDesignService.EcoDesignExceptions getFromCache(String key) {
        if(state == CacheState.Off) {
            return null;
        }
        return map.get(key);
    }

    public static void saveInCache(String key, AbstractEcoDesignService.EcoDesignExceptions e) {
        map.put(key, e);
    }

    /**
     * The key is the element's cache code followed by "--" and each option's hash code, in the
     * set's iteration order; a null option appends "null". Example: code X with two options gives
     * "X--h1--h2". Options with equal hash codes give equal keys.
     */
    public static String getHashKey(IElement el, Set<ServiceOptions> serviceOptions) {
        StringBuilder sb = new StringBuilder();
        sb.append(el.getUniqueCodeForCache());
        for(ServiceOptions o : serviceOptions) {
            sb.append("--");
            sb.append(o==null ? null : o.hashCode());
        }

        return sb.toString();
    }

    /**
     * Returns true only if the cache is enabled, and this system can be cached
     */
    public static boolean isCacheEnabledAndCanBeUsed(ISystem ecoDesignSystem, Set<ServiceOptions> serviceOptions) {
        boolean toReturn = isEnabled(serviceOptions);
        // Before the 2017 systems, a heat production system whose parent is a Combilus
        // installation, or a combined installation connected to Combilus, is never cached.
        if(!VersionDependantValues.getInstance().isSystems2017() &&
                ecoDesignSystem instanceof HeatProductionSystem) {
            ISystemContainer<HeatProductionSystem> parentInstallation = ((HeatProductionSystem)ecoDesignSystem).getParentInstallation();
            if(parentInstallation instanceof ICombined && (parentInstallation instanceof CombilusInstallation || ((ICombined)parentInstallation).isConnectedToCombilus())) {
                toReturn = false;
            }
        }
        return toReturn;
    }

    /**
     * Sets the enum status of the cache
     * @param state On or Off
     */
    public static void setState(CacheState state) {
        EcoDesignCache.state = state;
    }
}
