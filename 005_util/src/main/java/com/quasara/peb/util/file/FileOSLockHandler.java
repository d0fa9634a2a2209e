package com.quasara.peb.util.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class attempts to apply a shared lock to a file to signal that the file
 * is used by the program but still ready to be read. Other processes are able
 * to obtain shared locks on the same file.
 * 
 *
 */
public class FileOSLockHandler {

	private static final Logger log = LogManager.getLogger(FileOSLockHandler.class);

	/**
	 * Each held lock keeps its channel open; closing the channel would drop the lock.
	 */
	private static final Map<File, FileLock> locksHeld = new HashMap<>();

	/**
	 * Takes an os lock on this file
	 */
	public static synchronized void lock(File file) throws IOException {
		log.debug("Taking lock on " + file);

		// Keys compare by abstract path, so the same file reached through a different path string
		// counts as a separate entry.
		if (locksHeld.containsKey(file)) {
			log.warn("File " + file + " was already locked by this program!");
			return;
		}

		// The exclusive probe fails while any other process holds a lock on the file, so such
		// files are not locked here.
		boolean canLockExclusive = tryAndReleaseExclusiveLock(file);
		if (!canLockExclusive) {
			log.warn("Could not obtain exclusive lock! Not locking...");
			return;
		}

		// Mode "rw" creates the file if it does not exist.
		FileChannel channel = new RandomAccessFile(file, "rw").getChannel(); // keep
																				// open
																				// to
																				// keep
																				// lock
																				// open

		FileLock lock = channel.tryLock(0, Long.MAX_VALUE, true);
		// A null lock means another process holds a conflicting lock.
		if (lock == null) {
			log.warn("Obtaining shared lock on " + file + " failed!");
			return;
		}

		locksHeld.put(file, lock);

		log.debug("Obtained shared lock on " + file);
	}

	/**
	 * Tries to get exclusive lock, if success then releases it
	 */
	@SuppressWarnings("resource")
	public static synchronized boolean tryAndReleaseExclusiveLock(File file) {
		try {
			FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
			FileLock lock = channel.tryLock(0, Long.MAX_VALUE, false);
			if (lock == null) {
				channel.close();
				return false;
			}
			// The probe lock is released straight away so only the shared lock below is kept.
			lock.release();
			channel.close();
		} catch (IOException e) {
			log.warn("IOException while trying tryAndReleaseExclusiveLock on " + file, e);
			return false;
		}
		return true;
	}

	/**
	 * Release an os lock for the file
	 */
	@SuppressWarnings("resource")
	public static synchronized void release(File file) throws IOException {
		FileLock lock = locksHeld.get(file);
		if (lock == null) {
			log.warn("Lock release attempt on non-locked file " + file);
			return;
		}

		lock.release();
		// Releasing the lock alone leaves the file handle open; closing the channel frees it.
		lock.channel().close();

		locksHeld.remove(file);

		log.debug("Released lock on " + file);
	}

	/**
	 * Releases all held shared locks on files
	 */
	@SuppressWarnings("resource")
	public static synchronized void releaseAll() throws IOException {
		// Entries are cleared only after the loop; removing them inside it would throw
		// ConcurrentModificationException.
		for (File file : locksHeld.keySet()) {
			FileLock lock = locksHeld.get(file);
			lock.release();
			lock.channel().close();

			log.info("Released lock on '" + file + "'");
		}

		locksHeld.clear();
	}
}
