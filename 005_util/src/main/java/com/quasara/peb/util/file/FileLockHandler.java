package com.quasara.peb.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Used to create "locker" files to avoid multiple access on files. Those
 * "locker" have to be explicitly deleted once the user terminate to work with
 * the file.
 * 
 * 
 * Locker file = File + ".lock"
 *
 */
public class FileLockHandler {

	private static final Logger log = LogManager.getLogger(FileLockHandler.class);

	private final String random;
	private static FileLockHandler instance;

	/**
	 * Lazily creates one shared instance, so every lock file written by this JVM carries the same
	 * id.
	 */
	public static FileLockHandler getInstance() {
		if (instance == null) {
			instance = new FileLockHandler();
			log.debug("Created new FileLockHandler with random number = {}", instance.random);
			
		}
		return instance;
	}

	private FileLockHandler() {
		// Creation time plus a random double; isFileLockedByCurrentPid compares lock-file content
		// to this string exactly.
		random = Calendar.getInstance().getTime() + "__" + Math.random();
	}

	/**
	 * Create a lock file
	 * 
	 * @param file The file to lock
	 * @throws FileLockHandlerException If any problem occurs.
	 */
	public void createFileLocker(File file) throws FileLockHandlerException {
		try {

			File lockFile = getLockFile(file);
			// An existing lock, even one written by another process, is overwritten rather than
			// refused.
			if (lockFile.exists()) {
				log.warn(new Exception("Creating lock-file " + lockFile + ", but file already exists. Continuing..."));
				lockFile.delete();
			}
			try (OutputStream outputStream = new FileOutputStream(lockFile)) {
				// Written in the platform default charset, which is also what the FileReader below
				// decodes with, so the round trip matches.
				outputStream.write(random.getBytes());
			}
		} catch (Exception e) {
			throw new FileLockHandlerException(e);
		}
	}

	/**
	 * Return if the file is lock
	 */
	public boolean isFileLocked(File file) throws FileLockHandlerException {
		return getLockFile(file).exists();
	}

	/**
	 * Return the lock file to a specified file in the same dir
	 */
	private File getLockFile(File file) {
		// For "dir/a.peb" the lock file is "dir/a.peb.lock".
		return new File(file + ".lock");
	}

	/**
	 * Checks whether the lock file was written by this instance, i.e. whether
	 * its content equals the random id of this handler.
	 */
	public boolean isFileLockedByCurrentPid(File file) throws FileLockHandlerException {
		try {
			File lockFile = getLockFile(file);
			if (!lockFile.exists()) {
				return false;
			}

			String content;
			try (FileReader reader = new FileReader(lockFile)) {
				StringBuilder buffer = new StringBuilder();
				char[] cbuf = new char[2048];

				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = reader.read(cbuf)) > 0) {
					buffer.append(cbuf, 0, len);
				}
				content = buffer.toString();
			}
			return content.equals(random);
		} catch (Exception e) {
			throw new FileLockHandlerException(e);
		}
	}

	/**
	 * Delete a lock file
	 */
	public void deleteFileLocker(File file) {
		try {
			// Only a lock carrying this handler's id is removed; other processes' locks are left
			// in place.
			if (isFileLockedByCurrentPid(file)) {
				File lockFile = getLockFile(file);
				boolean deleteSuccess = lockFile.delete();
				if (!deleteSuccess) {
					log.warn(new Exception("Failed to delete lock-file " + lockFile));
				}
			}
			
		} catch (Exception e) {
			// Failures are only logged, so this method never throws.
			if (file == null) {   // in worst case the file is null
				log.error("Exception trying to delete lock file for null file", e);
				
			} else {
				log.error("Exception trying to delete lock file for file {} in {}", file, file.getPath(), e);
				
			}
		}
	}

	public String getRandom() {
		return this.random;
	}

}
