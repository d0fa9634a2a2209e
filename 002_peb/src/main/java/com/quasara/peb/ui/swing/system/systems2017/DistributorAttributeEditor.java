/*
 * Editor for a Distributor. It shows a summary schema panel first, then the distributor-specific
 * components supplied by DistributorEditorService in the order given, and finally a tab pane
 * filled with the tabs the service supplies. The tabs are rebuilt when one of four attributes
 * changes. Every change is forwarded to the service and the schema is refreshed again.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DistributorAttributeEditor extends AttributeEditor<Distributor> implements AttributeChangeListener {

    /**
     * Rebuilt in place by updateTabVisibility each time one of the tab-related attributes changes.
     */
    private GTabbedPane tabPane;

    private DistributorEditorService distributorEditorService;

    private DistributorSummarySchema distributorSummarySchema;

    /**
     * Creates a new instance of DistributorAttributeEditor
     */
    public DistributorAttributeEditor(Distributor distributor, final EditorContext... contexts) {
        super(distributor, contexts);

        // Created before initialize, which reads this service's components and tabs; the service
        // also receives this editor.
        this.distributorEditorService = new DistributorEditorService(this.entity, this.entity.getClass(), contexts, this);
        this.distributorSummarySchema = new DistributorSummarySchema(this.entity);


        // The name field is hidden for primary distributors.
        setNameVisible(!entity.isPrimary());

        initialize();
        labelizeAttribute(this);
        commonValidation();
        addFiller();
    }

    public GTabbedPane getTabPane() {
        return tabPane;
    }

    @Override
    protected void initialize() {
        JPanel distributorSummarySchemaRootPanel = distributorSummarySchema.getDistributorSummarySchemaRootPanel();
        // Refreshed before the panel is added, and again with the same argument on each attribute
        // change.
        distributorSummarySchema.refreshSummarySchema(1024.0);
        addGui(distributorSummarySchemaRootPanel, nullInsets, CENTER, BOTH, 1.0);

        // TODO Proposer une meilleur solution pour la conservation de l'ordre actuellement : ADDGuiAttribute puis addGui puis addGuiAttribut ...


        for (JComponent component : distributorEditorService.getDistributorSpecificComponent()) {
            // Attributes go through addGuiAttribute and other components through addGui, so the
            // service's order is kept across both kinds.
            if (component instanceof GuiAttribute) {
                addGuiAttribute((GuiAttribute<?>) component);
            } else {
                addGui(component);
            }
        }


        // init Tabs
        tabPane = new GTabbedPane(this.entity);
        updateTabVisibility();

        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
    }

    /**
     * Update the visible GtabbedPanes
     */
    private void updateTabVisibility() {
        // Captures the pane before removeAll and is restored after the tabs are re-added and the
        // service has refreshed.
        GTabbedPane.TitleMemento memento = new GTabbedPane.TitleMemento(tabPane);
        tabPane.removeAll();

        for (JComponent component : distributorEditorService.getDistributorSpecificTab()) {
            tabPane.add(component);
        }

        distributorEditorService.refresh();
        memento.restore(tabPane);
    }

    @Override
    public void attributeChanged(final Object object, final Object attribute) {
        /*
         * Refresh display tabs when project parameters or distributor parameters changed
         */
        if (attribute == ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV || //
                attribute == ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL || //
                attribute == ElementAttributes.CONDUITE_CIRCULATION_PRESENTE || //
                attribute == ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION) {
            updateTabVisibility();
        }

        // Forwarded for every attribute, including those that have just rebuilt the tabs.
        distributorEditorService.attributeChanged(object, attribute);

        // Update Image parameters
        distributorSummarySchema.refreshSummarySchema(1024.0);
    }

    @Override
    public void addNotify() {
        // The base class runs first, then the service performs its own attach step.
        super.addNotify();
        distributorEditorService.addNotify();
    }
}
