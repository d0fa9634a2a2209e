package com.quasara.peb.util;

import com.quasara.peb.util.exception.PebProjectSaveException;
import com.quasara.peb.util.file.FileLoadSaveHandlerException;
import com.quasara.peb.util.file.FileOSLockHandler;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.FileCopyUtils;

/**
 * Static helpers for project files: XML marshalling, zip entries, file replacement on save, and
 * Windows .reg files for the .peb association.
 */
public class FileHelper {

  private static final Logger log = LogManager.getLogger(FileHelper.class);

  private FileHelper() {
  }

  /**
   * Both the XML written here and the header below use UTF-8; getFileContentAsString searches for
   * this same name to choose its decoder.
   */
  private static final String ENCODING = StandardCharsets.UTF_8.name();
  private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

  /**
   * Creer un zip vide a un emplacement donne.
   *
   * @param path le chemin ou on souhaite creer le fichier zip
   */
  public static void createDummyZip(File path) {
    // The archive body is 1024 zero bytes handed to ZipUtils.createZip.
    ZipUtils.createZip(new byte[1024], path);
  }

  /**
   * Methode pour enregistrer un objet sous forme d'un fichier xml.
   *
   * @param objetToSave l'objet a sauvegarder
   * @param filePath    le chemin ou on saugegarde l'objet
   */
  public static void saveObjectToXmlFile(
      XStreamHelper.PEBXStreamModelVersion modelVersion,
      String filePath,
      Object objetToSave) {

    // Failures below are logged and rethrown unchecked, so the caller learns the file may be
    // empty or partial.
    log.info("Saving {} {} to Xml file : {}",
        objetToSave.getClass(),
        objetToSave,
        filePath);

    try (FileOutputStream fos = new FileOutputStream(filePath);
        BufferedOutputStream out = new BufferedOutputStream(fos)) {
      String xml = XStreamHelper.configureMarshallingStream(modelVersion).toXML(objetToSave);
      // The header goes first and declares UTF-8, so the body must be encoded with the same
      // charset.
      out.write(XML_HEADER.getBytes(ENCODING));
      out.write(xml.getBytes(ENCODING));
    } catch (Exception e) {
      log.error("Exception caught!", e);
      throw new IllegalStateException("Failed to save object to XML file " + filePath, e);
    }
  }

  public static void saveXMLStringToZipFile(File path, String xmlString) throws FileLoadSaveHandlerException {
    try {
      log.debug("saving xml as zip to file : [{}] ", path);
      ZipUtils.createZip(xmlString.getBytes(ENCODING), path);

    } catch (UnsupportedEncodingException e) {
      throw new FileLoadSaveHandlerException(e);
    }
  }

  /**
   * The string is always stored as UTF-8 bytes.
   */
  public static void addObjectToZipFile(File zipPath, String objectName, String exportedXMLString, boolean releaseLockIgnored) throws FileLoadSaveHandlerException {
    ZipUtils.addEntryToZip(zipPath, objectName, exportedXMLString.getBytes(StandardCharsets.UTF_8), releaseLockIgnored);
  }

  public static String getXMLStringFromZipFile(File path) throws FileLoadSaveHandlerException {
    return ZipUtils.getFromZip(path);
  }

  @SuppressWarnings("unchecked")
  public static <T> T readDataFromXml(XStreamHelper.PEBXStreamModelVersion modelVersion, String xmlAsString) {
    // The switch covers every model version with no default, so a new constant fails compilation
    // until it gets its own unmarshalling stream.
    Object objetToReturn = switch (modelVersion) {
      case BEFORE_15_5_0 -> {
        XStream xstream = XStreamHelper.configureUnmarshallingStreamBefore15_5_0();
        yield xstream.fromXML(xmlAsString);
      }
      case SINCE_15_5_0 -> {
        XStream xstream = XStreamHelper.configureUnmarshallingStreamSince15_5_0();
        yield xstream.fromXML(xmlAsString);
      }
    };
    // Unchecked: a wrong T only fails with ClassCastException where the caller assigns the result.
    return (T) objetToReturn;
  }

   public static void addFileToZip (File projectFile, File tempPdf, boolean releaseLockIgnored) throws FileLoadSaveHandlerException {
     // The entry is named after the file's simple name, so directories in its path are not kept.
     ZipUtils.addFileToZip(projectFile.getPath(), tempPdf.getName(), tempPdf.getAbsolutePath(), releaseLockIgnored);
   }

  public static File getFileFromZip(File zipFile, String fileToLoad) throws FileLoadSaveHandlerException {
    try {
      // The entry name is the temp-file prefix; names shorter than three characters make
      // createTempFile throw IllegalArgumentException, which is not wrapped.
      File outFile = File.createTempFile(fileToLoad, "pebTempFile");
      // Extracted copies live until the JVM exits.
      outFile.deleteOnExit();

      byte[] rawData = ZipUtils.getRawDataFromZip(zipFile, fileToLoad);
      try (FileOutputStream out = new FileOutputStream(outFile)) {
        out.write(rawData);
      }
      return outFile;
    } catch (IOException e) {
      throw new FileLoadSaveHandlerException(e);
    }
  }

  public static File getImageFromZip(File zipFile, String fileToLoad) throws FileLoadSaveHandlerException {
    // The name is taken as a path relative to the working directory, and any file already there is
    // overwritten.
    File outFile = new File(fileToLoad);
    try (FileOutputStream out = new FileOutputStream(outFile)) {

      outFile.deleteOnExit();

      Object objectData = ZipUtils.getObjectDataFromZip(zipFile, fileToLoad);

      // A non-byte[] entry throws ClassCastException, which is not wrapped.
      byte[] rawData = (byte[]) objectData;

      out.write(rawData);
    } catch (IOException e) {
      throw new FileLoadSaveHandlerException(e);
    }
    return outFile;
  }

  /**
   * Order matters: release the lock, delete the target, rename, fall back to copying, then lock
   * again. Lock errors are only logged.
   */
  public static void replaceFile(File sourceFile, File destinationFile, Boolean releaseLockForDestinationFile ) throws PebProjectSaveException {
    log.debug("replacing file [{}] with file [{}], try to take OS lock? [{}]", destinationFile, sourceFile, releaseLockForDestinationFile);
    // Releasing first keeps the lock this handler holds on the destination from blocking the
    // delete and rename below.
    if (Boolean.TRUE.equals(releaseLockForDestinationFile)) {
      try {
        FileOSLockHandler.release(destinationFile);
      } catch (IOException e) {
        log.error("Exception while releasing lock for the file : [{}] but continuing", destinationFile, e);
      }
    }
    if (destinationFile.exists()) {
      // A failed delete is only logged; if the file is still there when the fallback runs,
      // createNewFile returns false and PebProjectSaveException is thrown.
      deleteFile(destinationFile);
    }
    else {
      log.debug("Destination file [{}] does not exist, no need to delete it", destinationFile);
    }

    // renameTo can fail, for example across file systems; the fallback then copies instead.
    boolean renameSuccess = sourceFile.renameTo(destinationFile);
    if (!renameSuccess) {
      log.error("Failed to move/rename [{}] to [{}] during saving", sourceFile, destinationFile);
      moveFileWithFallbackMechanism(sourceFile, destinationFile);
    } else {
      log.debug("Successfully renamed/moved [{}] to [{}] during saving", sourceFile, destinationFile);
    }
    // The lock is taken again on the new content only when it was released above.
    if (Boolean.TRUE.equals(releaseLockForDestinationFile)) {
      try {
        FileOSLockHandler.lock(destinationFile);
      } catch (IOException e) {
        log.error("Exception while locking the file : [{}] but continuing", destinationFile, e);
      }
    }
  }

  private static void moveFileWithFallbackMechanism(File sourceFile, File destinationFile) throws PebProjectSaveException {
    log.info("using fallback mechanism to copy the data into a fresh file");
    try {
      // createNewFile returns false when the destination still exists, so this path needs the
      // earlier delete to have worked.
      boolean fileCreated = destinationFile.createNewFile();
      if (!fileCreated) {
        log.error("failed to create file at [{}]", destinationFile);
        throw new PebProjectSaveException("Failed to move/rename file while saving as destination file could not be created",
            "error.during.project.saveas");
      }
      log.info("empty file was created at [{}]", destinationFile);
      log.info( "copying from source to destination");
      FileCopyUtils.copy(sourceFile, destinationFile);
      log.info("copy succeeded");
      // The source is removed only after a full copy; a failed delete is only logged and leaves it
      // in place.
      deleteFile(sourceFile);
    } catch (IOException exception) {
      throw new PebProjectSaveException("Failed to move/rename file while saving. " + exception.getMessage(),
          "error.during.project.saveas");
    }
  }

  /**
   * Never throws: any IOException, including one for a missing file, is logged and ignored.
   */
  private static void deleteFile(File file) {
    try {
      Files.delete(file.toPath());
      log.debug("File deleted successfully [{}].", file.toPath());
    } catch (IOException exception) {
      log.error("Failed to delete the file at [{}].", file, exception);
    }
  }

  /**
   * Tests if a folder path is Read-only or not. This is done by creating and deleting a
   * temporary file in the folder.
   *
   * @param folderPath folder path in which to test
   * @return true if the folder path is not read-only, false otherwise
   */
  public static boolean isPathNotReadOnly(String folderPath) {
    // Null or empty paths give false. The suffix is appended directly, so without a trailing
    // separator the probe lands in the parent: "/data/out" gives "/data/out___<millis>".
    if (folderPath != null && !folderPath.isEmpty()) {
      String tempFileName = folderPath + "___" + System.currentTimeMillis();
      File tempFile = new File(tempFileName);
      try {
        // creation of an empty temporary file in the folder
        return tempFile.createNewFile();
      } catch (IOException exception) {
        log.error("Failed to create a file at [{}]", tempFileName, exception);
      } finally {
        // Runs on every way out, including the early return of true.
        deleteFile(tempFile);
      }
    }
    return false;
  }

  /**
   * Recupere le contenu d'un fichier et le renvoie sous forme d'une string.
   *
   * @param filePath le chemin vers le fichier a lire
   * @return le contenu du fichier sous forme de string
   */

  public static String getFileContentAsString(String filePath) {
    // Returns null on any failure, including a short read.
    String fileContent = null;
    File file = new File(filePath);
    try (
        FileInputStream fis = new FileInputStream(file);
        InputStream in = new BufferedInputStream(fis);) {
      // The whole file goes into one array, sized from its length at open time.
      byte[] buffer = new byte[(int) file.length()];
      int bytesRead = in.read(buffer);
      if (bytesRead != file.length()) {
        throw new IOException(
            "file " + file + " not completely read!");
      }
      // Only the first 50 bytes are searched for "UTF-8", which covers an XML declaration; files
      // without it decode with the platform default charset. Shorter files are padded with zero
      // bytes for this check.
      byte[] firstBytes = new byte[50];
      System.arraycopy(buffer, 0, firstBytes, 0, Math.min(50, buffer.length));
      String firstChars = new String(firstBytes);
      if (firstChars.contains(ENCODING)) {
        fileContent = new String(buffer, ENCODING);
      } else {
        fileContent = new String(buffer);
      }

    } catch (Exception e) {
      log.error("Exception caught!", e);
    }
    return fileContent;
  }

  /**
   * Empty a folder content and deletes it.
   *
   * @param folder a path to the folder we want to delete content
   */
  public static void cleanFolder(final Path folder) {
    try {
      // Files are deleted on visit and directories after their contents, so each directory is
      // empty when removed; the root folder is removed too.
      Files.walkFileTree(folder, new SimpleFileVisitor<>() {

        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
            throws IOException {
          Files.delete(file);
          return FileVisitResult.CONTINUE;
        }

        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
          Files.delete(dir);
          return FileVisitResult.CONTINUE;
        }

        // Unreadable entries are skipped; their directory then fails to delete, which ends the
        // walk and lands in the catch below.
        public FileVisitResult visitFileFailed(Path file, IOException exc) {
          return FileVisitResult.CONTINUE;
        }

      });
      log.info("Update folder '{}' successfully removed", folder);
    } catch (IOException e) {
      log.error("Error while trying to delete the updatefolder '{}'", folder);
    }

  }

  /**
   * Build the cln.reg file used to clean the registry entries for .peb files
   *
   * @param regFile the cln.reg file
   * @throws IOException
   */
  public static void createCleanRegFile(File regFile) throws IOException {

    // A leading minus on a .reg key deletes that key; subkeys are listed before their parents.
    try (BufferedWriter bw = new BufferedWriter(new FileWriter(regFile))) {
      bw.write("Windows Registry Editor Version 5.00");
      bw.newLine();
      bw.newLine();

      // HKEY_LOCAL_MACHINE
      bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell\\Ouvrir_avec\\command]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell\\Ouvrir_avec]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\DefaultIcon]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\.peb]");
      bw.newLine();
      bw.newLine();

      // HKEY_CLASSES_ROOT
      bw.write("[-HKEY_CLASSES_ROOT\\pebapp\\shell\\Ouvrir_avec\\command]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_CLASSES_ROOT\\pebapp\\shell\\Ouvrir_avec]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_CLASSES_ROOT\\pebapp\\shell]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_CLASSES_ROOT\\pebapp\\DefaultIcon]");
      bw.newLine();
      bw.newLine();
      bw.write("[-HKEY_CLASSES_ROOT\\pebapp]");
      bw.newLine();

    }
  }

  /**
   * Build the add.reg file used to build the registry entries for .peb files
   *
   * @param regFile    the add.reg file
   * @param installPath Absolute path to the Application installation
   * @param fileTitle  Title to be displayed in Windows
   * @param openTitle  Title of the contextual menu
   * @throws IOException
   */
  public static void createAddRegFile(File regFile, String installPath, String fileTitle,
      String openTitle) throws IOException {
    // replacing '\' by '\\' with regex : we need to add 2 "\\" because the backslash is escaped
    String pebInstallPath = installPath.replaceAll("\\\\", "\\\\\\\\");
    // Each backslash was doubled above, as .reg strings need: C:\Peb gives C:\\Peb, and this line
    // becomes @="\"C:\\WINDOWS\\system32\\cscript.exe\" //nologo \"C:\\Peb\\PEBOpenWith.vbs\"
    // \"-o\" \"%1\"" with its own trailing newline.
    String execCmd =
        "@=\"\\\"C:\\\\WINDOWS\\\\system32\\\\cscript.exe\\\" //nologo \\\"" + pebInstallPath
            + "\\\\PEBOpenWith.vbs\\\" \\\"-o\\\" \\\"%1\\\"\"\n";

    try (BufferedWriter bw = new BufferedWriter(new FileWriter(regFile))) {
      bw.write("Windows Registry Editor Version 5.00");
      bw.newLine();
      bw.newLine();

      bw.write("[HKEY_CLASSES_ROOT\\pebapp]");
      bw.newLine();
      bw.write("\"EditFlags\"=dword:00000000");
      bw.newLine();
      bw.write("\"BrowserFlags\"=dword:00000008");
      bw.newLine();
      bw.write("@=\"" + fileTitle + "\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_CLASSES_ROOT\\pebapp\\DefaultIcon]");
      bw.newLine();
      bw.write("@=\"" + pebInstallPath + "\\peb.ico,0\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_CLASSES_ROOT\\pebapp\\shell]");
      bw.newLine();
      bw.write("@=\"Ouvrir_avec\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_CLASSES_ROOT\\pebapp\\shell\\Ouvrir_avec]");
      bw.newLine();
      bw.write("@=\"" + openTitle + "\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_CLASSES_ROOT\\pebapp\\shell\\Ouvrir_avec\\command]");
      bw.write(execCmd);// close marker inside the cmd
      bw.newLine();
      bw.newLine();
      // The .peb extension points to the pebapp class through this default value.
      bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\.peb]");
      bw.newLine();
      bw.write("@=\"pebapp\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp]");
      bw.newLine();
      bw.write("\"EditFlags\"=dword:00000000");
      bw.newLine();
      bw.write("\"BrowserFlags\"=dword:00000008");
      bw.newLine();
      bw.write("@=\"" + fileTitle + "\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\DefaultIcon]");
      bw.newLine();
      bw.write("@=\"" + pebInstallPath + "\\\\peb.ico,0\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell]");
      bw.newLine();
      bw.write("@=\"Ouvrir_avec\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell\\Ouvrir_avec]");
      bw.newLine();
      bw.write("@=\"" + openTitle + "\"");
      bw.newLine();
      bw.newLine();
      bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell\\Ouvrir_avec\\command]");
      bw.newLine();
      bw.write(execCmd);
      bw.newLine();
    }
  }

  /**
   * Checks if a file is currently locked or not
   *
   * @param path : path of the file
   * @return true if locked, else false
   */
  public static boolean isFileLocked(Path path) {
    // The rename onto the file's own path is a probe; a false return is taken as locked. Missing
    // files count as not locked.
    if (Files.exists(path)) {
      File file = path.toFile();
      if (!file.renameTo(file)) {
        log.info("File is locked by another app");
        return true;
      }
    }
    return false;
  }

  /**
   * Only the last dot is cut: "a.tar.gz" gives "a.tar", ".peb" gives "".
   */
  public static String getFileNameWithoutExtension(File file) {
    String fileName = file.getName();
    int index = fileName.lastIndexOf(".");
    if (index < 0) {
      return fileName;
    }
    return fileName.substring(0, index);
  }

  /**
   * @param pathName            le chemin du fichier
   * @param exportedXMLString   Le string contenant le XML
   * @return                    Le nouveau fichier
   * @throws IOException
   */
  public static File createFile(String pathName, String exportedXMLString) throws IOException {
    File file = new File(pathName);
    // Overwrites any existing file with UTF-8 content; commons-io creates missing parent
    // directories.
    FileUtils.write(file, exportedXMLString, ENCODING);
    return file;
  }

  /**
   * Check if the region of the project file can be opened in the environment language
   * BRUSSELS : French or Dutch
   * WALLONIA : French or German
   * FLANDERS : Dutch
   * Other regions :  all
   *
   * @param projectFile Project file
   * @return boolean to check if the region of the project is compatible with the environment language
   */
  public static boolean isRegionCompatibleWithLanguage(File projectFile) {
    boolean compatible;
    // Reads the summary afresh from the archive and leaves the shared properties of
    // FilePropertiesHandler untouched.
    Properties fileProperties = FilePropertiesHandler.getProperties(projectFile);
    String region = fileProperties.containsKey("project.region") ?
        (String) fileProperties.get("project.region") :
        "";

    // A missing region becomes "" and falls to the default, so it is compatible with every
    // language. Names match exactly, case included, against the JVM default locale's language
    // code.
    compatible = switch (region) {
      case "BRUXELLES" -> Locale.getDefault().getLanguage().equals("fr")
          || Locale.getDefault().getLanguage().equals("nl");
      case "WALLONIE" -> Locale.getDefault().getLanguage().equals("fr")
          || Locale.getDefault().getLanguage().equals("de");
      case "VLAANDEREN" -> Locale.getDefault().getLanguage().equals("nl");
      default ->
        // any other region : all languages
        true;
    };
    return compatible;
  }
}
