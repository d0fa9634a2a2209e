/*
 * Edits the ventilation of a space, grouped by where the air comes from: a main tab pane holds
 * sub-panes for exterior, recycled and transferred air, each with supply and/or exhaust opening
 * lists filtered by OpeningAirDirection. Two flags, supply and exhaust, control what is shown and
 * which tabs are enabled. initialize creates the panes once; updateVisibility runs from initialize
 * and from attributeChanged for the seven attributes registered in addNotify, and it rebuilds
 * everything through updateTab. updateTab calls fillSubTab, which builds new opening lists each
 * time. Which sub-tabs exist depends on the non-residential supply-only case, the RW state and
 * whether all ventilation openings are active.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.component.data.table.GuiTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ListItemEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.openingsVentilation.AlimentationOpeningList;
import com.quasara.peb.ui.swing.system.openingsVentilation.EvacuationOpeningList;
import com.quasara.peb.ui.swing.system.openingsVentilation.OpeningAirDirection;
import com.quasara.peb.ui.swing.system.openingsVentilation.TransferOpeningList;

import java.awt.Insets;

public class SpaceVentilationSOAttributeEditor extends AttributeEditor<SpaceVentilation> implements AttributeChangeListener, ListItemEditor<SpaceVentilation> {
    /**
     * fillSubTab replaces these on every call. After updateTab they refer to the lists of the last
     * sub-pane built, which is transferred air.
     */
    private AlimentationOpeningList alimentationOpenings;
    private EvacuationOpeningList evacuationOpenings;
    private TransferOpeningList transferOpenings;

    private GuiAttribute hasAlim;
    /**
     * Only supply and exhaust flags exist here; transferred air is a sub-pane rather than a flag.
     */
    private GuiAttribute hasEvac;
    private GTabbedPane tabPaneAirExt;
    private GTabbedPane tabPaneAirRecycled;
    private GTabbedPane tabPaneAirTransfered;
    private GTabbedPane mainTabPane;

    public SpaceVentilationSOAttributeEditor(SpaceVentilation v, EditorContext... contexts) {
        super(v, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {

        hasAlim = addGuiAttribute(entity, ElementAttributes.SPACE_HAS_ALIMENTATION, noUndo);
        hasEvac = addGuiAttribute(entity, ElementAttributes.SPACE_HAS_EVACUATION, noUndo);

        // Only the main pane is placed in the form; the three sub-panes appear solely as its tabs,
        // added by updateTab.
        mainTabPane = new GTabbedPane(entity);
        addGui(mainTabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);


        // The three sub-panes are created once and emptied and refilled by fillSubTab on each
        // refresh.
        tabPaneAirExt = new GTabbedPane(entity);
        tabPaneAirRecycled = new GTabbedPane(entity);
        tabPaneAirTransfered = new GTabbedPane(entity);


        labelizeAttribute();
        addFiller();
        commonValidation();
        // Must follow the creation of all four panes, because updateVisibility calls updateTab,
        // which fills them.
        updateVisibility();
    }

    /**
     * Flags are hidden before the early return, so a space that is not calculated shows neither
     * flag while its tabs are still rebuilt.
     */
    private void updateVisibility() {
        hasAlim.visible(false);
        hasEvac.visible(false);

        updateTab();

        if (!AbstractElementUtil.isEspaceCalculated(entity)) {
            return;
        }

        hasAlim.visible(true);

        if (AbstractElementUtil.isAllVentilationOpeningsActive(entity)) {
            hasEvac.visible(true);
        }

    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Beyond the flags, ventilation type and renovation type, the frame replacement and
        // functional zone attributes also trigger a rebuild, since updateTab's branches depend on
        // them through the space services.
        if (attribute == ElementAttributes.SPACE_HAS_ALIMENTATION || attribute == ElementAttributes.SPACE_HAS_EVACUATION ||
                attribute == ElementAttributes.VENTILATION_TYPE || attribute == ElementAttributes.SPACE_RENOVATION_TYPE ||
                attribute == ElementAttributes.SPACE_RENOVATION_FRAME_REPLACED_OR_ADDED ||
                attribute == ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE ||
                attribute == ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS) {
            updateVisibility();
        }
    }

    private void updateTab() {
        // Main tabs are removed first, so the sub-panes are re-added in the order exterior,
        // recycled, transferred at indices 0, 1 and 2.
        mainTabPane.removeAll();
        Boolean hasAlimAttr = entity.getAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class);
        Boolean hasEvacAttr = entity.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class);
        // In the non-residential supply-only case every sub-pane gets a supply tab only, each
        // enabled from the supply flag; the exhaust flag is not read here.
        if (entity.getSpace().getService().isNonResidentialWithOnlySupplyDebitsForNewFrame()) {
            fillSubTab(tabPaneAirExt, OpeningAirDirection.Air_Exterior, true, false);
            mainTabPane.addTab("AirExterior", tabPaneAirExt); //$NON-NLS-1$
            tabPaneAirExt.setFullyEnableAt(0, hasAlimAttr == null || hasAlimAttr);

            fillSubTab(tabPaneAirRecycled, OpeningAirDirection.Air_Recycled, true, false);
            mainTabPane.addTab("AirRecycled", tabPaneAirRecycled);
            tabPaneAirRecycled.setFullyEnableAt(0, hasAlimAttr == null || hasAlimAttr);

            fillSubTab(tabPaneAirTransfered, OpeningAirDirection.Air_Transfered, true, false);
            mainTabPane.addTab("AirTransfered", tabPaneAirTransfered);
            tabPaneAirTransfered.setFullyEnableAt(0, hasAlimAttr == null || hasAlimAttr);
        } else {
            // True for an RW entity without all openings active; then only the exterior sub-pane
            // is added, holding just a supply tab, and the exhaust flag is ignored.
            boolean onlyAlimentationTabVisible = entity.isRW() && !AbstractElementUtil.isAllVentilationOpeningsActive(entity);
            fillSubTab(tabPaneAirExt, OpeningAirDirection.Air_Exterior, true, !onlyAlimentationTabVisible);
            mainTabPane.addTab("AirExterior", tabPaneAirExt); //$NON-NLS-1$
            tabPaneAirExt.setFullyEnableAt(0, hasAlimAttr == null || hasAlimAttr);

            if (!onlyAlimentationTabVisible) {
                fillSubTab(tabPaneAirRecycled, OpeningAirDirection.Air_Recycled, true, true);
                mainTabPane.addTab("AirRecycled", tabPaneAirRecycled);

                fillSubTab(tabPaneAirTransfered, OpeningAirDirection.Air_Transfered, true, true);
                mainTabPane.addTab("AirTransfered", tabPaneAirTransfered);

                // With both supply and exhaust tabs present, index 1 in each sub-pane is exhaust.
                // When not all openings are active, exterior exhaust is disabled; for a non-human
                // space the recycled and transferred exhaust tabs are disabled, otherwise the
                // whole recycled and transferred main tabs are.
                if (!AbstractElementUtil.isAllVentilationOpeningsActive(entity)) {
                    tabPaneAirExt.setEnabledAt(1, false);
                    if (SpaceServices.isEspaceNonHumain(entity.getSpace())) {
                        tabPaneAirRecycled.setEnabledAt(1, false);
                        tabPaneAirTransfered.setEnabledAt(1, false);
                    } else {
                        mainTabPane.setEnabledAt(1, false);
                        mainTabPane.setEnabledAt(2, false);
                    }
                }
                // When all openings are active, every supply tab follows the supply flag and every
                // exhaust tab the exhaust flag, with null counting as enabled.
                if (AbstractElementUtil.isAllVentilationOpeningsActive(entity)) {
                    tabPaneAirExt.setFullyEnableAt(1, hasEvacAttr == null || hasEvacAttr);

                    tabPaneAirRecycled.setFullyEnableAt(0, hasAlimAttr == null || hasAlimAttr);
                    tabPaneAirRecycled.setFullyEnableAt(1, hasEvacAttr == null || hasEvacAttr);

                    tabPaneAirTransfered.setFullyEnableAt(0, hasAlimAttr == null || hasAlimAttr);
                    tabPaneAirTransfered.setFullyEnableAt(1, hasEvacAttr == null || hasEvacAttr);
                } else if (SpaceServices.isEspaceNonHumain(entity.getSpace())) {
                    tabPaneAirRecycled.setFullyEnableAt(0, hasAlimAttr == null || hasAlimAttr);
                    tabPaneAirTransfered.setFullyEnableAt(0, hasAlimAttr == null || hasAlimAttr);
                }
            }
        }
    }

    @Override
    public void addNotify() {
        // Registers the same seven attributes that attributeChanged checks, before
        // super.addNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_RENOVATION_FRAME_REPLACED_OR_ADDED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_HAS_ALIMENTATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_HAS_EVACUATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VENTILATION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACE_RENOVATION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
        super.addNotify();
    }

    /**
     * Empties the given pane and builds new lists for one air direction, so the lists in the
     * fields belong to the last pane filled. The supply tab is added before exhaust, so with both
     * flags supply sits at index 0 and exhaust at index 1, the indices updateTab relies on.
     */
    private void fillSubTab(GTabbedPane tabPane, OpeningAirDirection openingAirDirection, boolean alim, boolean evac) {
        tabPane.removeAll();

        EditorContextHandler.refreshContext();
        if (alim) {
            alimentationOpenings = new AlimentationOpeningList(entity.getSpaceVentilation(), null, openingAirDirection, context);
            tabPane.addTab(AlimentationOpening.class.getSimpleName() + "s", alimentationOpenings); //$NON-NLS-1$
            alimentationOpenings.updateList();
        }

        if (evac) {
            evacuationOpenings = new EvacuationOpeningList(entity.getSpaceVentilation(), null, openingAirDirection, context);
            tabPane.addTab(EvacuationOpening.class.getSimpleName() + "s", evacuationOpenings); //$NON-NLS-1$
            evacuationOpenings.updateList();
        }
    }

    @Override
    public GuiTable<SpaceVentilation> getListEditor() {
        return null;
    }

}
