package com.quasara.peb.ui.swing.wizard.exportdb;

import com.quasara.peb.model.libraries.ClassHolder;
import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.ui.swing.component.form.CheckBoxTree;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.JPanel;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * The Class SelectionClass.
 */
public class SelectionClass extends WizardPage {

    /** The check box tree. */
    private CheckBoxTree checkBoxTree;

    /**
     * Instantiates a new selection class.
     */
    public SelectionClass() {
	super(true);
	setLayout(new BorderLayout());
	JPanel pnl = new JPanel(new BorderLayout());
	checkBoxTree = new CheckBoxTree();
	pnl.add(checkBoxTree, BorderLayout.CENTER);
	add(pnl, BorderLayout.CENTER);
    }

    /**
     * Gets the description.
     * 
     * @return the description
     */
    public static final String getDescription() {
	return Messages.getString("wizard.file.export.content");
    }

    /**
     * Rendering page.
     */
    @Override
    protected void renderingPage() {
	// The tree is cleared and reloaded from the class structure each time the page is shown.
	checkBoxTree.clear();
	checkBoxTree.setData(LibraryImporterExporter.getStructuredClass());
	super.renderingPage();
    }

    /**
     * Allow next.
     * 
     * @param stepName
     *            the step name
     * @param map
     *            the map
     * @param wizard
     *            the wizard
     * @return the wizard panel nav result
     * @see org.netbeans.spi.wizard.WizardPage#allowNext(java.lang.String, java.util.Map,
     *      org.netbeans.spi.wizard.Wizard)
     */
    @Override
    public WizardPanelNavResult allowNext(String stepName, Map map, Wizard wizard) {
	// The tree holds ClassHolder wrappers. Only their Class objects are stored, because Result
	// passes them to exportClasses.
	Collection<ClassHolder> selectedHolder = checkBoxTree.getSelectedObject();
	Collection<Class<?>> selectedClasses = new ArrayList<Class<?>>();
	for (ClassHolder classHolder : selectedHolder) {
	    selectedClasses.add(classHolder.getClazz());
	}

	// The selection is stored on every Next. An empty list is accepted and leads to a count of 0.
	putWizardData("selected_classes", selectedClasses);
	return super.allowNext(stepName, map, wizard);
    }
}
