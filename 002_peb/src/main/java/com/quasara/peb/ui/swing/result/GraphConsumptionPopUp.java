/*
 * Opens a non-modal dialog, sized from WIDTH and HEIGHT, that shows an energy consumption chart
 * for one functional zone with a reference note under it. The constructor stores the zone and
 * calls initialize(), which builds the chart into this form, makes the form the dialog's content
 * pane, sizes and centers the dialog, then shows it. The dialog object already exists at that
 * point, since field initializers run right after super("Form").
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.report.GraphicServices;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form pour la représentation graphique de la consommation d'énergie.
 *
 */
public class GraphConsumptionPopUp extends BasicForm {

    /** Largeur de la popup */
    protected int WIDTH = 800;
    /** Hauteur de la popup */
    protected int HEIGHT = 600;
    
    protected String popupName;
    protected FunctionalZone fz;
    protected JDialog popup = new JDialog(GuiContext.instance().getMainFrame());
    
    public GraphConsumptionPopUp(FunctionalZone fz) {
        super("Form");
        this.fz = fz;
        initialize();
    }

    public void initialize() {
        popupName = Messages.getString("GraphConsumptionPopUp.Name");

        buildGraph();
        
        popup.setTitle(popupName);
        popup.setContentPane(this);
        popup.setSize(WIDTH, HEIGHT);
        UITools.centerFrame(popup);
        popup.setModal(false);
        popup.setVisible(true);
    }
    
    public void buildGraph() {
        // With a null zone, or a null chart panel, nothing is added and the dialog still opens
        // empty.
        if (fz != null)
        {
            JPanel panel = UITools.createChartPanel(GraphicServices.createConsumptionGraph(fz));
            if (panel != null)
            {
                // Weights 0.98 and 0.02 split extra height 98 to 2: of 500 spare pixels the chart
                // row gets 490 and the note row 10; the note fills only vertically.
                add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.98, GridBagConstraints.CENTER, GridBagConstraints.BOTH, nullInsets, 0, 0));
    
                JLabel jLabel = new JLabel(Messages.getString("GraphConsumption.InfoLabel.ReferenceNote"));
                add(jLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.02, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, nullInsets, 0, 0));
            }
        }
        
    }
    
}
