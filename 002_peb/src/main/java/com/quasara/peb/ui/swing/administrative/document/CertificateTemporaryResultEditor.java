/*
 * Shows the requirements table for the document's element. When that element is a functional zone,
 * it also shows a list of calculation results beneath the table. The list starts with a level
 * value computed from the zone's volume K, followed by four fixed calculations for the zone, in
 * order: FZ_AT, LEVEL_VALEUR_Um_FZ, E_CHAR and E_CHAR_SURFACE. Any other element type gets only
 * the table.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.result.CalculationResultListView;
import com.quasara.peb.ui.swing.result.subpanel.Exigence_TablePanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class CertificateTemporaryResultEditor extends AttributeEditor<DocumentElements>
{


    public CertificateTemporaryResultEditor(DocumentElements document, EditorContext... context)
    {
        super(document, context);
        setNameVisible(false);
        initialize();
    }

    /**
     * Called once from the constructor; it only appends components.
     */
    @Override
    public void initialize()
    {
        addGui(new Exigence_TablePanel(entity.getAbstractElement()));

        List<Calculation> calculationList = new ArrayList<>();
        List<CalculationResult> calculationResultList = new ArrayList<>();
        if (entity.getAbstractElement() instanceof FunctionalZone)
        {
            FunctionalZone fz = (FunctionalZone) entity.getAbstractElement();
            // This first result is built from the zone's volume K rather than from the zone
            // itself, which is why it is added separately before the loop.
            calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.LEVEL_VALUE, fz.getVolumeK()));

            calculationList.add(Calculation.FZ_AT);
            calculationList.add(Calculation.LEVEL_VALEUR_Um_FZ);
            calculationList.add(Calculation.E_CHAR);
            calculationList.add(Calculation.E_CHAR_SURFACE);

            for (Calculation calculation : calculationList)
            {
                calculationResultList.add(ReportServices.getInstance().createCalculationResult(calculation, fz));
            }

            // Using getComponentCount() as the row places the list just below the table, and the
            // weights of 1 let it fill the remaining space.
            add(new CalculationResultListView(calculationResultList), new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
    }
}
