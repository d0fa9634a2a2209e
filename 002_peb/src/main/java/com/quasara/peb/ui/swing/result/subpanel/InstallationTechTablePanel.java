/*
 * Shows the counter-type requirements of a functional zone as a fixed, unsortable table with a
 * fine note beneath. When the zone has a TOTAL technical-systems derogation that is not refused,
 * it shows the derogation notice instead of the table. The constructor clears the form and builds
 * its content once; elements that are not functional zones leave the panel empty.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.exigences.tableadapter.IExigencesAdapter;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class InstallationTechTablePanel extends BasicForm {

    //Les données
    private AbstractElement abstractElement;

    //Tableau
    private GuiTableView table;

    /**
     * The content is built once here; nothing rebuilds it when the element changes afterwards.
     */
    public InstallationTechTablePanel(AbstractElement abstractElement) {
        super("");
        this.abstractElement = abstractElement;
        this.removeAll();
        intitial();
    }


    /**
     * A TOTAL derogation that is neither REFUSED nor ACCEPTED nor PENDING replaces the table, yet
     * Helper.addDerogationInfo adds nothing for it, so the panel stays empty.
     */
    public void intitial() {

        if (abstractElement instanceof FunctionalZone) {

            FunctionalZone functionalZone = (FunctionalZone) abstractElement;
            Derogation derogation = functionalZone.getDerogation(Exigence.TECHNICAL_SYSTEMS);

            if (derogation != null
                    && derogation.getDerogationType() == Derogation.DerogationType.TOTAL
                    && derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
                Helper.addDerogationInfo(derogation, this);
            } else {
                constructExigencesTable(functionalZone);
            }
        }
    }

    /**
     * Builds the table from the filtered counter requirements with sorting and column reordering
     * turned off, then places it in row 0 and the italic fine note in row 1. showlist is called
     * both before and after the table is added to the panel, and the first two columns get fixed
     * widths of 322 and 22.
     */
    public void constructExigencesTable(FunctionalZone functionalZone) {
        table = GuiTableListFactory.guiTableViewBuilder(new IExigencesAdapter(true), getInstallationTechExigences(functionalZone))
                .sortable(false)
                .reorderable(false)
                .build();
        table.setAutoscrolls(false);
        table.showlist();
        add(table, new GridBagConstraints(0, 0, 1, 1,
                0.5, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0, 0));

        table.showlist();

        this.setBorder(BorderFactory.createTitledBorder(""));

        table.setColumnWidth(322, 0);
        table.setColumnWidth(22, 1);

        JLabel info = Helper.addFineMessage(Messages.getString("exigence.fine.msgRBC"));
        add(info, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }


    /**
     * Keeps only the five counter requirement types, in the zone's own order; all other types fall
     * through the switch, and a zone without counters yields an empty list.
     */
    private List<IExigence> getInstallationTechExigences(FunctionalZone functionalZone) {
        List<IExigence> exigences = new ArrayList<>();
        for (IExigence exigence : functionalZone.getExigences()) {
            switch (exigence.getType()) {
                case COUNTER_SOLAR:
                case COUNTER_ELECTRICAL_CONSO:
                case COUNTER_GAZ_CONSO:
                case COUNTER_ECS_CONSO:
                case COUNTER_HEATING_WATER_CONSO:
                    exigences.add(exigence);
                    break;
            }
        }
        return exigences;
    }
}
