/*
 * Builds the editing form for a ConstructiveNodesV2 entity. The form holds a read-only table of
 * functional zones and, for non-VL entities, a justification document editor. For Flemish common
 * areas it adds an info label, and it ends with a tabbed pane whose linear and punctual tabs each
 * pair a default list with a computed list. Duplicating a row in any of the four lists goes
 * through customActionDuplication, which first asks which connections to copy when the node has
 * functional parts. Once addNotify runs, changes to three calculation attributes refresh all four
 * lists, and a calculation-type change also shows or hides the tabs. highLightGuiAttribute tries
 * the base form first and then the four lists in a fixed order.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.copy.Duplicator;
import com.quasara.peb.model.services.copy.DuplicatorFactory;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.BuildingFunctionalZoneConstructiveNodeV2TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.ComputedLinearConstructiveNodeV2TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.ComputedPunctualConstructiveNodeV2TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.DefaultLinearConstructiveNodeV2TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.DefaultPunctualConstructiveNodeV2TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JOptionPane;

public class ConstructiveNodeV2AttributeEditor extends AttributeEditor<ConstructiveNodesV2>implements AttributeChangeListener {

    /**
     * Created from the entity in the constructor, before initialize, because every list builder
     * uses it as its data source and DuplicatorFactory receives it when copying a node.
     */
    ConstructiveNodeV2Services constructiveNodesService;
    private GTabbedPane tabbedPane;


    /**
     * Caps the visible rows of each of the four node lists; the same value is passed to every
     * maxShownRows call.
     */
    private static int NUMBER_OF_DISPLAYED_ROWS = 6;

    /**
     * The four node-list fields are null until initialize builds them; attributeChanged and
     * highLightGuiAttribute dereference all four without a null check.
     */
    private GuiListAttribute<ConstructiveNodeV2Services, LinearConstructiveNode> linearConstructiveNodesList;
    private GuiListAttribute<ConstructiveNodeV2Services, LinearConstructiveNode> computedLinearConstructiveNodesList;
    private GuiListAttribute<ConstructiveNodeV2Services, PunctualConstructiveNode> punctualConstructiveNodeList;
    private GuiListAttribute<ConstructiveNodeV2Services, PunctualConstructiveNode> computedPunctualConstructiveNodeList;


    public ConstructiveNodeV2AttributeEditor(ConstructiveNodesV2 constructiveNodesV2, EditorContext... contexts) {
        super(constructiveNodesV2, contexts);

        // Must be assigned before initialize() on the next lines, since the builders called from
        // it read this field.
        constructiveNodesService = ConstructiveNodeV2Services.create(constructiveNodesV2);

        // The name field is shown only when building justification applies to the entity.
        setNameVisible(entity.isBuildingJustificationApplicable());
        initialize();
    }


    /**
     * Order matters: createConstructiveNodesPanel creates tabbedPane, which updateTabVisibility
     * then dereferences, and the filler is added last, after every other component.
     */
    @Override
    protected void initialize() {
        createConstructiveNodesPanel();
        commonValidation();
        updateTabVisibility();
        addFiller();
    }


    private void createConstructiveNodesPanel() {

        final var constructiveNodesPanel = new BasicForm("ConstructiveNodes", Messages.getString("ConstructiveNodes"));
        addGui(constructiveNodesPanel);

        InfoLabel lblWarningB = new InfoLabel("ConstructiveNodes.optionB.warning");
        lblWarningB.setVisible(false);

        InfoLabel lblWarningC = new InfoLabel("ConstructiveNodes.optionC.warning");
        lblWarningC.setVisible(false);


        // Functional zone table: rows cannot be selected, edited, added or removed.
        // Double-clicking opens the clicked ConstructiveNodesV2 in its own editor, with a new
        // EditorContext chained to this editor's context.
        GuiListAttribute<ConstructiveNodeV2Services, ConstructiveNodesV2> functionalZoneList = guiListAttributeBuilder(
                constructiveNodesService, ConstructiveNodesV2.class)
                .fieldName("BuildingConcernedByConstructiveNodeV2FunctionalZone")
                .columnControlVisible(false)
                .contexts(context)
                .borderTitle(Messages.getString("FunctionalZones"))
                .multiLineToolTip(true)
                .preferredScrollpaneSize(150)
                .rowSelectionAllowed(false)
                .doubleClickCommand(new TableClickCommand() {
                    @Override
                    public void execute(Object selectedObject) {
                        // The pattern match skips any other row object, including null, so a
                        // double-click on such a row does nothing.
                        if (selectedObject instanceof ConstructiveNodesV2 constructiveNodesV2) {
                            GuiContext.instance().getEnergyEventHandler().requestDisplay(constructiveNodesV2, new EditorContext(constructiveNodesV2, context));
                        }
                    }
                })
                .simpleClickEdit(false)
                .editorDisplayed(false)
                .adapter(new BuildingFunctionalZoneConstructiveNodeV2TableAdapter(entity, this, true))
                .additionAllowed(false)
                .removeAllowed(false)
                .build();

        constructiveNodesPanel.addGui(functionalZoneList);

        // The justification document editor is added only when isVL() returns false.
        if (!entity.isVL()) {
            constructiveNodesPanel.addGui(new JustificationDocumentEditor(entity, context));
        }

        createRedundancyMessage(constructiveNodesPanel);

        // The pane must exist before the two tab-building calls below, which add their tabs to it.
        tabbedPane = new GTabbedPane();
        constructiveNodesPanel.addGui(tabbedPane, nullInsets);

        createLinearConstructiveNodeTab();

        createPunctualConstructiveNodeTab();

    }

    private void createLinearConstructiveNodeTab() {


        // A single duplication callback serves both linear lists, so default and computed rows are
        // copied the same way.
        Consumer<Object> action = (selectedNode) -> customActionDuplication(selectedNode);

        DefaultLinearConstructiveNodeV2TableAdapter defaultLinearAdapter = new DefaultLinearConstructiveNodeV2TableAdapter(entity, this, true);

        linearConstructiveNodesList = guiListAttributeBuilder(constructiveNodesService, LinearConstructiveNode.class)
                .fieldName("defaultLinearConstructiveNode")
                .columnControlVisible(false)
                .contexts(context)
                .multiLineToolTip(true)
                .preferredScrollpaneSize(150)
                .maxShownRows(NUMBER_OF_DISPLAYED_ROWS)
                .editorDisplayed(false)
                .adapter(defaultLinearAdapter)
                .borderTitle(Messages.getString("defaultLinearConstructiveNode"))
                .customDuplicateAction(action)
                .build();


        // Computed Linear
        ComputedLinearConstructiveNodeV2TableAdapter computedLinearAdapter = new ComputedLinearConstructiveNodeV2TableAdapter(entity, this, true);

        computedLinearConstructiveNodesList = guiListAttributeBuilder(constructiveNodesService, LinearConstructiveNode.class)
                .fieldName("computedLinearConstructiveNode")
                .columnControlVisible(false)
                .contexts(context)
                .multiLineToolTip(true)
                .preferredScrollpaneSize(150)
                .maxShownRows(NUMBER_OF_DISPLAYED_ROWS)
                .editorDisplayed(false)
                .adapter(computedLinearAdapter)
                .borderTitle(Messages.getString("NumericLinearConstructiveNodes"))
                .customDuplicateAction(action)
                .build();



        // This label is added only to the linear tab, below the two linear lists; the punctual tab
        // has no counterpart.
        InformationLabel informationLabel = new InformationLabel("cn.info.psilimit.bigger.than.psi");

        // AttributeEditor with GUIs (linearConstructiveNodesList, computedLinearConstructiveNodesList)
        var linearPane = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withGui(linearConstructiveNodesList)
                .withGui(computedLinearConstructiveNodesList)
                .withComponent(informationLabel)
                .getInnerEditor();

        tabbedPane.addTab("ConstructiveNodes.optionA.LinearCN", linearPane);

    }


    /**
     * Returns true only for an AbstractConstructiveNode whose actual functional-part list is
     * non-empty; any other object, including null, yields false.
     */
    private boolean askConnectionSelection(Object selectedNode) {
        if (selectedNode instanceof AbstractConstructiveNode node) {
            List<FunctionalPart> actualFunctionalParts = node.getActualFunctionalParts();
            return !actualFunctionalParts.isEmpty();
        }
        return false;
    }

    /**
     * Picks a Duplicator by the node's runtime class. If the node has functional parts, a modal
     * OK/Cancel dialog lets the user choose connections, and only OK copies; Cancel or closing the
     * dialog copies nothing. A node without functional parts is copied at once, and any non-node
     * selection is ignored.
     */
    public void customActionDuplication(Object selectedNode) {
        if (selectedNode instanceof AbstractConstructiveNode node) {
            Duplicator duplicator = DuplicatorFactory.getDuplicator(node.getClass(), constructiveNodesService);
            if (askConnectionSelection(node)) {
                SelectionConnexionsConstructiveNodeCopyComponent component = new SelectionConnexionsConstructiveNodeCopyComponent(node);
                int result = JOptionPane.showConfirmDialog(
                        GuiContext.instance().getMainFrame(),
                        component,
                        Messages.getString("copyPaste.constructive.node.dialog.title"),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE
                );
                if (result == JOptionPane.OK_OPTION) {
                    // Runs before doCopyAction so the duplicator already holds the links chosen in
                    // the dialog when it copies.
                    component.setInitializeLink(duplicator);
                    duplicator.doCopyAction(node);
                }
            } else {
                duplicator.doCopyAction(node);
            }
        }
    }


    /**
     * Builds the punctual tab the same way as the linear one, with default and computed lists
     * sharing one duplication callback, but adds no information label.
     */
    private void createPunctualConstructiveNodeTab() {

        Consumer<Object> action = (selectedNode) -> customActionDuplication(selectedNode);

        // Punctual Node defaults
        punctualConstructiveNodeList = guiListAttributeBuilder(constructiveNodesService, PunctualConstructiveNode.class)
                .fieldName("defaultPunctualConstructiveNode")
                .columnControlVisible(false)
                .contexts(context)
                .multiLineToolTip(true)
                .preferredScrollpaneSize(150)
                .maxShownRows(NUMBER_OF_DISPLAYED_ROWS)
                .editorDisplayed(false)
                .adapter(new DefaultPunctualConstructiveNodeV2TableAdapter(entity, this, true))
                .borderTitle(Messages.getString("defaultPunctualConstructiveNode"))
                .customDuplicateAction(action)
                .build();

        computedPunctualConstructiveNodeList = guiListAttributeBuilder(constructiveNodesService, PunctualConstructiveNode.class)
                .fieldName("computedPunctualConstructiveNode")
                .columnControlVisible(false)
                .contexts(context)
                .multiLineToolTip(true)
                .preferredScrollpaneSize(150)
                .maxShownRows(NUMBER_OF_DISPLAYED_ROWS)
                .editorDisplayed(false)
                .adapter(new ComputedPunctualConstructiveNodeV2TableAdapter(entity, this, true))
                .borderTitle(Messages.getString("NumericPunctualConstructiveNodes"))
                .customDuplicateAction(action)
                .build();

        // AttributeEditor with GUIs (punctualConstructiveNodeList, computedPunctualConstructiveNodeList)
        var punctualPane = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withGui(punctualConstructiveNodeList)
                .withGui(computedPunctualConstructiveNodeList)
                .getInnerEditor();

        tabbedPane.addTab("ConstructiveNodes.optionA.PunctualCN", punctualPane);

    }


    @Override
    public void addNotify() {
        // Listens for the link type, calculation application and calculation type, each routed to
        // attributeChanged; the superclass addNotify runs after the registrations.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CN_LINK_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.CN_CALCULATION_APPLICATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CN_CALCULATION_TYPE);

        super.addNotify();
    }


    /**
     * Hides the tabs when the functional zone uses the forfait calculation type.
     */
    public void updateTabVisibility() {
        // When the entity has no functional zone, the tab pane keeps its current visibility.
        FunctionalZone fz = entity.getFunctionalZone();
        if (fz != null) {
            // Uses reference comparison: the tabs are hidden exactly when the zone's calculation
            // type is the forfait constant, and shown for any other value, including null.
            tabbedPane.setVisible(fz.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE) != ElementAttributes.CN_CALCULATION_FORFAIT);

        }
    }


    @Override
    public void attributeChanged(Object object, Object attribute) {
        // The cast assumes the notifier of this attribute is a FunctionalZone; its constructive
        // nodes then push the calculation application to sibling nodes in the same building.
        if (attribute == ElementAttributesExtend.CN_CALCULATION_APPLICATION) {
            ((FunctionalZone) object).getConstructiveNodesV2().propagateCalculationApplicationToSiblingInSameBuilding();
        }
        if (attribute == ElementAttributes.CN_CALCULATION_TYPE) {
            updateTabVisibility();
        }
        // Every notified change, whichever of the three attributes fired, reloads all four lists.
        linearConstructiveNodesList.updateList();
        computedLinearConstructiveNodesList.updateList();
        punctualConstructiveNodeList.updateList();
        computedPunctualConstructiveNodeList.updateList();
    }

    private void createRedundancyMessage(final BasicForm panel) {
        // Assumes the context has a FunctionalZone parent; getRegion is called on the result
        // without a null check.
        FunctionalZone functionalZone = context.getContextParent(FunctionalZone.class);

        if ((functionalZone.getRegion() == ElementAttributes.VLAANDEREN) && functionalZone.isCommonAreas()) {
            final InfoLabel lbl = new InfoLabel("ConstructiveNodes.InfoMsg");
            panel.addGui(lbl);
        }
    }


    /**
     * Returns false when the element is not in the list (indexOf gives -1). Otherwise it
     * highlights only that row, scrolls it into view and repaints. For example, an element at
     * index 3 becomes the single highlighted row.
     */
    private boolean highlightAndScroll(GuiListAttribute<ConstructiveNodeV2Services, ? extends AbstractConstructiveNode> list, IElement element) {
        int rowIndex = list.indexOf(element);
        if (rowIndex != -1) {
            ObjectListTable<ConstructiveNodeV2Services, ? extends AbstractConstructiveNode> table = list.getTable();

            table.setHighLightRow(List.of(rowIndex));
            table.scrollRowToVisible(rowIndex);
            table.repaint();

            return true;
        }
        return false;
    }

    @Override
    public boolean highLightGuiAttribute(IElement element, String attributeName) {
        // The first match wins, so an element is highlighted in the base form or in at most one of
        // the four lists, checked in this order.
        if (super.highLightGuiAttribute(element, attributeName)) {
            return true;
        }

        if (highlightAndScroll(linearConstructiveNodesList, element)) {
            return true;
        }

        if (highlightAndScroll(computedLinearConstructiveNodesList, element)) {
            return true;
        }

        if (highlightAndScroll(punctualConstructiveNodeList, element)) {
            return true;
        }

        if (highlightAndScroll(computedPunctualConstructiveNodeList, element)) {
            return true;
        }
        return false;
    }
}
