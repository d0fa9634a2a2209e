/*
 * Shows the K requirement of a VolumeK as a label, then a tab listing its FunctionalZone children
 * with an info message beneath the table. The message is filled with the name of the
 * ProtectedVolume that holds this VolumeK in its context.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import javax.swing.BorderFactory;

/**
 *
 * Editor for VolumeK
 */
public class VolumeKAttributeEditor extends AttributeEditor<VolumeK> {

    public VolumeKAttributeEditor(VolumeK volumeK, EditorContext... contexts) {
        super(volumeK, contexts);
        initialize();
    }

    @Override
    protected void initialize() {

        addGui(GuiAttributeFactory.createGuiLabelAttribute(entity, "exigenceK", null));

        addSpacer();

        GTabbedPane pane = new GTabbedPane(entity);

        // Unlike the other element tables in these editors, no add or remove command is requested
        // on this builder, so any such commands come from its defaults.
        AbstractElementListTable<VolumeK> pebUnitListTable = AbstractElementListTable.<VolumeK>builder()
                .element(entity)
                .childClass(FunctionalZone.class)
                .context(context)
                .insideScrollPane(true)
                .titleVisible(true)
                .preferredScrollpaneSize(100)
                .build();
        pebUnitListTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        BasicForm panel = new BasicForm("VolumeK-FZPanel");
        panel.addGui(pebUnitListTable);

        InfoLabel addFZWarning = new InfoLabel();
        // getOneContextHolder is expected to find a ProtectedVolume here; its name is passed as
        // the message argument.
        addFZWarning.setText(Messages.getString("tree.volumeK.addFunctionalZone", ((entity.getOneContextHolder(ProtectedVolume.class))).getName()));
        panel.addGui(addFZWarning);
        panel.addFiller();

        pane.addTab("FunctionalZones", ImgRes.getIcon(PEBIcon.PEBUNIT), panel);
        // The pane is added with nullInsets rather than the last-component constraints used by the
        // other editors.
        this.addGui(pane, nullInsets);

        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }
}
