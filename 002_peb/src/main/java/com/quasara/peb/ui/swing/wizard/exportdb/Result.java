/*
 * Writes the chosen library classes to a file when the export wizard finishes. start reads the
 * file path and the class list from the wizard settings, passes both to
 * LibraryImporterExporter.exportClasses and reports the count it returns as a one-line summary.
 */
package com.quasara.peb.ui.swing.wizard.exportdb;

import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;

/**
 * The Class Result.
 * 
 */
class Result extends DeferredWizardResult {

    /**
     * Constructor
     */
    public Result() {
	// no action required
    }

    /**
     * Start.
     * 
     * @param settings
     *            the settings
     * @param progress
     *            the progress
     */
    @SuppressWarnings("rawtypes")
    public void start(Map settings, ResultProgressHandle progress) {
	List<String> forResume = new ArrayList<String>();
	int count;
	// Stored by SelectionFile only after a file was picked.
	String file = (String) settings.get("selected_file");
	// A collection of Class objects built by SelectionClass.allowNext from the checked tree
	// entries.
	Collection class_to_export = (Collection) settings.get("selected_classes");
	count = 0;
	progress.setProgress(Messages.getString("wizard.result.export"), 1, 1);
	// With no class selected the export is skipped and the summary reports 0.
	if (class_to_export.size() > 0) {
	    count = LibraryImporterExporter.exportClasses(class_to_export, file);
	}
	forResume.add(Messages.getString("wizard.result.exported", new Object[] { count }));
	// fill array result
	String[] result = new String[forResume.size()];
	// Copies the list into an array because Summary.create takes an array.
	for (int i = 0; i < result.length; i++) {
	    result[i] = forResume.get(i);
	}
	progress.finished(Summary.create(result, null));
    }

}
