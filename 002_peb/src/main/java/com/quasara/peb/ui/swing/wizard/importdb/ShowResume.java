/*
 * Last wizard page, which summarizes the selected file and how many objects will be inserted and
 * replaced. It also offers a backup of the library entries about to be replaced. The yes and no
 * buttons decide whether a backup file is required, and the export button stores the chosen path
 * as "backup_file" for the result step. When nothing is to be replaced, the whole backup section
 * is disabled.
 */
package com.quasara.peb.ui.swing.wizard.importdb;

import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.library.LibraryFileFilter;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.netbeans.spi.wizard.WizardPage;

public class ShowResume extends WizardPage {

    private  JButton cmdExport;
    private String file;
    private  JLabel txtFieldFileName;
    private  JLabel txt_object_to_insert;
    private  JLabel txt_object_to_replace;
    private  JLabel txt_info_object_to_replace;
    private  JRadioButton save_yes;
    private  JRadioButton save_no;
    Map<Object, IReferenceLibrary> object_to_replace;
    Collection object_to_insert;
    /**
     * Set only in validateContents, from the radio button that triggered validation. While it is
     * true and something is to be replaced, the page stays blocked until a backup file is chosen.
     */
    private  boolean to_be_saved;

    public ShowResume() {
        
        BasicForm mainPanel = new BasicForm("ShowResume");
        setLayout(new BorderLayout());
        cmdExport = new JButton();
        txtFieldFileName = new JLabel();
        txt_object_to_insert = new JLabel();
        txt_object_to_replace = new JLabel();
        txt_info_object_to_replace = new JLabel();
        save_yes = new JRadioButton();
        save_no = new JRadioButton();
        save_yes.setName("save_yes");
        save_no.setName("save_no");
        
        save_no.setText(Messages.getString("no"));
        save_yes.setText(Messages.getString("yes"));

        txt_info_object_to_replace.setText(Messages.getString("wizard.info.object.to.replace"));
        cmdExport.setName("selection");

        UITools.setButtonForAction(cmdExport, PebAction.ActionExportLibraryItems);
        cmdExport.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fileSelection();

            }
        });
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(save_yes);
        buttonGroup.add(save_no);
        
        mainPanel.addGui(txtFieldFileName);
        mainPanel.addGui(txt_object_to_insert);
        mainPanel.addGui(txt_object_to_replace);
        mainPanel.addGui(txt_info_object_to_replace);
        mainPanel.addGui(save_no);
        mainPanel.addGui(save_yes);
        mainPanel.addGui(cmdExport);
        mainPanel.addFiller();
        add(mainPanel, BorderLayout.CENTER);
        
    }

    private void fileSelection() {
        file = UITools.showFileDialog(null, System.getProperty("user.dir"),
                Messages.getString("Library.SaveAsDlgTitle"), Messages.getString("Library.SaveDlgOKButtonText"),
                Messages.getStringTip("SaveDlgOKButtonTextLong.OpenDlgOKButtonText"), new LibraryFileFilter());
        // The path is stored only when the dialog returned one, so a null result writes no
        // "backup_file" key.
        if (file != null) {

            putWizardData("backup_file", file);
        }
    }

    @Override
    protected void renderingPage() {
         object_to_replace = (Map<Object, IReferenceLibrary>) getWizardData("object_to_replace");
         object_to_insert = (Collection) getWizardData("object_to_insert");


       

        // With an empty replace map there is nothing to back up, so the export button, both radio
        // buttons and the info label are disabled; otherwise yes is preselected.
        if (object_to_replace.size() == 0) {
            cmdExport.setEnabled(false);
            save_yes.setEnabled(false);
            save_no.setEnabled(false);
            txt_info_object_to_replace.setEnabled(false);
        } else {
            cmdExport.setEnabled(true);
            save_yes.setEnabled(true);
            save_yes.setSelected(true);
            save_no.setEnabled(true);
            
            txt_info_object_to_replace.setEnabled(true);

        }
        txtFieldFileName.setText((String) getWizardData("selected_file"));
        txt_object_to_insert.setText(Messages.getString("wizard.result.object.to.insert", new Object[]{object_to_insert.size()}));
        txt_object_to_replace.setText(Messages.getString("wizard.result.object.to.replace", new Object[]{object_to_replace.size()}));
        super.renderingPage();
    }

    public static final String getDescription() {
        return Messages.getString("wizard.file.resume");
    }

    @Override
    protected String validateContents(Component comp, Object o) {
        // The replace map can still be null if validation runs before renderingPage has loaded it.
        // It is then treated as empty, so the check below passes.
        object_to_replace = object_to_replace == null ? new HashMap<Object, IReferenceLibrary>() : object_to_replace;
        if (comp == save_yes) {
           to_be_saved = true;
            cmdExport.setEnabled(true);
        } else if (comp == save_no) {
            to_be_saved = false;
            cmdExport.setEnabled(false);
        }


        // Example: two objects to replace, yes chosen and no backup file yet gives the
        // file-selection message. Choosing no, or having an empty replace map, lets the page pass.
        if (file == null && object_to_replace.size() > 0 && to_be_saved) {
            return Messages.getString("wizard.file.select");
        }
        return null;

    }
    
}
