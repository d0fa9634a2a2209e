/*
 * Second wizard page, which shows the records parsed on the first page as a check-box tree and
 * flags the ones that already exist in the library. Each time the page is rendered, the lookup
 * runs in a worker thread while a busy overlay covers the dialog. The tree is then updated on the
 * Swing thread: existing objects are coloured red and unchecked. On Next, the checked objects are
 * split into new ones to insert and existing ones to replace. The result step reads both groups
 * together with the dialog reference.
 */
package com.quasara.peb.ui.swing.wizard.importdb;

import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.CheckBoxTree;
import com.quasara.peb.ui.swing.component.overlay.BusyWindow;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

public class ShowFileContent extends WizardPage {

    private String file;
    private JTextField txtFieldFileName;
    private JLabel messageWarning;
    private DatabaseRecord importRecord;
    private CheckBoxTree checkBoxTree;
    boolean objectAlreadyInDb;
    LibraryServices service = ServicesFacade.getInstance().getLibraryServices();

    private Dialog dialog;
    private BusyWindow busyWindow = null;
    /**
     * These collections and objectAlreadyInDb are filled by the worker thread and read afterwards
     * on the event thread. renderingPage replaces them with fresh ones each time, so a revisit
     * does not keep matches from an earlier file.
     */
    Collection<Object> existingObject = new ArrayList();
    Map<Object, IReferenceLibrary> existingObjectWithReference = new HashMap<>();
    Set<String> existingClasses = new TreeSet<>();

    public ShowFileContent() {
        super(true);
        setLayout(new BorderLayout());
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.add(new JLabel("File"));
        txtFieldFileName = new JTextField(20);
        checkBoxTree = new CheckBoxTree();
        messageWarning = new JLabel();
        pnl.add(txtFieldFileName, BorderLayout.NORTH);
        
        pnl.add(checkBoxTree, BorderLayout.CENTER);
        pnl.add(messageWarning, BorderLayout.SOUTH);
        add(pnl, BorderLayout.CENTER);
    }

    public static final String getDescription() {
        return Messages.getString("wizard.file.content");
    }

    @Override
    protected void renderingPage() {
        file = (String) getWizardData("selected_file");
        importRecord = (DatabaseRecord) getWizardData("importRecord");
        objectAlreadyInDb = false;
        messageWarning.setVisible(false);
        checkBoxTree.clear();
        
        txtFieldFileName.setText(file);
        txtFieldFileName.setEnabled(false);
        checkBoxTree.setData(importRecord.getStructuredData());
        existingObject = new ArrayList();
        existingObjectWithReference = new HashMap<>();
        existingClasses = new TreeSet<>();
        // Look up existing objects off the EDT, then mark them in the tree on the EDT
        UITools.doActionInWorkerAndEdtThread(new Runnable() {
            @Override
            public void run() {
                getExistingObjects();
            }
        }, new Runnable() {
            @Override
            public void run() {
                showExistingObjects();
            }
        }, false);
        
        
        // showExistingObjects hides the overlay only when dialog is set, so outside a Dialog
        // window the lookup runs without one.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof Dialog) {

            dialog = (Dialog) window;
            busyWindow = new BusyWindow(dialog);
            busyWindow.show(Messages.getString("please.wait.msg"));
        }
    }

    private void getExistingObjects() {

        for (Object o : importRecord.getRecords()) {
            IReferenceLibrary referenceLibrary;
            IReferenceLibrary referenceLibraryObject = null;
            // Only IReferenceLibrary records are looked up, so any other record is always treated
            // as new.
            if (o instanceof IReferenceLibrary) {
                referenceLibrary = (IReferenceLibrary) o;

                referenceLibraryObject = service.findReference(referenceLibrary);
            }
            if (referenceLibraryObject != null) {
                System.out.println("object alreay in db" + o);
                existingObject.add(o);
                existingObjectWithReference.put(o, referenceLibraryObject);
                // The translated class name is also collected, and it is later coloured and
                // unchecked along with the matching objects.
                existingClasses.add(service.getClassNameTranslated(o.getClass()));
                objectAlreadyInDb = true;
            }
        }
    }

    @Override
    public WizardPanelNavResult allowNext(String s, Map map, Wizard wizard) {

        Collection selectedObjects = checkBoxTree.getSelectedObject();
        Map<Object, IReferenceLibrary> object_to_replace = new HashMap<>();
        Collection object_to_insert = new ArrayList();
        IReferenceLibrary iReferenceLibrary;
        // A selected object with a library match goes into the replace map, keyed by the imported
        // object with the stored entry as its value; any other object is inserted. For example,
        // checking three objects of which one already exists gives one replacement and two
        // insertions.
        for (Object selectedObject : selectedObjects) {
            iReferenceLibrary = existingObjectWithReference.get(selectedObject);
            if (iReferenceLibrary == null) {

                object_to_insert.add(selectedObject);
            } else {
                object_to_replace.put(selectedObject, iReferenceLibrary);
            }
        }
        putWizardData("object_to_replace", object_to_replace);
        putWizardData("object_to_insert", object_to_insert);
        // The dialog is passed on so the result step can cover it with its own busy overlay; it
        // stays null when the page is not inside a Dialog.
        putWizardData("dialog", dialog);

        return super.allowNext(s, map, wizard);
    }

    private void showExistingObjects() {
        if (dialog != null) {
            busyWindow.hide();
        }
        putWizardData("existing_object", existingObject);
        // The class names are appended after the list has been stored, so the colouring and
        // deselection below also reach the tree entries for those names.
        existingObject.addAll(existingClasses);
        checkBoxTree.setColor(existingObject, PebColor.RED.getColor());
        // Unchecking the existing objects means that by default only new objects are imported; the
        // user must recheck an object to replace its library entry.
        checkBoxTree.setSelected(existingObject, false);
        if (objectAlreadyInDb) {
            messageWarning.setText(Messages.getString("wizard.warning.object.in.db"));
            messageWarning.setForeground(PebColor.RED_TEXT.getColor());
            messageWarning.setVisible(true);
        }
        super.renderingPage();
    }
}
