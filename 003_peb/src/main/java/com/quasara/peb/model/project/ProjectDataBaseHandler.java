package com.quasara.peb.model.project;

import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.DbPropertiesService;
import com.quasara.peb.util.ZipOutputStreamUtils;
import com.quasara.peb.util.ZipUtils;
import com.quasara.peb.util.file.FileLoadSaveHandlerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handle saving and loading of the DB in archive
 */
public class ProjectDataBaseHandler {
    /**
     * Logger
     */
    private static final Logger log = LogManager.getLogger(ProjectDataBaseHandler.class);

    /**
     * Default constructor
     */
    public ProjectDataBaseHandler () {
        super();
    }

    /**
     * This method retrieve the db binary datas in the archive and instantiate it.
     * @param file file to be open
     */
    public void loadProjectDataBase (File file) {
        try {
            // The entry name must match the one written in saveProjectDataBase. A String result is
            // treated as no usable DB and starts an empty library. Any other result must be a
            // byte[], or the cast below fails.
            Object data = ZipUtils.getObjectDataFromZip(file,DbPropertiesService.getInstance().getProjectDBName()+".tar.gz");
            if(!(data instanceof String)) {
                Path path = Files.createTempFile("tmpProjectDBFile", ".tar.gz");
                File outFile = path.toFile();
                // A write failure is only logged, and loading then goes on with whatever the temp
                // file holds.
                try (FileOutputStream out = new FileOutputStream(outFile)) {
                    out.write((byte[]) data);
                } catch (java.io.IOException e) {
                    log.error("Error while reading or closing the file for DB", e);
                }
                DatabaseServices.getInstance().loadProjectLibrary(outFile);
                // The temp file is removed once the library has been loaded from it. An
                // IOException here is logged by the outer catch.
                Files.delete(path);
            } else {
                DatabaseServices.getInstance().initializeProjectLibrary();
            }
        } catch(java.io.IOException | FileLoadSaveHandlerException e) {
            log.error("Error while loading project DB", e);
        } 
    }
    
    /**
     * This method save binary data of db into archive in a tar.gz file
     * @param zipOutputStream zipOutputStream 
     */
    public void saveProjectDataBase (ZipOutputStream zipOutputStream) {
        File tempFile = DatabaseServices.getInstance().saveProjectLibrary();
        // A null file means the archive is written without a DB entry. Write errors are also only
        // logged, so the save itself does not fail.
        if(tempFile != null ) {
            try {
                ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream, DbPropertiesService.getInstance().getProjectDBName()+".tar.gz", Files.readAllBytes(tempFile.toPath()));
            } catch (IOException e) {
                log.error("Cannot write project database to zip file", e);
            }
        }
    }
}
