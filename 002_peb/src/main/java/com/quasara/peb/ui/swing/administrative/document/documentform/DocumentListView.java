/*
 * Shows a titled panel with an information label above a scrollable grid of the documents that
 * DocumentListModel holds for one abstract element. initialize clears the form and lays out the
 * fixed parts, then calls refreshDisplay to build the grid. refreshDisplay runs again on every
 * notified ProjectInformation change and replaces the grid with one built from the model's current
 * list. The listener is registered in addNotify and removed in clearReferences.
 */
package com.quasara.peb.ui.swing.administrative.document.documentform;

import com.quasara.peb.model.administrative.document.DocumentListModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * View for the document list of an abstract element.
 * 
 */
public class DocumentListView extends BasicForm implements AttributeChangeListener {
	/**
	 * Model
	 */
	EnergyStructureModel model = EnergyStructureModel.getInstance();

	/**
	 * Graphic component panel
	 */
	private JComponent panel;

	/**
	 * Abstract element.
	 */
	private AbstractElement abstractElement;

	/**
	 * Constructor
	 */
	public DocumentListView(final AbstractElement abstractElement) {
		// The element's name becomes the form name, so abstractElement must not be null here.
		super(abstractElement.getName());
		this.abstractElement = abstractElement;
		initialize();
	}

	/**
	 * Initialize main panel
	 */
	public void initialize() {
		// Clear panel
		this.removeAll();

		// Panel title
		this.setBorder(BorderFactory.createTitledBorder(Messages.getString("DocumentsView.BorderTitle")));
		this.addGui(new InformationLabel("document.list.info"));

		// Initialize GUI
		refreshDisplay();
	}

	/**
	 * Refresh GUI content
	 */
	public void refreshDisplay() {
		// On the first call panel is still null; later calls remove the old grid so only one grid
		// stays at row 1.
		if (panel != null) {
			this.remove(panel);
		}
		// Documents view panel
		panel = new JScrollPane(new DocumentListGrid(DocumentListModel.getInstance().getDocumentElementList(
				abstractElement), abstractElement));
		// The grid spans two columns with weights of 1.0 so it takes the spare space. If the model
		// returns a null list, DocumentListGrid shows no table, only its empty editor panel.
		addGui(panel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Add notify component
	 */
	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
		super.addNotify();
	}

	/**
	 * Remove notify component
	 */
	@Override
	public void removeNotify() {
		super.removeNotify();
	}

	/**
	 * Clear component references
	 */
	@Override
	public void clearReferences() {
		super.clearReferences();
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.quasara.peb.model.notification.AttributeChangeListener#attributeChanged
	 * (java.lang.Object, java.lang.Object)
	 */
	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		refreshDisplay();
	}

}
