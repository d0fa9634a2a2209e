/*
 * Shows a non-modal dialog for exporting a feasibility study as XML, in which the user ticks the
 * new buildings of the project that go into the export. The tree selection is copied onto each
 * building's displayInReport flag, and a DocumentElementsStatusView shows the validation state of
 * the document elements. Tree changes, calculation-end events and model version changes all
 * revalidate the status view and recompute whether the export button is enabled. Export runs in a
 * background SwingWorker and closes the dialog when done, while Cancel sets every new building
 * back to displayed. Listeners are registered in addNotify and removed in removeNotify.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.ui.swing.administrative.document.DocumentElementsStatusView;
import com.quasara.peb.ui.swing.administrative.document.DocumentFileSendManager;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.CheckBoxTree;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.WarningLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

@SuppressWarnings("serial")
public class FeasibilityStudyXmlExportEditor extends BasicForm implements ModelObserver<ModelVersion>, CalculEventListener {

	private final JDialog frame;
	CheckBoxTree checkBoxTree;
	private InfoLabel infoLabel;
	private JButton exportXml = new JButton();
	private DocumentElementsStatusView statusView;
	private DocumentElements feasabilityStudyExport;
	/**
	 * True when the project has at least one new building; without one the export button stays
	 * disabled.
	 */
	private boolean newBuildingsPresent;
	final Project project;

	public FeasibilityStudyXmlExportEditor(JDialog frame, DocumentElements feasabilityStudyExport) {
		super("");
		this.frame = frame;
		project = feasabilityStudyExport.getProject();
		this.feasabilityStudyExport = feasabilityStudyExport;
		initialize();
	}

	/**
	 * Initialize the attribute editor.
	 */
	@SuppressWarnings("unchecked")
	protected void initialize() {

		Vector<Vector> projectVector = new Vector<>();
		// The tree gets a single branch: the project as its node, followed by each new building.
		// Every new building starts flagged for the report.
		Vector<AbstractElement> buildingVector = new Vector();

		buildingVector.add(project);

		newBuildingsPresent = false;
		for (Building building : project.getBuildings()) {
			if (building.isNewBuilding()) {
				buildingVector.add(building);
				building.setDisplayInReport(true);
				newBuildingsPresent = true;
			}
		}

		projectVector.add(buildingVector);

		checkBoxTree = new CheckBoxTree();
		checkBoxTree.setBorder(BorderFactory.createTitledBorder(Messages.getString("EF.PopUp.Text.building.choice")));
		add(checkBoxTree, new GridBagConstraints(1, 1, 2, 1, 100, 80, CENTER, GridBagConstraints.BOTH, cmdInsets, 0, 0));
		checkBoxTree.clear();
		// With no new building the tree gets no data and shows only a warning.
		if (newBuildingsPresent) {
			checkBoxTree.setData(projectVector);
		} else {
			checkBoxTree.add(new WarningLabel(Messages.getString("EF.PopUp.Text.noNewBuildings")));
		}

		infoLabel = new InfoLabel("EF.PopUp.Text.info");
		add(infoLabel, new GridBagConstraints(1, 2, 2, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, cmdInsets, 0, 0));

		// These listeners read statusView when they fire; it is created further down in this
		// method.
		checkBoxTree.tree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				statusView.updateValidation();
				statusView.initialize();
			}
		});

		checkBoxTree.addPropertyChangeListener(evt -> {
			if ("selected".equals(evt.getPropertyName())) {
				// Copies the tree selection onto the report flags before revalidating, so the
				// status view checks the current selection.
				updateDisplayInReportFields();
				statusView.updateValidation();
				statusView.initialize();

			}
		});

		statusView = new DocumentElementsStatusView(feasabilityStudyExport);
		statusView.initialize();
		JScrollPane jScrollPane = new JScrollPane(statusView);
		add(jScrollPane, new GridBagConstraints(1, 3, 2, 1, 100, 80, CENTER, GridBagConstraints.BOTH, cmdInsets, 0, 0));

		UITools.setButtonForAction(exportXml, PebAction.ActionExportXml);

		exportXml.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				FeasibilityStudyXmlExportEditor.this.updateDisplayInReportFields();
				// The export runs off the event thread; done() runs back on it and closes the
				// dialog once doInBackground has finished, whatever its outcome.
				SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
					@Override
					public Void doInBackground() {
						DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
						sendDocumentFileManager.exportXml();
						return null;
					}

					@Override
					public void done() {
						FeasibilityStudyXmlExportEditor.this.frame.dispose();
					}
				};
				worker.execute();

			}
		});

		add(exportXml, new GridBagConstraints(1, 6, 1, 1, 50.0, 10, GridBagConstraints.EAST, GridBagConstraints.NONE, cmdInsets, 0, 0));
		// Initial enable state: the project needs a new building, and the freshly built status
		// view must show no error.
		exportXml.setEnabled(newBuildingsPresent && !statusView.hasError());

		JButton close_button = new JButton(Messages.getString("Cancel"));
		close_button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel puts every new building back to displayed in the report, the state
				// initialize set, and drops the tree selection.
				for (Building building : project.getBuildings()) {
					if (building.isNewBuilding()) {
						building.setDisplayInReport(true);
					}
				}
				frame.dispose();
			}

		});

		add(close_button, new GridBagConstraints(2, 6, 1, 1, 50, 10, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
	}

	/**
	 * Marks only the buildings selected in the tree as displayed in the report.
	 */
	private void updateDisplayInReportFields() {
		// Every building is cleared first, so only objects selected in the tree end up with
		// displayInReport true, and an unticked building is left out. The button state uses the
		// status view's result as it stands before callers revalidate.
		exportXml.setEnabled(newBuildingsPresent && !statusView.hasError());
		for (Building building : project.getBuildings()) {
			building.setDisplayInReport(false);
		}
		for (Object o : checkBoxTree.getSelectedObject()) {
			((Building) o).setDisplayInReport(true);
		}
	}

	public static void showPopUpXmlExportEF(DocumentElements feasabilityStudyExport) {

		final JDialog popup = new JDialog(GuiContext.instance().getMainFrame());
		FeasibilityStudyXmlExportEditor feasibilityStudyXmlExportEditor = new FeasibilityStudyXmlExportEditor(popup, feasabilityStudyExport);

		popup.setTitle(Messages.getString("ActionExportXml"));

		popup.setContentPane(feasibilityStudyXmlExportEditor);
		popup.setSize(900, 670);
		UITools.centerFrame(popup);
		// The dialog is non-modal, so setVisible returns at once and the settings after it still
		// take effect. DO_NOTHING_ON_CLOSE makes the window's close control do nothing, so the
		// dialog goes away only through Cancel or a finished export.
		popup.setModal(false);
		popup.setVisible(true);
		popup.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		popup.setResizable(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addNotify() {
		// Registers for model version and calculation events while the form is shown; removeNotify
		// undoes both so the singletons stop referencing it once it leaves the component
		// hierarchy.
		NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
		CalculEventHandler.instance().registerCalculEventListener(this);
		super.addNotify();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeAllObserver(this);
		CalculEventHandler.instance().unregisterCalculEventListener(this);
		super.removeNotify();
	}

	@Override
	public void notifyEvent(int evt) {
		// After a calculation, this applies the tree selection again and revalidates the status
		// view.
		if (evt == CALCUL_ENDED) {
			updateDisplayInReportFields();
			statusView.updateValidation();
			statusView.initialize();
			// This overrides the enable state just set by updateDisplayInReportFields. Here it
			// also depends on the calculation being up to date.
			exportXml.setEnabled(newBuildingsPresent && AbstractElementUtil.isCalculUpToDate() && !statusView.hasError());
		}
	}

	@Override
	public void updateObject(ModelVersion subject) {
		// Update enable / disable status of all linked fields
		statusView.updateValidation();
		statusView.initialize();
		// Same enable rule as after a calculation, but the report flags are left as they are.
		exportXml.setEnabled(newBuildingsPresent && AbstractElementUtil.isCalculUpToDate() && !statusView.hasError());
	}

}
