/*
 * Adds a row of three buttons to a ventilation attribute editor: create space, generate space and
 * duplicate row. They sit left-aligned in a grid bag panel followed by a stretching spacer. The
 * create and generate buttons get a confirmation title and message only when
 * shouldShowCancellationPopup holds, and the message key depends on whether the entity is
 * residential. The duplicate button is visible only on the installations hygienic ventilation
 * editor, where it copies the space of the selected table row.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.copy.Duplicator;
import com.quasara.peb.model.services.copy.SpaceDuplicator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class VentilationUtil {

    public static void addSpacesButtons(AttributeEditor form, boolean questionNeeded, AbstractElement entity) {
        Insets cmdInsets = new Insets(4, 4, 4, 4);

        // When no confirmation is needed, both the title and the message stay null, and they are
        // passed to the button setup as they are.
        boolean shouldShowCancellationPopup = shouldShowCancellationPopup(questionNeeded);
        String cancelTitle = (shouldShowCancellationPopup) ? "confirmation.addspace.title" : null; // $NON-NLS-1$

        String confirmationAddSpaceMessage = null;
        // The message key is picked even when it ends up unused, because cancelMessage drops it
        // when no confirmation applies.
        if(entity.isResidential()){
            confirmationAddSpaceMessage = "confirmation.addspace.mess.PER"; // $NON-NLS-1$
        }else{
            confirmationAddSpaceMessage = "confirmation.addspace.mess.PEN"; // $NON-NLS-1$
        }
        String cancelMessage = (shouldShowCancellationPopup) ? confirmationAddSpaceMessage : null;

        JButton addSpace = new JButton();
        JButton generateSpace = new JButton();

        UITools.setButtonForActionAndListenner(addSpace,
                                               PebAction.ActionCreateSpace,
                                               cancelTitle,
                                               cancelMessage);
        UITools.setButtonForActionAndListenner(generateSpace,
                                               PebAction.ActionGenerateSpace,
                                               cancelTitle,
                                               cancelMessage);

        JButton duplicateSpace = getDuplicateButton(form);

        // Captions are cleared after the action setup, so the buttons carry no text.
        addSpace.setText("");
        generateSpace.setText("");
        duplicateSpace.setText("");
        JPanel pnlCmds = new JPanel(new GridBagLayout());
        int curHPos = 0;
        addSpace.setMargin(new Insets(2, 2, 2, 2));
        generateSpace.setMargin(new Insets(2, 2, 2, 2));
        duplicateSpace.setMargin(new Insets(2, 2, 2, 2));

        // curHPos places the buttons in columns 0, 1 and 2 and ends at 3, which is the spacer's
        // column.
        pnlCmds.add(addSpace, new GridBagConstraints(curHPos++, 0, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(2, 5, 2, 5), 0, 0));
        pnlCmds.add(generateSpace, new GridBagConstraints(curHPos++, 0, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE,
                                                          new Insets(2, 5, 2, 5), 0, 0));
        pnlCmds.add(duplicateSpace, new GridBagConstraints(curHPos++, 0, 1, 1, 0.0, 0.0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(2, 5, 2, 5), 0, 0));

        // The spacer is the only cell with a weightx of 1.0, so it takes all extra width and the
        // buttons stay packed at the left.
        pnlCmds.add(Box.createHorizontalBox(),
                    new GridBagConstraints(curHPos, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL, cmdInsets, 0, 0));
        form.addGui(pnlCmds);
    }

    public static boolean shouldShowCancellationPopup(boolean questionNeeded) {
        // For example, a non-RW project under RBC rules from July 2017 but before 2023, with
        // questionNeeded true, gives true. questionNeeded false gives false whatever the project
        // or period.
        boolean rw = EnergyStructureModel.getInstance().getProject().isRW();
		boolean rbcPeriod = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017() &&
                VersionDependantValues.getInstance().isRegulationRBCBefore2023();
        return (rw || rbcPeriod) && questionNeeded;
    }

    private static JButton getDuplicateButton(AttributeEditor form) {
        JButton duplicateSpace = new JButton();
        UITools.setButtonForAction(duplicateSpace, PebAction.ActionDuplicateTableRow);
        // Hidden by default; only the installations hygienic ventilation editor makes it visible
        // and gives it a listener.
        duplicateSpace.setVisible(false);

        if (form instanceof InstallationsHygienicVentilationAttributeEditor) {
            duplicateSpace.setVisible(true);
            InstallationsHygienicVentilationAttributeEditor installationsHygienicVentilationAttributeEditor =
                    (InstallationsHygienicVentilationAttributeEditor)form;

            duplicateSpace.addActionListener(e -> {
                SpaceVentilation spaceVentilationSelected =
                        (SpaceVentilation)installationsHygienicVentilationAttributeEditor.getTableView().getSelectedEntity();

                // With no selected row the click does nothing. Otherwise the selected row is cast
                // to SpaceVentilation, and its space is copied through a SpaceDuplicator built on
                // the functional part's spaces handler.
                if (spaceVentilationSelected != null) {
                    InstallationsHygienicVentilation editorEntity =
                            installationsHygienicVentilationAttributeEditor.getEntity();
                    Duplicator duplicator = new SpaceDuplicator(editorEntity.getFunctionalPart().getSpacesHandler());
                    duplicator.doCopyAction(spaceVentilationSelected.getSpace(), false);
                }

            });
        }
        return duplicateSpace;
    }
}
