/*
 * Attribute editor for a linear constructive node. initialize builds every field once, in a fixed
 * order, headed either by a database toolbar or by a library header. updateAttribVisibility then
 * shows or hides fields according to the psi calculation type and node type. It runs again
 * whenever the calculation-type field changes and whenever a CN_NODE_TYPE change is reported to
 * the listener registered in addNotify. The segment list takes one of two forms depending on
 * whether MC2021 rules apply; in the MC2021 form, adding a segment opens an energetic-sector
 * selection dialog.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.ui.swing.action.ExecuteOnObjectCommand;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.CombinedConstructiveNodeComponentTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.LinearConstructiveNodeSegmentMC2021TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.EnergeticSectorSelectionDialog;
import com.quasara.peb.ui.swing.elementattribute.editor.EnergeticSectorSelectionDialogFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

import javax.swing.BorderFactory;

public class LinearConstructiveNodeAttributeEditor
  extends ConstructiveNodeAttributeEditor<LinearConstructiveNode>
  implements AttributeChangeListener
{
  private GuiAttribute psi;
  private GuiAttribute psiCalcType;
  private IGuiChoiceAttribute nodeType;
  private GuiAttribute linkType;
  private GuiAttribute numberVK;
  private JustificationDocumentEditor justificationEditor;
  private IElement constructiveNodeHolder;
  private GuiAttribute psi_lim;
  private GuiListAttribute<LinearConstructiveNode, LinearConstructiveNodeSegment> segmentList;
  private GuiListAttribute combinedConstructiveComponentListDefaultMethod;
  private GuiListAttribute combinedConstructiveComponentListNumericMethod;
  private EnergeticSectorSelectionDialog energeticSectorSelectionDialog;
  /**
   * Shown only for the default calculation type when the node is used for option B.
   */
  private InfoLabel defaultCalcLabel = new InfoLabel("node.calculation.must.be.detailed");

  public LinearConstructiveNodeAttributeEditor(LinearConstructiveNode cn, EditorContext... editorContexts)
  {
    super(cn, editorContexts);
    initialize();
  }

  @Override
  protected void initialize()
  {
    if (!context.isLibraryDefinition())
    {
      // get the holder of the node from the parent context
      constructiveNodeHolder = //
        (IElement) context.getContextParent(context.getParentContext().getClass());

      // add db buttons
      DbToolbarConstructiveNode dbToolbarPanel = new DbToolbarConstructiveNode<>(this, entity, context);
      // This editor adds the base DbToolbarConstructiveNode, not the V2 variant.
      addGui(dbToolbarPanel);
    }
    else
    {
      // In a library definition a header view with zero insets replaces the database toolbar.
      addGui(new LibraryElementHeaderView(entity, true, new Insets(0, 0, 0, 0)), labelInsets);
    }

    // Each value change of the calculation type reruns the visibility rules.
    psiCalcType = addGuiAttribute(ElementAttributes.CN_PSI_CALCULATION_TYPE);
    psiCalcType.addListener(new ValueChangeListener()
    {
      @Override
      public void somethingChange(GuiAttribute gui)
      {
        updateAttribVisibility();
      }
    });

    addGui(defaultCalcLabel);

    psi = addGuiAttribute(entity, ElementAttributes.PSI, noUndo);

    // build & add the node type
    nodeType = guiChoiceAttributeBuilder(entity, ElementAttributes.CN_NODE_TYPE).noUndo(noUndo).build();
    addGui(nodeType);

    // build & add the combined node list
    combinedConstructiveComponentListDefaultMethod = getCombinedConstructiveComponentList(true);
    combinedConstructiveComponentListNumericMethod = getCombinedConstructiveComponentList(false);
    addGui(combinedConstructiveComponentListDefaultMethod);
    addGui(combinedConstructiveComponentListNumericMethod);

    // build & add the psi limit
    psi_lim = addGuiAttribute(entity, ElementAttributes.CN_PSI_LIM, noUndo);

    // build & add the linked node type
    linkType = addGuiAttribute(entity, ElementAttributes.CN_LINK_TYPE, noUndo);

    // build & add the K volume number
    numberVK = addGuiAttribute(entity, ElementAttributes.CN_VOLUME_K_NUMBER);

    // The justification editor is bound to the PSI attribute only.
    justificationEditor = new JustificationDocumentEditor(entity, new IElementAttributes[] {
      ElementAttributes.PSI, }, context);
    addGui(justificationEditor);

    // Before MC2021, segments use a plain list; afterwards constructListMC2021 adds a sector
    // selection command and a titled border.
    if (!(ConstructiveNodeServices.isConstructiveNodeAfterMC2021()))
    {
      segmentList = guiListAttributeBuilder(entity, LinearConstructiveNodeSegment.class)
        .contexts(context).columnControlVisible(false).multiLineToolTip(true).build();
    }
    else
    {
      segmentList = constructListMC2021();
    }

    // By this point every field that updateAttribVisibility dereferences is assigned; among them
    // only segmentList is null-checked, in hideInLibrary.
    addGui(segmentList);

    // set attribute visibility
    updateAttribVisibility();

    labelizeAttribute();
    addFiller();

    commonValidation();
  }

  private GuiListAttribute getCombinedConstructiveComponentList(boolean defaultMethod)
  {
    return getCombinedConstructiveComponentList(entity, defaultMethod, context);
  }

  /**
   * Static so other editors can build the same list for any constructive node; defaultMethod
   * selects the adapter mode, and rows can be added, removed and edited with a single click
   * without an embedded editor.
   */
  public static GuiListAttribute getCombinedConstructiveComponentList(AbstractConstructiveNode entity, //
    boolean defaultMethod, EditorContext context)
  {
    CombinedConstructiveNodeComponentTableAdapter adapter = new CombinedConstructiveNodeComponentTableAdapter(
      defaultMethod);

    return GuiListAttribute.<AbstractConstructiveNode, CombinedConstructiveNodeComponent>builder() //
      .object(entity) //
      .elementClass(CombinedConstructiveNodeComponent.class) //
      .simpleClickEdit(true) //
      .editorDisplayed(false) //
      .additionAllowed(true) //
      .removeAllowed(true) //
      .adapter(adapter) //
      .contexts(context) //
      .skipSelectionOnUpdate(true) //
      .build();
  }

  @Override
  protected void updateAttribVisibility()
  {
    // Both lists and the label are hidden and the justification attributes cleared first, so each
    // branch below only re-enables what it needs. If the calculation type matches neither branch,
    // only this reset applies, and the other fields keep their previous visibility.
    combinedConstructiveComponentListDefaultMethod.visible(false);
    combinedConstructiveComponentListNumericMethod.visible(false);
    defaultCalcLabel.setVisible(false);

    justificationEditor.clearAttributes();

    ElementAttributes nodeTypeValue = //
      entity.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class);

    IElementAttributes calcType = //
      (IElementAttributes) entity.getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE,
        ElementAttributes.class);

    // Numeric: psi is shown, and the numeric list appears only for a combined node type. psi_lim
    // is shown read-only, and the link type is hidden.
    if (calcType == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC)
    {
      psi.refreshAttributes();
      psi.visible(true);

      nodeType.visible(true);

      combinedConstructiveComponentListNumericMethod.visible( //
        nodeTypeValue == ElementAttributes.CN_NODE_TYPE_COMBINE);
      combinedConstructiveComponentListNumericMethod.updateList();

      psi_lim.refreshAttributes();
      psi_lim.visible(true);
      psi_lim.setEditable(false);

      linkType.visible(false);
    }
    else if (calcType == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT)
    {
      // Default: psi is hidden and the default list appears only for a combined node. The link
      // type is shown only for other node types; for example, default with combine shows the list
      // and hides the link type.
      if (entity.isUsedForOptionB())
      {
        defaultCalcLabel.setVisible(true);
      }

      psi.visible(false);

      nodeType.visible(true);

      combinedConstructiveComponentListDefaultMethod.visible( //
        nodeTypeValue == ElementAttributes.CN_NODE_TYPE_COMBINE);
      combinedConstructiveComponentListDefaultMethod.updateList();

      psi_lim.refreshAttributes();
      psi_lim.visible(true);
      psi_lim.setEditable(false);

      linkType.visible(nodeTypeValue != ElementAttributes.CN_NODE_TYPE_COMBINE);
    }

    // Runs after the branches so its hiding overrides whatever they made visible.
    if (context.isLibraryDefinition())
    {
      hideInLibrary();
    }
    // Runs last, after the earlier clearAttributes, so the justification editor matches the final
    // state.
    updateJustificationEditor(justificationEditor);
  }

  private void hideInLibrary()
  {
    setNameVisible(false);
    if (segmentList != null)
    {
      segmentList.visible(false);
    }
    numberVK.visible(false);
  }

  /**
   * Reached for CN_NODE_TYPE changes, the only attribute this editor registers for.
   */
  @Override
  public void attributeChanged(Object object, Object attribute)
  {
    updateAttribVisibility();
  }

  @Override
  public void addNotify()
  {
    // Registration happens before super.addNotify, on each addNotify call.
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CN_NODE_TYPE);
    super.addNotify();
  }

  /**
   * Segments can be added, removed and edited with a single click; the extra add command opens a
   * sector selection dialog for the segment it receives.
   */
  private GuiListAttribute<LinearConstructiveNode, LinearConstructiveNodeSegment> constructListMC2021()
  {
    GuiListAttribute<LinearConstructiveNode, LinearConstructiveNodeSegment> list = //
      guiListAttributeBuilder( //
        entity, LinearConstructiveNodeSegment.class) //
          .simpleClickEdit(true) //
          .removeAllowed(true) //
          .additionAllowed(true) //
          .additionalAddCommand(new ExecuteOnObjectCommand()
          {
            @Override
            public void execute(Object selectedObject)
            {
              // The dialog is created by the factory for the MC2021 rules, kept in a field, and
              // shown at once.
              energeticSectorSelectionDialog = //
                EnergeticSectorSelectionDialogFactory.createForMC2021( //
                  entity, //
                  (LinearConstructiveNodeSegment) selectedObject);
              energeticSectorSelectionDialog.showForm();
            }
          }) //
          .adapter(new LinearConstructiveNodeSegmentMC2021TableAdapter(entity, true, false)) //
          .contexts(context) //
          .columnControlVisible(false) //
          .multiLineToolTip(true) //
          .build();

    list.setBorder(BorderFactory.createTitledBorder(
      Messages.getString("ConstructiveNodesMC2021.Punctual.Distribution")));
    return list;
  }
}
