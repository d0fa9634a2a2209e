/*
 * Titled panel that shows the information of the project currently held by the shared project
 * model. It registers itself for display requests in its constructor, and each request rebuilds
 * the child form through refreshDisplay. refreshDisplay hands the new form to setPanel, which
 * removes the previous child, so the panel holds one form at a time. With no project loaded, the
 * form is built with null and shows its no-information message.
 */
package com.quasara.peb.ui.swing.project;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.notification.RequestDisplayListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectView extends JPanel implements RequestDisplayListener {

	@SuppressWarnings("unused")
	private static final Logger log = LogManager.getLogger(ProjectView.class);

	private final ProjectController projectController;

	private final ProjectModel projectModel;

	// La boite où l'on va mettre l'objet
	private JComponent panel;

	/**
	 * Constructs a ProjectView
	 */
	public ProjectView(ProjectController projectController, ProjectModel projectModel) {
		this.projectController = projectController;
		this.projectModel = projectModel;
		// Registration comes before initialize; the first form is built by initialize itself, not
		// by a display request.
		RequestDisplayHandler.getInstance().registerRequestDisplayListener(
				this);
		initialize();
	}

	/**
	 * Initialize the component.
	 */
	private void initialize() {
		setBorder(BorderFactory.createTitledBorder(Messages
				.getString("ProjectView.BorderTitle"))); //$NON-NLS-1$
		setLayout(new GridBagLayout());

		refreshDisplay();
	}

	public void refreshDisplay() {
		
		if (projectModel.getModel().getProject() != null) {
			ProjectInformation projectInformation = projectModel.getModel().getProject().getProjectInformation();
			setPanel(new ProjectInformationView(projectInformation));
		} else {
			setPanel(new ProjectInformationView(null));
		}
		// validate lays out the newly added child so the swapped form is displayed.
		validate();
	}

	public JComponent getPanel() {
		return panel;
	}

	public void setPanel(JComponent panel) {
		// On the first call panel is null and nothing is removed; afterwards the old form is taken
		// out so only one occupies the grid cell.
		if (this.panel != null) {
			remove(this.panel);
		}
		this.panel = panel;
		// Column 0, row 2, four columns wide, weight 1 both ways and fill BOTH, so the form takes
		// all the space.
		add(this.panel, new GridBagConstraints(0, 2, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5,5), 0,0));
	}

	@Override
	public void requestDisplay(Object ae, EditorContext[] editorContexts) {
		refreshDisplay();
	}
	
}
