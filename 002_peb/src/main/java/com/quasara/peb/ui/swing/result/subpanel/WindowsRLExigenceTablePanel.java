/*
 * Builds a result panel for the window U-value requirement of the element's functional zone. The
 * constructor hides the attribute name and runs initialize, which adds the requirement icon and
 * then, unless the project's result for that requirement is NOT_APPLICABLE, adds the total window
 * area, the reference and current values and sometimes a fine line. labelizeAttribute and
 * addFiller then finish the form.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW_RL;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

/**
 * Panel spécifique pour l'affichage de l'exigence U_WINDOW_RL.
 */
public class WindowsRLExigenceTablePanel extends AttributeEditor<AbstractElement> {
    /**
     * Contructeur principal.
     *
     * @param element  l'élément.
     * @param contexts les contextes.
     */
    public WindowsRLExigenceTablePanel(AbstractElement element, EditorContext... contexts) {
        super(element, contexts);
        // The name is hidden before initialize runs, so the panel is built with the name already
        // turned off.
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        FunctionalZone fz = entity.getFunctionalZone();
        // The cast assumes that the zone's entry for Exigence.U_WINDOW_RL is a U_WINDOW_RL
        // instance; any other type throws ClassCastException here.
        U_WINDOW_RL u_window_rl = (U_WINDOW_RL) fz.getExigence(Exigence.U_WINDOW_RL);

        showExigenceInfo(fz, u_window_rl);

        labelizeAttribute();
        addFiller();
    }

    private void showExigenceInfo(FunctionalZone fz, U_WINDOW_RL u_window_rl) {
        // Icône de l'exigence
        Helper.addExigenceIcon(entity.getFunctionalZone(), Exigence.U_WINDOW_RL, this);

        // Si c'est non applicable, on ne fait rien d'autre
        ExigenceResult.RESULT result = ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure()
                .getExigenceResult(u_window_rl);
        // This early return leaves only the icon on the panel: the area, value and fine rows are
        // all skipped for a not-applicable result.
        if (result == ExigenceResult.RESULT.NOT_APPLICABLE) return;

        // Surface totale des fenêtres.
        displaySurfaceWindows(u_window_rl);

        // Valeur de référence et valeur actuelle
        Helper.addCalculationResult(u_window_rl.getReferenceValue(), u_window_rl.getCurrentValue(), Calculation.UVALUE,
                this, false);

        // En RBC avant la réglementation 2015 on n'affiche pas les amendes
        if (!fz.isRS_RBC() || !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            // On montre la ligne d'amende
            Helper.addFineInfo(fz, Exigence.U_WINDOW_RL, this);
        }
    }

    /**
     * Ajoute au panel la surface totale des fenêtres.
     */
    private void displaySurfaceWindows(U_WINDOW_RL u_window_rl) {
        // The value is formatted below with two decimals, and "?" is handed to formatDouble as the
        // fallback text.
        Double sumAwValue = u_window_rl.getSumAw();

        StringBuilder msg = new StringBuilder();
        // A nested form places the caption and the value side by side on one grid row, and is then
        // added to this panel as a single component.
        BasicForm resumePanel = new BasicForm("");

        msg.append("<html>");
        msg.append(Messages.getString("window.rl.total.surface"));
        msg.append(": ");

        // Both labels are wrapped in <html> so that JLabel renders the markup, such as the bold
        // value in the second label.
        msg.append("</html>");
        JLabel pane = new JLabel(msg.toString());
        resumePanel.addGui(pane, new GridBagConstraints(0, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST,
                GridBagConstraints.NONE, labelInsets, 0, 0));

        msg = new StringBuilder();
        msg.append("<html>");
        msg.append("<b>").append(UITools.formatDouble(sumAwValue, 2, "?")).append("</b> ");
        msg.append(Messages.getAttribUnit("AREA"));
        msg.append("</html>");
        pane = new JLabel(msg.toString());
        // The caption in column 0 has weightx 0 and keeps its preferred width, so any spare width
        // goes to this value column, whose weightx is 1.
        resumePanel.addGui(pane, new GridBagConstraints(1, 0, 1, 1, 1f, 0f, GridBagConstraints.WEST,
                GridBagConstraints.NONE, labelInsets, 0, 0));

        addGui(resumePanel);
    }

}
