/*
 * Keeps a process-wide, most-recent-first list of files in static state, loaded from the
 * application properties when the class is first used. Callers push files with addRecentFile, read
 * the list through getRecentFileList, and persist it with saveRecentFiles. Reading and saving both
 * first drop entries that are null or no longer exist on disk. The list holds at most
 * maxRecentFilesSaved entries (8 * 3 = 24), while the display limit of 8 is only returned to
 * callers here and never applied.
 */
package com.quasara.peb.util.file;

import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.PropertiesHandler;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecentFileHandler {
	private static final Logger log = LogManager.getLogger(RecentFileHandler.class);

	// Max numbers of displayed recent file.
	private static int maxRecentFilesDisplayed = 8;
	// Max numbers of stored recent file.
	private static int maxRecentFilesSaved = maxRecentFilesDisplayed * 3;

	/**
	 * This must stay declared above the static block, because static initializers run in textual
	 * order and loadRecentFiles adds to this list.
	 */
	private static LinkedList<File> recentFiles = new LinkedList<>();
	private static int indexFileId;
	static {
		// Ids are read from just after the first dot of the prefix, so a key such as prefix
		// followed by 3 yields "3" only if that dot ends the prefix; with no dot this gives 0 and
		// the whole key is parsed.
		indexFileId = GlobalValues.RecentFilePrefix.indexOf(".") + 1;
		if (log.isDebugEnabled()) {
			log.debug("Recent File Prefix=[{}]", GlobalValues.RecentFilePrefix);
			log.debug("Index File Id={}", indexFileId);
		}
		// Load recent files the first time this class is used.
		loadRecentFiles();
	}

	/**
	 * Moves f to the front and drops any earlier equal entry, so no duplicates arise; a 25th entry
	 * pushes the oldest one off to keep 24.
	 */
	public static void addRecentFile(File f) {
		if (f != null) {
			recentFiles.remove(f);
			recentFiles.addFirst(f);

			if (recentFiles.size() > maxRecentFilesSaved) {
				recentFiles.removeLast();
			}
		}
	}

	public static File[] getRecentFileList() {
		if (recentFiles == null) {
			loadRecentFiles();
		}
		
		cleanInvalidFiles();
		return recentFiles.toArray(new File[] {});
	}

	private static void cleanInvalidFiles() {
		// Removing while looping over recentFiles itself would break the iteration, so entries are
		// removed from this copy, which then replaces the list.
		LinkedList<File> newList = new LinkedList<File>(recentFiles);
		for (File recentFile : recentFiles) {
			if (recentFile == null || !recentFile.exists()) {
				newList.remove(recentFile);
			}
		}
		recentFiles = newList;
	}

	private static void loadRecentFiles() {
		PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();

		String[] props = propertiesHandler.getProperties();

		Vector<String> unOrderedFilePath = new Vector<>();
		// Initialization. We don't know how many files were saved, so the max possible is used.
		for (int i = 0; i < maxRecentFilesSaved; i++) {
			// The 24 blank slots let a stored id up to 24 be inserted by position even though the
			// number of saved keys is unknown.
			unOrderedFilePath.add("");
		}
		int pos;
		for (String key : props) {
			if (key.startsWith(GlobalValues.RecentFilePrefix)) {
				// just file.
				if (log.isDebugEnabled()) {
					log.debug("Recent file key = [{}]", key);
				}
				String sId = key.substring(indexFileId);
				if (sId.isEmpty()) {
					continue;// Ignore it.
				}

				// Find the position
				pos = Integer.parseInt(sId);
				String value = propertiesHandler.getProperty(key);
				if (log.isDebugEnabled()) {
					log.debug("Recent file ={} [{}]", pos, value);
				}

				// insertElementAt shifts later entries right rather than filling a slot: value A
				// at id 2 and then B at id 0 give [B, "", "", A, ...] before the blanks are
				// skipped. A non-numeric id, or one beyond the vector's current size, throws from
				// the static initializer.
				unOrderedFilePath.insertElementAt(value, pos);
			}
		}
		// Put the elements in the list, without empty ones
		for (String path : unOrderedFilePath) {
			if (path.isEmpty()) {
				continue;
			}
			File file = new File(path);
			if (file.exists()) {
				recentFiles.add(file);
			}
		}

		// clean the list correctly
		LinkedList<File> newList = new LinkedList<File>(recentFiles);
		while (newList.size() > maxRecentFilesSaved) {
			newList.removeLast();
		}
		recentFiles = newList;

	}

	public static void saveRecentFiles() {
		try {
			cleanInvalidFiles();

			PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
			// Save the list.
			int i = 0;
			Map<String, String> properties = new HashMap<String, String>();
			for (File file : recentFiles) {
				// Keys are renumbered from 0 in list order, so the front entry is always stored as
				// prefix followed by 0.
				properties.put(GlobalValues.RecentFilePrefix + (i++), file.getPath());
			}
			propertiesHandler.setProperties(properties);
		} catch (Exception e) {
			// Any failure while saving is only logged, and the caller is not told.
			log.error("Exception caught!", e);
		}

	}

	public static int getMaxRecentFilesDisplayed() {
		return maxRecentFilesDisplayed;
	}

	public static int getMaxRecentFilesSaved() {
		return maxRecentFilesSaved;
	}

}
