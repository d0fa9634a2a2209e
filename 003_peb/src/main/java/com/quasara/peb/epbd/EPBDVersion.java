/*
 * Keeps one local EPBD workbook in step with the update server and gives every reader a single
 * parsed copy of it. The methods depend on each other's fields, so the working order is
 * loadLocalVersion, checkAvailabilityOfServer, checkLastEPBDVersion, then updateEPBDFile when
 * isEPBDFileUpdateNeeded is true. If checkAvailabilityOfServer is skipped, serverAvalable stays
 * false, lastEPBDVersion stays null, and every update test answers as if the server knew no
 * version. Readers open getCurrentVersionAsStream and hand it to getExcelWorkbook, which keeps the
 * parsed workbook in a shared field until closeExcelWorkBook.
 */
package com.quasara.peb.epbd;

import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The EPBD workbook: finds the local copy (user.dir/epbd/EPBD_yyyy-MM-dd.xlsx, the date being
 * its version), asks the update server for the latest version, downloads it when newer, and
 * hands the current copy to the EPBD reference records readers. The workbook opened by the
 * readers stays open until closeExcelWorkBook, so that all tabs are read from one parse.
 */
public class EPBDVersion {

	private static final Logger log = LogManager.getLogger(EPBDVersion.class);

	private static final String FILE_PREFIX = "EPBD_";
	private static final String FILE_SUFFIX = ".xlsx";
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * Resolved once, when the object is built, from the user.dir property. Changing that property
	 * later does not move the directory this object reads and writes.
	 */
	private final Path directory = Path.of(System.getProperty("user.dir"), "epbd");

	private File currentFile;
	private Date currentVersion;
	private Date lastEPBDVersion;
	private boolean serverAvalable;
	private XSSFWorkbook workbook;

	/**
	 * Picks the newest EPBD_yyyy-MM-dd.xlsx of the EPBD directory as the current version.
	 */
	public void loadLocalVersion() {
		// Both fields are cleared first, so a missing or empty directory leaves no version behind
		// from an earlier scan.
		currentFile = null;
		currentVersion = null;
		// The filter only checks the prefix and the suffix. Names whose middle part is not a date
		// pass here and are dropped later, when parseVersion returns null. listFiles returns null
		// when the directory does not exist or cannot be read.
		File[] files = directory.toFile().listFiles((dir, name) -> name.startsWith(FILE_PREFIX) && name.endsWith(FILE_SUFFIX));
		if (files == null) {
			log.warn("no EPBD directory: {}", directory);
			return;
		}
		for (File file : files) {
			Date version = parseVersion(file.getName());
			// The test is a strict after. When two files parse to the same date, the one listed
			// first is kept, and listFiles gives no fixed order.
			if (version != null && (currentVersion == null || version.after(currentVersion))) {
				currentVersion = version;
				currentFile = file;
			}
		}
		log.info("local EPBD version: {}", currentFile);
	}

	public void checkAvailabilityOfServer() {
		serverAvalable = RestServices.isEpbdUpdaterAvailable();
	}

	/**
	 * Asks the update server for the date of the latest EPBD workbook; stays null when the server
	 * is not available or does not answer.
	 */
	public void checkLastEPBDVersion() {
		// Reads the flag set by checkAvailabilityOfServer. Without that earlier call the flag is
		// false and the server is never asked.
		if (!serverAvalable) {
			return;
		}
		try {
			// On a RuntimeException the field is not reset, so any value from an earlier
			// successful call stays in place.
			lastEPBDVersion = RestServices.getLastEPBDVersion(ApplicationVersion.getVersion());
		} catch (RuntimeException e) {
			log.error("cannot get the last EPBD version", e);
		}
	}

	/**
	 * Downloads the latest workbook next to the local ones and makes it the current version.
	 */
	public void updateEPBDFile() {
		// Does no version comparison of its own; that comparison is in isEPBDFileUpdateNeeded. A
		// non-null lastEPBDVersion is enough to start a download.
		if (lastEPBDVersion == null) {
			return;
		}
		try (InputStream in = RestServices.getLastEPBDFile(ApplicationVersion.getVersion())) {
			Files.createDirectories(directory);
			// The name is built with the same prefix, pattern and suffix that parseVersion reads,
			// so the rescan below recognises the new file.
			Path target = directory.resolve(FILE_PREFIX + new SimpleDateFormat(DATE_PATTERN).format(lastEPBDVersion) + FILE_SUFFIX);
			// The download goes to a temporary file in the same directory and is then moved onto
			// the target name. The target name therefore appears only once the copy has finished,
			// and REPLACE_EXISTING overwrites an older file with the same date.
			Path temp = Files.createTempFile(directory, FILE_PREFIX, ".tmp");
			Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING);
			Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
			// The rescan picks the newest date on disk. The downloaded file becomes current only
			// if no local file has a later date.
			loadLocalVersion();
		} catch (IOException | RuntimeException e) {
			log.error("cannot update the EPBD file", e);
		}
	}

	public boolean isServerAvalable() {
		return serverAvalable;
	}

	/**
	 * True when the server knows a version newer than the local one (or there is no local one).
	 */
	public boolean isEPBDFileUpdateNeeded() {
		// Example: when lastEPBDVersion is null the answer is false, whatever is on disk. When
		// there is no local version but the server has one, the answer is true.
		return lastEPBDVersion != null && (currentVersion == null || currentVersion.before(lastEPBDVersion));
	}

	public boolean isEPBDFilePresent() {
		// Checks the disk again, so a file deleted after the last scan counts as absent.
		return currentFile != null && currentFile.isFile();
	}

	/**
	 * True when a local version exists and is not older than the latest one known.
	 */
	public boolean isEPBDFileUpToDate() {
		// When the server's date is unknown, any local version counts as up to date. The result is
		// not always the opposite of isEPBDFileUpdateNeeded: with both dates null, both methods
		// return false.
		return currentVersion != null && (lastEPBDVersion == null || !currentVersion.before(lastEPBDVersion));
	}

	public Date getCurrentVersion() {
		return currentVersion;
	}

	public Date getLastEPBDVersion() {
		return lastEPBDVersion;
	}

	/**
	 * @return a new stream on the current workbook file
	 * @throws IllegalStateException when there is no local workbook
	 */
	public InputStream getCurrentVersionAsStream() {
		if (!isEPBDFilePresent()) {
			throw new IllegalStateException("no EPBD file in " + directory);
		}
		try {
			// Each call opens a new stream. getExcelWorkbook closes it, but a stream that never
			// reaches that method has to be closed by whoever opened it.
			return Files.newInputStream(currentFile.toPath());
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + currentFile, e);
		}
	}

	/**
	 * Opens the workbook from the stream the first time; later calls return the open workbook
	 * and only close the stream given.
	 */
	public synchronized XSSFWorkbook getExcelWorkbook(InputStream inputStream) throws IOException {
		// Only the first stream is parsed. Every later call closes its stream unread and returns
		// the cached workbook. The method is synchronized, so two readers cannot both parse at
		// once.
		if (workbook == null) {
			try (InputStream in = inputStream) {
				workbook = new XSSFWorkbook(in);
			}
		} else if (inputStream != null) {
			inputStream.close();
		}
		return workbook;
	}

	public synchronized void closeExcelWorkBook() {
		if (workbook != null) {
			try {
				workbook.close();
			} catch (IOException e) {
				log.error("cannot close the EPBD workbook", e);
			}
			// The field is cleared even when close fails, so the next getExcelWorkbook parses
			// again from the stream it is given.
			workbook = null;
		}
	}

	private static Date parseVersion(String fileName) {
		// Needs a name that starts with FILE_PREFIX and ends with FILE_SUFFIX, which the listFiles
		// filter makes sure of. Both are 5 characters long, so a 20-character name gives
		// substring(5, 15), exactly the 10 characters of yyyy-MM-dd.
		String date = fileName.substring(FILE_PREFIX.length(), fileName.length() - FILE_SUFFIX.length());
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
			// With lenient parsing off, an out-of-range month or day throws ParseException instead
			// of rolling over into the next month, so such a file is skipped.
			format.setLenient(false);
			return format.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
