/*
 * Coordinates context refreshes with readers through one shared read-write lock: a refresh holds
 * the write lock, and readers take the read lock, so they block until a running refresh ends while
 * many readers may hold it together.
 */
package com.quasara.peb.model.util;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EditorContextLocker {
	private static Logger log = LogManager
			.getLogger(EditorContextLocker.class);
	static ReadWriteLock lock = new ReentrantReadWriteLock();
	private static boolean fakeLocker = false;	

	static void startRefreshContext() {
		if (fakeLocker)
			return;
		log.debug("start to refresh context");
		lock.writeLock().lock();
		log.debug("write lock acquired");
	}

	static void endOfRefreshContext() {
		if (fakeLocker)
			return;
		log.debug("end of refreshing the context");
		lock.writeLock().unlock();
		log.debug("write lock removed");
	}

	/**
	 * return a boolean that need to be kept for use in unlock
	 * 
	 * @return true if the read lock was acquired
	 */
	public static boolean waitEndOfRefreshContext() {
		if (fakeLocker)
			return false;
		log.debug("waiting the refresh to end");
		log.debug("getting lock");
		// A ReentrantReadWriteLock does not upgrade, so a thread still holding this read lock must
		// call unlock before it triggers a refresh, or the write lock is never granted.
		lock.readLock().lock();
		log.debug("read lock acquired");
		return true;
	}

	public static void unlock(boolean locked) {
		if (fakeLocker)
			return;
		if (locked) {
			log.debug("unlocking");
			lock.readLock().unlock();
			log.debug("read lock released");
		} else
			log.debug("no real unlock needed as it was not locked before");

	}
}
