/*
 * First wizard page, where the user picks a library file through a dialog. The page will not
 * advance until that file has been read, converted from its recorded library version to the
 * application version, and parsed into a DatabaseRecord. The chosen path is published as
 * "selected_file" and the parsed record as "importRecord", and both are read by the later pages.
 */
package com.quasara.peb.ui.swing.wizard.importdb;

import com.quasara.peb.logic.conversion.database.ConverterService;
import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.library.LibraryFileFilter;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.LibraryVersion;
import com.quasara.peb.util.version.conversion.ProjectConverterServices;
import com.quasara.peb.util.version.conversion.UnsupportedVersionConversionException;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.spi.wizard.WizardPage;

public class SelectionFile extends WizardPage {

    private static final Logger log = LogManager.getLogger(SelectionFile.class);
    private JButton cmdImport;
    private JTextField txtFieldFileName;
    /**
     * Cache of the parsed file; null means the current selection still has to be parsed.
     */
    private DatabaseRecord importRecord;
    private String file;
    

    public SelectionFile() {
        setLayout(new BorderLayout());
        JPanel pnl = new JPanel();
        cmdImport = new JButton();
        txtFieldFileName = new JTextField(20);
        cmdImport.setName("selection");
        
        txtFieldFileName.setEditable(false);
        UITools.setButtonForAction(cmdImport, PebAction.ActionImportLibraryItems);
        cmdImport.addActionListener(e -> fileSelection());
        
        pnl.add(cmdImport, BorderLayout.CENTER);
        pnl.add(txtFieldFileName, BorderLayout.CENTER);
        add(pnl, BorderLayout.CENTER);
        
        
    }

    private void fileSelection() {
        // Clearing both fields before the dialog opens makes validateContents parse the newly
        // chosen file instead of keeping the record of an earlier one.
        file = null;
        importRecord = null;
        file = UITools.showFileDialog(null, System.getProperty("user.dir"),
                Messages.getString("Library.OpenDlgTitle"), Messages.getString("Library.OpenDlgOKButtonText"),
                Messages.getStringTip("Library.OpenDlgOKButtonText"), new LibraryFileFilter());
        putWizardData("selected_file", file);
        txtFieldFileName.setText(file);
    }
    
    
    public static String getDescription() {
        return Messages.getString("wizard.file.selection");
    }
    
    @Override
    protected String validateContents(Component comp, Object o) {
        if (file == null) {
            return Messages.getString("wizard.file.select");
        } else if (importRecord == null) {
            try {
                String xml = FileHelper.getFileContentAsString(file);
                String libraryVersion = LibraryVersion.getVersion(xml);
                ProjectConverterServices projectConverterServices = new ProjectConverterServices();
                // The XML is first migrated from its own library version to the running
                // application version, then parsed, then passed through ConverterService. An
                // unsupported version leaves importRecord null, so the page stays blocked with
                // that message on every validation.
                String convertedFile = projectConverterServices.convert(xml, libraryVersion, ApplicationVersion.getVersion(), true);
                importRecord = LibraryImporterExporter.getDataFromString(convertedFile);
                ConverterService converterService = new ConverterService();
                importRecord = converterService.convert(importRecord);
               
                putWizardData("importRecord", importRecord);
            } catch (UnsupportedVersionConversionException e) {
                return Messages.getString("wizard.error.db.import.unsupported.version");
            }
        }

        return null;
    }
}
