/*
 * Holds AttributeDependency objects in a static map under string keys, and switches the cache on
 * only while a calculation runs. A non-UI calculation listener enables and clears the cache on
 * CALCUL_STARTED and disables it on CALCUL_ENDED. Any ModelVersion notification also disables it.
 * getHashKey builds a key from an element's cache code and its contexts' hash codes.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.versionning.ModelVersion;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributeDependencyCache {

	private static final Logger log = LogManager.getLogger(AttributeDependencyCache.class);

	/**
	 * False until a calculation starts or setEnabled(true) is called.
	 */
	private static boolean CACHE_ENABLED = false;
	static private Map<String, AttributeDependency> map = new HashMap<>();

	static {
		// The observer registers itself in its constructor, so creating it is enough, and no
		// reference is kept.
		new MyModelVersionObserver();
		CalculEventHandler.instance().registerCalculEventListener(new CalculEventListener() {

			@Override
			public void notifyEvent(int evt) {
				if (evt == CALCUL_STARTED) {
					CACHE_ENABLED = true;
					// Clearing at each start drops entries left from a previous calculation.
					clear();
					if (log.isDebugEnabled()) {
						log.debug("-------- AttributeDependencyCache ENABLED");
					}
				} else if (evt == CALCUL_ENDED) {
					CACHE_ENABLED = false;
					if (log.isDebugEnabled()) {
						log.debug("-------- AttributeDependencyCache DISABLED");
					}
				}
			}

			@Override
			public boolean isUIListener() {
				return false;
			}
		});

	}

	protected static CacheState state = CacheState.On;

	public static void setState(CacheState state_) {
		state = state_;
	}

	public static void setEnabled(boolean enabled) {
		// Enabling always starts from an empty map. Disabling keeps the entries until the next
		// enable or calculation start.
		if (enabled) {
			clear();
		}
		CACHE_ENABLED = enabled;
	}

	private static class MyModelVersionObserver implements ModelObserver<ModelVersion> {

		private MyModelVersionObserver() {
			NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
		}

		@Override
		public void updateObject(ModelVersion subject) {
			// A model version change disables the cache without clearing it. The next start event
			// then clears it.
			CACHE_ENABLED = false;
			if (log.isDebugEnabled()) {
				log.debug("-------- AttributeDependencyCache DISABLED, to be sure");
			}
		}
	}

	private AttributeDependencyCache() {
	}

	public static boolean isEnabled() {
		return CACHE_ENABLED;
	}

	public static synchronized void clear() {
		map.clear();
	}

	public static AttributeDependency getFromCache(String key) {
		return map.get(key);
	}

	public static void saveInCache(String key, AttributeDependency attributeDependency) {
		map.put(key, attributeDependency);
	}

	/**
	 * With code "abc" and contexts (c1, null), the key is "abc--<c1.hashCode()>--null". With no
	 * contexts, the key is just "abc". Contexts with equal hash codes give the same key.
	 */
	public static String getHashKey(IElement element, EditorContext... contexts) {
		StringBuilder sb = new StringBuilder();
		sb.append(element.getUniqueCodeForCache());
		for (EditorContext context : contexts) {
			sb.append("--");
			sb.append(context == null ? null : context.hashCode());
		}
		return sb.toString();
	}

}
