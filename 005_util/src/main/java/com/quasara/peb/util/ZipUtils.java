package com.quasara.peb.util;

import com.quasara.peb.util.file.FileLoadSaveHandlerException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZipUtils {
	private final static Logger log = LogManager.getLogger(ZipUtils.class);
	private final static String ENCODING = "UTF-8";

	public static void createEmptyZip(File file) {
        try {
            // Closing a stream with no entries writes an archive that has no entries. Errors are
            // only logged.
            ZipOutputStreamUtils.createZipOutputStream(file).close();
        } catch (IOException e) {
            log.error("Exception caught!", e);
        }
    }

	public static void createZip(byte[] buf, File file) {

		ZipOutputStream out;
		try {

			out = ZipOutputStreamUtils.createZipOutputStream(file);
			// The single entry is named after the archive with an xml extension, so "model.peb"
			// holds "model.xml".
			ZipOutputStreamUtils.addEntryToZipOutputStream(out, getFileXmlName(file), buf);
			out.closeEntry();
			out.close();
		} catch (IOException e) {
			log.error("Exception caught!", e);
		}
	}

	/** Default to extract the first xml file from zip archive ('*.xml' file) */
	public static String getFromZip(File zipPath) throws FileLoadSaveHandlerException {
		return getFromZip(zipPath, null);
	}

	/** filename param can be null or the proper filename
	 * default if filename is null read the first xml file from zip archive ('*.xml' file) */
	public static String getFromZip(File zipPath, String filename) throws FileLoadSaveHandlerException {
		return (String) getFromZip(zipPath, filename, true);
	}

	/** filename param can be null or the proper filename
	 * default if filename is null read the first xml file from zip archive ('*.xml' file) */
	public static byte[] getRawDataFromZip(File zipPath, String filename) throws FileLoadSaveHandlerException {
		return (byte[]) getFromZip(zipPath, filename, false);
	}

	/** filename param MUST be specified, returns the raw bytes of the file or "noImage" if it is not found */
	public static Object getObjectDataFromZip(File zipPath, String filename) throws FileLoadSaveHandlerException {
		return getFromZip(zipPath, filename,false);
	}

	/** filename param can be null or the proper filename
	 * default if filename is null read the first xml file from zip archive ('*.xml' file) */
	public static Object getFromZip(File zipPath, String filename, boolean convert) throws FileLoadSaveHandlerException {
		// With a null filename the first entry whose name ends in ".xml" matches,
		// case-sensitively. Otherwise the name must match exactly. When nothing matches, the
		// String "noImage" is returned even when convert is false. Any IOException, including one
		// while reading, falls back to a sequential read.
		try (ZipFile file = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = file.entries();
			do {
				if (!entries.hasMoreElements()) {
					return "noImage";
				}
				ZipEntry entry = entries.nextElement();

				if((filename==null && entry.getName().endsWith(".xml")) || (filename!=null && filename.equals(entry.getName()))) {
					return readInputStream(file.getInputStream(entry), convert);
				}
			} while (true);
		} catch (IOException e) {
			return getFromZipFallBack(zipPath, filename, convert);
		}
	}

	public static void addFilesToPath(Path zipFilePath, List<File> fileToAdd) throws FileLoadSaveHandlerException {
		// The empty env map does not ask for creation, so the archive must already exist. Entries
		// take only the file's simple name and replace any entry of that name. Changes are written
		// when the filesystem closes.
		try (FileSystem zipfs = FileSystems.newFileSystem(zipFilePath, new HashMap<>())) {
			for(File file: fileToAdd) {
				Path pathInZipfile = zipfs.getPath(file.getName());
				Files.copy(file.toPath(), pathInZipfile, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new FileLoadSaveHandlerException(e);
		}
	}

	// Reads the archive sequentially when it cannot be opened as a ZipFile
	private static Object getFromZipFallBack(File zipPath, String filename, boolean convert) throws FileLoadSaveHandlerException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
			while (in.available() == 1) {
				ZipEntry entry = in.getNextEntry();
				if (entry == null) {
					log.debug("File ({}) not found in zip file", filename);
					return "noImage";
				}

				// Unlike getFromZip, this fallback compares names ignoring case. After the break
				// the stream is positioned at the matched entry's data.
				if((filename==null && entry.getName().endsWith(".xml")) || entry.getName().equalsIgnoreCase(filename)) {
					break;
				}
			}
			return readInputStream(in, convert);
		}
		catch (IOException e) {
			throw new FileLoadSaveHandlerException(e);
		}
	}

	private static Object readInputStream(InputStream in, boolean convert) throws IOException {
		int read = 0;
		int len;
		ArrayList<byte[]> byteArrayList = new ArrayList<>();
		byte[] buf = new byte[36*1024-1];
		while ((len = in.read(buf)) > 0) {
			byte[] temp = new byte[len ];
			System.arraycopy(buf, 0, temp, 0, len);
			byteArrayList.add(temp);
			read += len;
		}
		byte[] buf_to_return = new byte[read];
		int offset = 0;
		for (Object o : byteArrayList) {
			byte[] b = (byte[]) o;
			System.arraycopy(b, 0, buf_to_return, offset, b.length);
			offset += b.length;
		}
		if(!convert) {
			return buf_to_return;
		}
		// Decoding depends on the first 50 bytes. The 38-byte XML_HEADER with encoding="UTF-8"
		// fits in them, so UTF-8 is used. Otherwise, and for any content under 50 bytes, the
		// platform default charset is used.
		if(buf_to_return.length<50) {
			return new String(buf_to_return);
		} else {
			byte[] firstBytes = new byte[50];
			System.arraycopy(buf_to_return, 0, firstBytes, 0, 50);
			String firstChars = new String(firstBytes);
			if (firstChars.contains("UTF-8")) {
				return new String(buf_to_return, ENCODING);
			} else {
				return new String(buf_to_return);
			}
		}
	}

	public static String getFileXmlName(File path) {
        return getNameWithExtension(path, "xml");
	}

    public static String getNameWithExtension(File path, String extension) {
        String name = path.getName();
        // Only the last extension is replaced: "a.b.txt" gives "a.b.xml", "README" gives
        // "README.xml" and ".hidden" gives ".xml".
        int index = name.lastIndexOf(".");
        String base = (index == -1) ? name : name.substring(0, index);
        return base + "." + extension;
    }

	public static void addEntryToZip(File zipFile,  String filename, byte[] bytes, boolean takeOSLock) throws FileLoadSaveHandlerException {
		try {
			addFileToExistingZip(zipFile, filename, bytes, takeOSLock);
		} catch (IOException e) {
			throw new FileLoadSaveHandlerException(e);
		}
	}

	/**
	 * Rebuilds the archive so that each name appears only once. Every entry except filename is
	 * copied by name and data only, and the new entry is written last, so a replaced entry moves
	 * to the end.
	 */
	private static void addFileToExistingZip(File zipFile, String filename, byte[] bytes, boolean takeOSLock) throws IOException{
		log.debug("Adding {} to {}",  filename,  zipFile);
		File tempFile = File.createTempFile(zipFile.getName(), null);
		// The temp file is created only to reserve a unique name, and it is deleted before the
		// copy writes it fresh.
		tempFile.delete();

		FileUtils.copyFile(zipFile, tempFile);

		File tempFile2 = File.createTempFile(zipFile.getName(), null);

		ZipEntry entry;
		String name;
		boolean copyFile;

		// buffer for reading and writing zip file data
		byte[] buf = new byte[1024];
		int len;

		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(tempFile));
			 ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tempFile2))) {
			entry = zin.getNextEntry();

			while (entry != null) {
				name = entry.getName(); // get the name of the zip entry
				copyFile = !(entry.getName().equals(filename));
				// if it is not the entry which needs update
				if (copyFile) {
					// rewrite the zip entry to the output stream
					out.putNextEntry(new ZipEntry(name));
					// rewrite the zip data to the output stream
					while ((len = zin.read(buf)) > 0)
						out.write(buf, 0, len);
					// close the current zip entry in the output stream
					out.closeEntry();
				}
				// continue with next zip entry (if any)
				entry = zin.getNextEntry();
			}

			// add the entry with its bytes
			ZipOutputStreamUtils.addEntryToZipOutputStream(out, filename, bytes);
		}

		tempFile.delete();
		FileHelper.replaceFile(tempFile2, zipFile, takeOSLock);

		tempFile2.delete();

	}

	public static void addFileToZip(String zipFilePath, String filename, String filePath, boolean takeOSLock) throws FileLoadSaveHandlerException {
		File zipFile = new File(zipFilePath);
		try {
			addFileToExistingZip(zipFile, filename, getBytesFromFile(new File(filePath)), takeOSLock);
		} catch (IOException e) {
			throw new FileLoadSaveHandlerException(e);
		}
	}

	public static byte[] getBytesFromFile(File f) {
		// Null input and read errors both give null. Errors are logged at warn level.
		if (f == null) {
			return null;
		}

		try(FileInputStream stream = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024)) {
			byte[] b = new byte[1024];
			int n;
			while ((n = stream.read(b)) != -1)
				out.write(b, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			//In this case we return null
			log.warn( e);
		}
		return null;
	}
}
