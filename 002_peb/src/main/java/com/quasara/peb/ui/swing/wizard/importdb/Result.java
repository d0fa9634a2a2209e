/*
 * Performs the import when the wizard finishes, reading the user's choices from the settings map.
 * The work runs as three reported progress steps, and each step is followed by a one-second pause.
 * The first step exports a backup of the library entries about to be replaced, but only when a
 * backup file was chosen. The second step replaces those entries, and the third inserts the new
 * objects. A busy overlay covers the wizard dialog while this runs, if one was stored under
 * "dialog". The counts and the per-object error messages become the summary, and the library
 * controller then displays the result.
 */
package com.quasara.peb.ui.swing.wizard.importdb;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.overlay.BusyWindow;
import com.quasara.peb.util.Messages;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;

class Result extends DeferredWizardResult {

    private static final Logger log = LogManager.getLogger(Result.class);
    LibraryServices service;

    public Result() {
        service = ServicesFacade.getInstance().getLibraryServices();
    }

    /**
     * Expects "object_to_replace" (each imported object mapped to the library entry it matches)
     * and "object_to_insert" in settings. The shown pages write "backup_file" only after the user
     * picks a backup location.
     */
    @Override
    public void start(Map settings, ResultProgressHandle progress) {
        List<String> forResume = new ArrayList<>();
        List<String> errors = new ArrayList();
        int replacedCount;
        int savedCount;
        Dialog dialog = null;
        BusyWindow busyWindow = null;
        Map<Object, IReferenceLibrary> object_to_replace = (Map<Object, IReferenceLibrary>) settings.get("object_to_replace");
        Collection object_to_insert = (Collection) settings.get("object_to_insert");

        if (settings.get("dialog") != null) {
            dialog = (Dialog) settings.get("dialog");
            busyWindow = new BusyWindow(dialog);
            busyWindow.show(Messages.getString("please.wait.msg"));
        }


        String file = (String) settings.get("backup_file");
        if (file != null) {
            progress.setProgress(Messages.getString("wizard.result.backup"), 0, 3);
            try {
                List<IEntity> entities = new ArrayList<>();
                Map.Entry<Object, IReferenceLibrary> entry;
                // Only entries whose imported key is itself an IReferenceLibrary are backed up.
                // What gets exported is the stored value, the entry already in the library, so the
                // file keeps what is about to be overwritten.
                for (Map.Entry<Object, IReferenceLibrary> entry1 : object_to_replace.entrySet()) {
                    entry = entry1;
                    if (entry.getKey() instanceof IReferenceLibrary) {
                        entities.add((IEntity) entry.getValue());
                    }
                }
                LibraryImporterExporter.export(entities, file);
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                log.warn(ie);
            }
        }
        if (object_to_replace.size() > 0) {
            progress.setProgress(Messages.getString("wizard.result.replace"), 1, 3);
            try {
                replacedCount = 0;
                Map.Entry<Object, IReferenceLibrary> entry;
                for (Map.Entry<Object, IReferenceLibrary> entry1 : object_to_replace.entrySet()) {
                    entry = entry1;
                    // For a library key, the matching stored entry is removed before the imported
                    // one is saved; any other key is only saved. Every entry is counted as
                    // replaced either way.
                    if (entry.getKey() instanceof IReferenceLibrary) {
                        service.removeElement(entry.getValue());
                    }
                    service.saveElement(entry.getKey());
                    replacedCount++;
                }
                forResume.add(Messages.getString("wizard.result.replaced", new Object[]{replacedCount}));
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                log.warn(ie);
            } catch (RuntimeException e) {
                log.error(e);
                if (dialog != null) {
                    busyWindow.hide();
                }
                progress.failed(String.valueOf(e.getMessage()), false);
                return;
            }

        }
        progress.setProgress(Messages.getString("wizard.result.insert"), 2, 3);
        try {
            savedCount = 0;
            for (Object o : object_to_insert) {
                // Each insertion has its own try, so a failing object is logged and its message
                // kept while the rest are still saved. For example, 5 objects with 1 failure give
                // an inserted count of 4, followed by that one error line.
                try {
                    if (o instanceof IContextHolder) {
                        EditorContextHandler.refreshContext(((IContextHolder) o), null);
                    }
                    service.saveElement(o);
                    savedCount++;
                    
                } catch (Exception e) {
                    log.warn(e);
                    errors.add(e.getMessage());
                }
            }
            forResume.add(Messages.getString("wizard.result.inserted", new Object[]{savedCount}));
            forResume.addAll(errors);
            Thread.sleep(1000);
        } catch (InterruptedException ie) {
            log.error(ie);
        }
        if (dialog != null) {
            busyWindow.hide();
        }
        // The summary lines come in this order: the replaced count (only when the replace map was
        // not empty), the inserted count, then any error messages.
        String[] result = new String[forResume.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = forResume.get(i);

        }
        progress.finished(Summary.create(result, null));
        GuiContext.instance().getLibraryController().displayResult();
    }
}
