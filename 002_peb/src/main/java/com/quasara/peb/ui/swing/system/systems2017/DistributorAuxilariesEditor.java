/*
 * Editor for a distributor's auxiliaries, with its name field hidden. It holds one titled form
 * listing the distributor's CirculatorPump elements, edited under this editor's context.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class DistributorAuxilariesEditor extends AttributeEditor<Distributor> {

    // PUMP ----------------------------
    private BasicForm panelDistribution;

    /**
     * Creates a new instance of DistributorAuxilariesEditor
     */
    public DistributorAuxilariesEditor(Distributor distributor, final EditorContext... contexts) {
        super(distributor, contexts);
        setNameVisible(false);

        initialize();
        commonValidation();
        addFiller();
    }

    @Override
    protected void initialize() {
        // The form gets an empty name; the visible title comes from the border message key
        // instead.
        panelDistribution = new BasicForm("");
        panelDistribution.setBorder(BorderFactory.createTitledBorder(Messages.getString("border.auxiliary.distribution")));
        // The list editor is built for CirculatorPump elements of the entity and passed this
        // editor's context.
        panelDistribution.addGui(createGuiListAttribute(entity, CirculatorPump.class, context));

        addGui(panelDistribution);
    }

}
