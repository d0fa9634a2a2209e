/*
 * Shows the current project in a ProjectView and keeps it in step with the model. The constructor
 * builds the view around this controller and the given model, then subscribes to Project
 * notifications, and each notification makes the whole view refresh.
 */
package com.quasara.peb.ui.swing.project;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.ui.swing.common.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectController implements Controller, ActionListener, ModelObserver<Project> {

    private static final Logger log = LogManager.getLogger(ProjectController.class);

    private final ProjectView projectView;
    private final ProjectModel projectModel;

    public ProjectController(ProjectModel projectModel) {
        this.projectModel = projectModel;
        this.projectView = new ProjectView(this, this.projectModel);
        // The view is created before registration, so a notification arriving right after
        // subscribing already has a view to refresh.
        NotificationsFacade.getInstance().addObserver(this, Project.class);
    }

    @Override
    public JComponent getUI() {
        return this.projectView;
    }

    // ActionListener
    
    @Override
    public void actionPerformed(final ActionEvent e) {
    }

    // ModelObserver
    
    @Override
    public void updateObject(final Project element) {
        // The notified element is not inspected; any Project notification triggers the same full
        // refresh.
        this.projectView.refreshDisplay();
    }
    
}
