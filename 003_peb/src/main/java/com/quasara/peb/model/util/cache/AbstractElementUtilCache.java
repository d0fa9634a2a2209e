package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.ModelVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class AbstractElementUtilCache.
 */
public class AbstractElementUtilCache { // static cache

	private static final Logger log = LogManager.getLogger(AbstractElementUtilCache.class);

	/** Whether the cache is enabled. */
	private static boolean CACHE_ENABLED = false;

	/** The map. */
	private static Map<String, List> map = new HashMap<String, List>();

	static {
		// Constructing the observer registers it with the notifications facade; the instance
		// itself is not stored here.
		new MyModelVersionObserver();
		// event 2 enables and clears the cache, event 0 disables it
		CalculEventHandler.instance().registerCalculEventListener(
				new CalculEventListener() {

					@Override
					public void notifyEvent(int evt) {
						// Clearing on enable drops entries saved during an earlier enabled period.
						// Event codes other than 0 and 2 leave the state unchanged.
						if (evt == CALCUL_STARTED) {
							CACHE_ENABLED = true;
							AbstractElementUtilCache.clear();
							if(log.isDebugEnabled()) {
								log.debug("-------- AEUCache ENABLED");
							}
						} else if (evt == CALCUL_ENDED) {
							CACHE_ENABLED = false;
							if(log.isDebugEnabled()) {
								log.debug("-------- AEUCache DISABLED");
							}
						}
					}

					@Override
					public boolean isUIListener() {
						return false;
					}
				});
	}
	/**
	 * reset the flag cacheEnabled when model version changes,
	 * to be sure...
	 *
	 */
	private static class MyModelVersionObserver implements
			ModelObserver<ModelVersion> {
		private MyModelVersionObserver() {
			NotificationsFacade.getInstance().addObserver(this,
					ModelVersion.class);
		}

		@Override
		public void updateObject(ModelVersion subject) {
			// This only disables the cache; the map keeps its entries until the next event 2
			// clears it.
			CACHE_ENABLED = false;
			if (log.isDebugEnabled()) {
				log.debug("-------- AEUCache DISABLED, to be sure");
			}
		}
	};

	/**
	 * Not instantiable.
	 * 
	 */
	private AbstractElementUtilCache() {

	}

	/**
	 * Checks if is enabled.
	 * 
	 * @return true, if is enabled
	 */
	public static boolean isEnabled() {
		return CACHE_ENABLED;
	}

	/**
	 * Clears the map
	 * 
	 */
	public synchronized static void clear() {
		map.clear();
	}

	/**
	 * Gets the.
	 * 
	 * @param hashkey
	 *            the hashkey
	 * 
	 * @return the object
	 */
	public static List getFromCache(String hashkey) {
		// Returns null when nothing has been saved under this key.
		return map.get(hashkey);
	}

	/**
	 * Save.
	 * 
	 * @param hashkey
	 *            the hashkey
	 * @param list
	 *            the list
	 */
	public static void saveInCache(String hashkey, List list) {
		// Saving again under the same key replaces the earlier list.
		map.put(hashkey, list);
	}

	/**
	 * Gets the hash key.
	 * 
	 * @param element
	 *            the element
	 * @param clazz
	 *            the clazz
	 * @param strict
	 *            the strict
	 * @param visible
	 *            the visible
	 * 
	 * @return the hash key
	 */
	public static String getHashKey(IContextHolder element, Class clazz,
			boolean strict, boolean visible) {
		StringBuilder sb = new StringBuilder();
		// Example: unique code "FZ12", clazz VentilationSystem.class, strict true, visible false
		// give "FZ12--class com.quasara.peb.model.core.systems.VentilationSystem--true--false".
		sb.append(element.getUniqueCodeForCache());
		sb.append("--");
		sb.append(clazz);
		sb.append("--");
		sb.append(strict);
		sb.append("--");
		sb.append(visible);
		return sb.toString();
	}

}
