/*
 * Edits the ventilation of one space: three flags saying whether it has supply, transfer and
 * exhaust openings, and a tab pane holding one opening list per kind. initialize builds the three
 * lists once, then calls updateVisibility. The editor subscribes to six attributes in addNotify,
 * and when one of them changes attributeChanged runs updateVisibility again. That method hides the
 * flags, has updateTabPane rebuild the tabs from the same list objects, and shows flags again
 * according to whether the space is calculated and all openings are active. Each tab is enabled
 * from its flag, and a null flag counts as enabled.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.data.table.GuiTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ListItemEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.AlimentationOpeningList;
import com.quasara.peb.ui.swing.system.openingsVentilation.EvacuationOpeningList;
import com.quasara.peb.ui.swing.system.openingsVentilation.TransferOpeningList;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

public class SpaceVentilationAttributeEditor extends AttributeEditor<SpaceVentilation> implements AttributeChangeListener, ListItemEditor {

    /**
     * Emptied and refilled by updateTabPane on each refresh; the three opening lists it shows are
     * created once and reused.
     */
    private GTabbedPane tabPane;

    private AlimentationOpeningList alimentationOpenings;
    private EvacuationOpeningList evacuationOpenings;
    private TransferOpeningList transferOpenings;

    /**
     * Rows for the three flags; only updateVisibility changes whether they are shown.
     */
    private GuiAttribute hasAlim;
    private GuiAttribute hasTransf;
    private GuiAttribute hasEvac;

    public SpaceVentilationAttributeEditor(SpaceVentilation spaceVentilation, EditorContext... contexts) {
        super(spaceVentilation, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {

        hasAlim = addGuiAttribute(entity, ElementAttributes.SPACE_HAS_ALIMENTATION, noUndo);
        hasTransf = addGuiAttribute(entity, ElementAttributes.SPACE_HAS_TRANSFERT, noUndo);
        hasEvac = addGuiAttribute(entity, ElementAttributes.SPACE_HAS_EVACUATION, noUndo);

        // All three lists work on the same space ventilation and context, and updateTabPane
        // re-adds these same instances and refreshes them with updateList.
        alimentationOpenings = new AlimentationOpeningList(entity.getSpaceVentilation(), context);
        transferOpenings = new TransferOpeningList(entity.getSpaceVentilation(), context);
        evacuationOpenings = new EvacuationOpeningList(entity.getSpaceVentilation(), context);

        tabPane = new GTabbedPane(entity);
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);

        labelizeAttribute();
        addFiller();
        commonValidation();
        // Must run after tabPane exists, because updateVisibility calls updateTabPane, which
        // empties and fills it.
        updateVisibility();
    }

    /**
     * All three flags are hidden first, so the early return for a space that is not calculated
     * leaves them hidden while the tabs are still rebuilt.
     */
    private void updateVisibility() {
        hasAlim.visible(false);
        hasTransf.visible(false);
        hasEvac.visible(false);

        updateTabPane();

        if (!AbstractElementUtil.isEspaceCalculated(entity)) {
            return;
        }

        hasAlim.visible(true);

        if (AbstractElementUtil.isAllVentilationOpeningsActive(entity)) {
            // The transfer flag stays hidden for spaces treated as non-residential, matching the
            // transfer tab that updateTabPane disables for them.
            hasTransf.visible(!entity.getSpace().shouldBeTreatedAsNonResidentialSpace());
            hasEvac.visible(true);
        }

    }

    /**
     * Tabs are removed and re-added in order, so getTabCount() - 1 always points at the tab just
     * added: 0 for supply, 1 for transfer, 2 for exhaust. A null flag enables its tab, so an
     * unanswered flag does not block editing.
     */
    public void updateTabPane() {

        Boolean hasAlimAttr = entity.getAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class);
        Boolean hasTransfAttr = entity.getAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class);
        Boolean hasEvacAttr = entity.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class);

        tabPane.removeAll();

        tabPane.addTab(AlimentationOpening.class.getSimpleName() + "s", null, alimentationOpenings, Messages.getString("AlimentationOpenings.tooltip")); //$NON-NLS-1$
        tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, hasAlimAttr == null || hasAlimAttr);
        alimentationOpenings.updateList();

        // Transfer and exhaust tabs are added unless the entity is RW without all openings active;
        // for example isRW true and isAllVentilationOpeningsActive false leaves only the supply
        // tab.
        boolean addTransferAndEvacuationTab = !entity.isRW() || AbstractElementUtil.isAllVentilationOpeningsActive(entity);
        if (addTransferAndEvacuationTab) {

            tabPane.addTab(TransferOpening.class.getSimpleName() + "s", transferOpenings); //$NON-NLS-1$
            if (AbstractElementUtil.isAllVentilationOpeningsActive(entity)) {
                tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, hasTransfAttr == null || hasTransfAttr);
            } else {
                tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
            }
            // Checked after the enable step above, so a space treated as non-residential has its
            // transfer tab disabled even when the transfer flag is true.
            if (entity.getSpace().shouldBeTreatedAsNonResidentialSpace()) {
                tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
            }

            transferOpenings.updateList();

            tabPane.addTab(EvacuationOpening.class.getSimpleName() + "s", null, evacuationOpenings, Messages.getString("EvacuationOpenings.tooltip")); //$NON-NLS-1$
            if (AbstractElementUtil.isAllVentilationOpeningsActive(entity)) {
                tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, hasEvacAttr == null || hasEvacAttr);
            } else {
                tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
            }
            // The exhaust tab follows the same rule as transfer, minus the non-residential
            // override.
            evacuationOpenings.updateList();
        }
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Compared by identity with the same six attributes registered in addNotify; changes to
        // any other attribute are ignored.
        if (attribute == ElementAttributes.SPACE_HAS_ALIMENTATION ||
                attribute == ElementAttributes.SPACE_HAS_TRANSFERT ||
                attribute == ElementAttributes.SPACE_HAS_EVACUATION ||
                attribute == ElementAttributes.VENTILATION_TYPE ||
                attribute == ElementAttributes.SPACE_RENOVATION_TYPE ||
                attribute == ElementAttributes.VOLUME__USAGE_TYPE) {
            updateVisibility();
        }
    }

    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_HAS_ALIMENTATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_HAS_TRANSFERT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_HAS_EVACUATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VENTILATION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_RENOVATION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VOLUME__USAGE_TYPE);
        super.addNotify();
    }

    /**
     * No list editor is supplied; callers receive null.
     */
    @Override
    public GuiTable<SpaceVentilation> getListEditor() {
        return null;
    }
}
