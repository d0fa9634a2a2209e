/*
 * Modal dialog with two one-shot maintenance actions on the project held by ProjectModel, one
 * button each. The first removes each paroi whose service reports an invalid grouped paroi, then
 * has the element group of each affected plain original recreate its duplicates. The second resets
 * roles on the project, its buildings, their functional zones and every DocumentElements in it.
 * Both change the live model directly and confirm with a message box over the parent frame.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.project.ProjectModel;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class ActionSelectionDialog extends JDialog {

    public ActionSelectionDialog(JFrame parent) {
        super(parent, "Select Action", true);
        setSize(300, 200);
        setLocationRelativeTo(parent);

        // GridLayout(0, 1) allows any number of rows in a single column, so each button gets its
        // own full-width row.
        JPanel panel = new JPanel(new GridLayout(0, 1));

        RemoveGhostParoiButton removeGhostParoiButton = new RemoveGhostParoiButton(parent);
        ReinitializeRolesButton rolesButton = new ReinitializeRolesButton(parent);

        panel.add(removeGhostParoiButton);
        panel.add(rolesButton);
        add(panel);
    }

    static class RemoveGhostParoiButton extends JButton {

        RemoveGhostParoiButton(JFrame parent) {

            super("Clear Ghost Paroi");

            this.addActionListener(e -> {
                Project project = ProjectModel.getInstance().getModel().getProject();
                List<Paroi> allElement = AbstractElementUtil.getAllElement(project, Paroi.class);
                // Originals are gathered here and refreshed only after the removal loop ends, so
                // no group is rebuilt while its other ghosts are still present.
                List<Paroi> paroisToRefresh = new ArrayList<>();
                allElement.stream().filter(paroi -> paroi.getService().isInvalidGroupedParoi())
                        .forEach(paroi -> {
                            ServicesFacade.getInstance().getCoreServices().removeParoi(paroi);
                            // The cast requires every paroi passing the filter to implement
                            // IGroupedElement.
                            Paroi originalParoi = (Paroi) ((IGroupedElement) paroi).getOriginal();
                            // Originals that are themselves grouped elements or paroi containers
                            // are skipped. Two ghosts sharing one original add it twice, so that
                            // group is rebuilt twice.
                            if (!((originalParoi instanceof IGroupedElement) || (originalParoi instanceof IParoiContainer))) {
                                paroisToRefresh.add(originalParoi);
                            }
                        });
                paroisToRefresh.forEach(paroi -> {
                    paroi.getElementGroup().recreateDuplicates();
                });
                JOptionPane.showMessageDialog(parent, "Action completed");
            });
        }
    }

    static class ReinitializeRolesButton extends JButton {

        ReinitializeRolesButton(JFrame parent) {

            super("Reinitialize Roles");

            this.addActionListener(e -> {
                Project project = ProjectModel.getInstance().getModel().getProject();
                List<Building> allBuildings = project.getBuildings();
                // Zones from all buildings are collected up front so the reset loop below walks
                // one fixed list.
                List<FunctionalZone> allFunctionalZones =
                        allBuildings.stream().flatMap(building -> building.getFunctionalZones().stream()).toList();
                List<DocumentElements> allDocumentElements = AbstractElementUtil.getAllElement(project,
                        DocumentElements.class);

                // Resets run top-down: the project, then buildings, functional zones and document
                // elements.
                project.resetRolesToExpectedForCurrentRegionAndNodeLevel();
                allBuildings.forEach(RolesContainer::resetRolesToExpectedForCurrentRegionAndNodeLevel);
                allFunctionalZones.forEach(RolesContainer::resetRolesToExpectedForCurrentRegionAndNodeLevel);
                allDocumentElements.forEach(RolesContainer::resetRolesToExpectedForCurrentRegionAndNodeLevel);

                JOptionPane.showMessageDialog(parent, "Action completed");
            });
        }
    }
}
