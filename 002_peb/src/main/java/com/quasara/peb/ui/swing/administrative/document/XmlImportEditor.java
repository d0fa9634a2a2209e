/*
 * Shows the outcome of checking a ventilation XML file against a functional zone and lets the user
 * import it. The constructor picks the status view in one of three ways: an extension error when
 * VPVFileFilter rejects the file, a view built from a VentilationXmlDataImporter, or an error view
 * carrying whatever the importer constructor threw. initialize lays out that view above the Import
 * and Close buttons and lets showHide enable import only when the view reports no error.
 * executeImport backs up the project file, applies the importer and notifies attribute listeners.
 * showXmlImportEditor hosts the editor in a modal dialog.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.logic.external.data.VentilationXmlDataImporter;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderHandler;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.projectmgmt.ProjectStateMachine;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class XmlImportEditor extends AttributeEditor<FunctionalZone> {

	private final JDialog					frame;
	private XmlStatusView				xmlStatusView;
	private JButton						importButton;
	private VentilationXmlDataImporter	ventilationXmlDataImporter;
	private InfoLabel							importInfo;

	public XmlImportEditor(final FunctionalZone functionalZone, final File xmlFile, final JDialog frame) {
		super(functionalZone);

		this.setNameVisible(false);
		this.frame = frame;
		// On this branch ventilationXmlDataImporter stays null, so executeImport relies on the
		// import button remaining disabled.
		if (!new VPVFileFilter().accept(xmlFile)) {
			xmlStatusView = new XmlStatusView(xmlFile, new ValidationException(new ValidationError("validation.error.document.xml.extension")));
		} else {
			try {
				ventilationXmlDataImporter = new VentilationXmlDataImporter(functionalZone, xmlFile);
				xmlStatusView = new XmlStatusView(ventilationXmlDataImporter);
			} catch (Exception e) {
				xmlStatusView = new XmlStatusView(xmlFile, e);
			}
		}
		// Runs last because initialize and showHide read xmlStatusView, which every branch above
		// assigns.
		initialize();
	}

	@Override
	protected void initialize() {
		final JScrollPane jScrollPane = new JScrollPane(xmlStatusView);
		this.addGui(jScrollPane, nullInsets, CENTER, BOTH, 1.0);
		labelizeAttribute(this);

		JPanel viewPanel = new JPanel(new GridBagLayout());
		// Created before showHide runs, because showHide toggles its visibility.
		importInfo = new InfoLabel("bcca.import.has.errors");
		viewPanel.add(createImportButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
		viewPanel.add(createCancelButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));

		this.addGui(viewPanel);
		this.addGui(importInfo);
		showHide();
	}

	private JButton createImportButton() {
		importButton = new JButton();
		importButton.setText(Messages.getString("VentilationReport.import"));
		// The click runs under a wait screen; the dialog is disposed first, and then the import
		// runs.
		importButton.addActionListener(e -> UITools.doActionWithWaitScreen(null, "retrieveDocument.get.msg", () -> {
				if (frame != null) {
					frame.dispose();
				}
				executeImport();
		}, null, null));
		return importButton;
	}

	private JButton createCancelButton() {
		JButton cancelButton = new JButton();
		cancelButton.setText(Messages.getString("PebPdfViewer.Close"));
		cancelButton.addActionListener(e -> {
			if (frame != null) {
				frame.dispose();
			}
		});

		return cancelButton;
	}

	/**
	 * Starts from the disabled and hidden state, then applies exactly one outcome: import enabled
	 * when there is no error, or the info label shown when there is one.
	 */
	private void showHide() {
		importButton.setEnabled(false);
		importInfo.setVisible(false);

		if (!xmlStatusView.hasError()) {
			importButton.setEnabled(true);
		} else {
			importInfo.setVisible(true);
		}
	}

	/**
	 * The backup copy is taken before adapt, so it holds the project as it was before the import.
	 * Any Throwable, including one from the backup step, is shown through DefaultExceptionHandler
	 * rather than escaping the wait-screen task.
	 */
	private void executeImport() {
		PebProjectHolder projectHolder = ProjectStateMachine.getInstance().getPebProjectHolder();
		try {
			PebProjectHolderHandler.getInstance().copyFileBeforeXmlImport(
							projectHolder, 
							entity.getName(),
	                        "SharedProjectHolderHandler.xml.import.backup"
							);
			ventilationXmlDataImporter.adapt();
			entity.setVentilationReportImportExecuted(true);
			// The import writes the values without notifying, so the zone's editor is refreshed here.
			AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, null);
		} catch (Throwable throwable) {
			DefaultExceptionHandler.displayThrowable(Thread.currentThread(), throwable);
		}
	}

	/**
	 * The dialog is created non-modal and made modal just before setVisible, so that call blocks
	 * until the dialog is disposed. The title string "<zone> - <absolute path>" is passed through
	 * Messages.getString as a key.
	 */
	public static void showXmlImportEditor(final File xmlFile, final FunctionalZone functionalZone) {
		final JDialog frame = new JDialog(GuiContext.instance().getMainFrame(), "", false);
		final XmlImportEditor xmlImportEditor = new XmlImportEditor(functionalZone, xmlFile, frame);
		frame.setTitle(Messages.getString(functionalZone.getName() + " - " + xmlFile.getAbsolutePath()));
		frame.setContentPane(xmlImportEditor);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setSize(900, 670);
		UITools.centerFrame(frame);
		frame.setModal(true);
		frame.setVisible(true);
	}
}
