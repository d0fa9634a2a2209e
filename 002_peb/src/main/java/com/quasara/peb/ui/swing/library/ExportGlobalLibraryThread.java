/*
 * Runs the global library import and then the export on a background NotifyingThread, raising the
 * matching lock flag on the shared DatabaseServices instance around each step. If the import
 * throws, the export is skipped, the error is logged and the thread ends.
 */
package com.quasara.peb.ui.swing.library;

import com.quasara.peb.logic.conversion.database.ImportExportService;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.swing.common.NotifyingThread;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This thread imports the global library if needed, then exports it
 *
 */
public class ExportGlobalLibraryThread extends NotifyingThread {

    private static final Logger log = LogManager.getLogger(ExportGlobalLibraryThread.class);

    @Override
    public void doRun() {
        try {
            // Lock import mode
            DatabaseServices.getInstance().setLockedForImport(true);
            // The import lock is cleared only after this returns, so the export below cannot start
            // while it is still held.
            ImportExportService.importGlobalLibraryIfNeeded();
            DatabaseServices.getInstance().setLockedForImport(false);

            // Lock export mode
            DatabaseServices.getInstance().setLockedForExport(true);

            ImportExportService.exportGlobalLibraryIfNeeded();
            DatabaseServices.getInstance().setLockedForExport(false);
        } catch (Exception e) {
            log.error("Error during import/export", e);
            return;
        } finally {
            DatabaseServices.getInstance().setLockedForExport(false);
            DatabaseServices.getInstance().setLockedForImport(false);
        }
    }
}
