/*
 * Lays out the form for a ventilation zone in one of two ways, chosen by the zone's structure view
 * mode. In MID_LONG mode, the volume and new/rebuilt protected volume attributes of the zone's
 * energetic sector reference are edited directly on this form. In any other mode, a tabbed pane
 * holds a table of the zone's EnergeticSector children. Labels, filler and validation run last,
 * after every field has been added.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

import javax.swing.BorderFactory;

public class VentilationZoneAttributeEditor extends AttributeEditor<VentilationZone> {

    public VentilationZoneAttributeEditor(VentilationZone vz, EditorContext... contexts) {
        super(vz, contexts);
        initialize();
    }
    
    @Override
    protected void initialize() {
        GTabbedPane tabPane = new GTabbedPane(entity);

        // The debug-only ventilation system tab goes into tabPane, but tabPane is added to the
        // form only in the non-MID_LONG branch, so in MID_LONG mode this tab is never shown.
        if (GlobalValues.isDebug) {
            tabPane.addTab("VentilationSystem", ImgRes.getIcon(PEBIcon.VENTILATOR), new VentilationZoneSystemsAttributeEditor(entity, context));
        }
        if (entity.getStructureViewMode() == StructureViewMode.MID_LONG) {
            // These attributes are read and written on the referenced sector, not on the zone
            // itself.
            EnergeticSector entityReference = entity.getEnergeticSectorReference();
            addGuiAttribute(entityReference, ElementAttributes.VOLUME);
            addGuiAttribute(entityReference, ElementAttributesExtend.NEW_PROTECTED_VOLUME);
            addGuiAttribute(entityReference, ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
        } else {
            addSpacer();
            AbstractElementListTable<VentilationZone> energeticSectorListTable = AbstractElementListTable.<VentilationZone>builder()
                    .element(entity)
                    .childClass(EnergeticSector.class)
                    .context(context)
                    .insideScrollPane(true)
                    .preferredScrollpaneSize(100)
                    .commandAddAvailable(true)
                    .commandRemoveAvailable(true)
                    .titleVisible(true)
                    .build();
            // The empty 5-pixel border pads the table inside its tab.
            energeticSectorListTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            tabPane.addTab("EnergeticSectors", ImgRes.getIcon(PEBIcon.ENERGETIC_SECTOR), energeticSectorListTable);
            addGui(tabPane, getGridBagConstraintsForLastComponent());
        }
        getLabelPreferredSize(this);
        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }
}
