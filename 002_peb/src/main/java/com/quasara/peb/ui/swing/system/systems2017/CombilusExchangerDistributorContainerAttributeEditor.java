/*
 * Builds the Swing editor for a combilus exchanger and distributor container. It stacks a form of
 * exchanger-type, static-loss and storage-capacity attributes, a boolean EP-situation attribute
 * and a nested heat-exchanger editor, then adds tabs holding the heating and ECS distributor
 * editors. The EP attribute and the nested editor are shown or hidden according to
 * COMBILUS_TYPE_EXCHANGER. refreshHeatExchangerTab applies that rule once during initialize. It
 * runs again each time the change handler reports a change, after addNotify has registered this
 * editor as a listener for that attribute.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.CombilusHeatExchangerAttributeEditor;
import com.quasara.peb.util.Messages;

public class CombilusExchangerDistributorContainerAttributeEditor extends AttributeEditor<CombilusExchangerDistributorContainer>
        implements AttributeChangeListener {


    /**
     * Editor obtained from EditorFactory for the container's heat exchanger; it is visible only
     * while the exchanger type is COMBILUS_HEAT_EXCHANGER.
     */
    private CombilusHeatExchangerAttributeEditor combilusHeatExchangerAttributeEditor;

    /**
     * Boolean attribute for COMBILUS_EP_SITUATION; it is visible only while the exchanger type is
     * STORAGE_AFTER_COMBILUS.
     */
    private GuiAttribute<Boolean> combilus_EP;


    /**
     * Creates a new instance of CombilusExchangerDistributorContainerAttributeEditor
     */
    public CombilusExchangerDistributorContainerAttributeEditor(final CombilusExchangerDistributorContainer hExg, final EditorContext... contexts) {
        super(hExg, contexts);
        // Components are built and added in initialize before labelling, validation and the
        // trailing filler are applied to this editor.
        initialize();
        labelizeAttribute(this);
        commonValidation();
        addFiller();
    }

    @Override
    protected void initialize() {
        // The cast throws ClassCastException if the factory returns any other editor type for the
        // heat exchanger.
        combilusHeatExchangerAttributeEditor = (CombilusHeatExchangerAttributeEditor) EditorFactory.getEditor(entity.getCombilusHeatExchanger());

        combilus_EP = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.COMBILUS_EP_SITUATION, true);

        // The builder keeps the attributes and the two components in the order listed and returns
        // them as one inner editor, which is added as a single block.
        AttributeEditor<CombilusExchangerDistributorContainer> toReturn = InnerEditorBuilder.createEditorBuilder(entity)
                .withAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER) //
                .withAttribute(ElementAttributesExtend.STATIC_LOSS_KNOWN) //
                .withAttribute(ElementAttributesExtend.STATIC_LOSS) //
                .withAttribute(ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN) //
                .withAttribute(ElementAttributes.STORAGE_CAPACITY_HEATING) //
                .withComponent(combilus_EP) //
                .withComponent(combilusHeatExchangerAttributeEditor)//
                .getInnerEditor();

        addGui(toReturn);

        // Runs only after both fields are assigned, so the initial visibility already matches the
        // stored exchanger type; the null checks inside would otherwise skip both components.
        refreshHeatExchangerTab();

        // tabs for the heating and ECS distributors
        final GTabbedPane tabPane = new GTabbedPane();
        tabPane.addTab(Messages.getString("HeatingDistributor"), EditorFactory.getEditor(entity.getHeatingDistributor()));

        // The ECS distributor editor is wrapped in its own form, while the heating distributor
        // editor is added directly as a tab.
        final BasicForm ecsTab = new BasicForm("ecsTab");
        ecsTab.addGui(EditorFactory.getEditor(entity.getEcsDistributor()));
        tabPane.addTab(Messages.getString("ECSDistributorLoop"), ecsTab);
        addGui(tabPane);

    }

    private void refreshHeatExchangerTab() {
        if (combilus_EP != null) {
            // Hidden first, so a null or any other exchanger type leaves the EP attribute hidden.
            combilus_EP.visible(false);

            final ElementAttributes exchangerType = entity.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class);
            if (exchangerType != null) {
                if (exchangerType == ElementAttributes.STORAGE_AFTER_COMBILUS) {
                    combilus_EP.visible(true);
                }
            }
        }
        if (combilusHeatExchangerAttributeEditor != null) {
            // For example, COMBILUS_HEAT_EXCHANGER shows this editor and hides the EP attribute,
            // STORAGE_AFTER_COMBILUS shows the EP attribute and hides this editor, and null hides
            // both.
            final ElementAttributes exchangerType = entity.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class);

            if (exchangerType != null) {
                if (exchangerType == ElementAttributes.COMBILUS_HEAT_EXCHANGER) {
                    combilusHeatExchangerAttributeEditor.visible(true);
                } else {
                    combilusHeatExchangerAttributeEditor.visible(false);
                }
            } else {
                combilusHeatExchangerAttributeEditor.visible(false);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.quasara.peb.model.notification.AttributeChangeListener#attributeChanged(java.lang.Object, java.lang.Object)
     */
    @Override
    public void attributeChanged(final Object object, final Object attribute) {
        // The arguments are ignored; both visibilities are recomputed from the current exchanger
        // type.
        refreshHeatExchangerTab();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.JComponent#addNotify()
     */
    @Override
    public void addNotify() {
        // Registers for COMBILUS_TYPE_EXCHANGER changes before the base class handles being
        // attached to a parent.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.COMBILUS_TYPE_EXCHANGER);
        super.addNotify();
    }
}
