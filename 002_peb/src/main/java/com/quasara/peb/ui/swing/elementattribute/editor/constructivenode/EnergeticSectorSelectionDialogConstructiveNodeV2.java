/*
 * Shows a modal dialog where the user checks which functional parts belong to a constructive node.
 * showForm wraps an inner form in a dialog owned by the main frame, sizes it from the form's list
 * height, centers it and blocks until it closes. While the form is open, auto-calculation is
 * disabled. The check list adds or removes parts on the node through its addActualFunctionalPart
 * and removeActualFunctionalPart methods. OK stays enabled only while the node has at least one
 * functional part, and both OK and the window close control turn auto-calculation back on.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.EnergeticSectorSelectionDialog;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class EnergeticSectorSelectionDialogConstructiveNodeV2 extends EnergeticSectorSelectionDialog
{
  ConstructiveNodesV2 entity;
  AbstractConstructiveNode selectedObject;

  public EnergeticSectorSelectionDialogConstructiveNodeV2(ConstructiveNodesV2 entity, AbstractConstructiveNode selectedObject)
  {
    this.entity = entity;
    this.selectedObject = selectedObject;
  }

  @Override
  public void showForm()
  {
    // Modal, so setVisible(true) at the end blocks until the dialog is disposed.
    JDialog jDialog = new JDialog(GuiContext.instance().getMainFrame());
    jDialog.setResizable(false);
    jDialog.setModal(true);
    EnergeticSectorSelectionFormConstructivesNodes energeticSectorSelectionForm = //
      new EnergeticSectorSelectionFormConstructivesNodes(selectedObject, "EnergeticSectorSelectionForm", jDialog);
    // The form's constructor has already run initialize, so the OK button exists here, and Enter
    // triggers it.
    jDialog.getRootPane().setDefaultButton(energeticSectorSelectionForm.getOkButton());
    jDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    jDialog.setTitle(Messages.getString("EnergeticSectorOrFunctionalPartSelectionForm.Title"));

    jDialog.setContentPane(energeticSectorSelectionForm);
    // The height is the list height plus 130, for example 180 + 130 = 310 for short lists or 360 +
    // 130 = 490 for long ones.
    jDialog.setSize(400, energeticSectorSelectionForm.getItemListHeight() + 130);
    UITools.centerFrame(jDialog);
    jDialog.setVisible(true);
  }

  private class EnergeticSectorSelectionFormConstructivesNodes extends BasicForm
  {
    private final JDialog jDialog;
    private JButton okButton;
    /**
     * This field shadows the outer entity field and holds the node passed in as selectedObject.
     */
    private final AbstractConstructiveNode entity;
    private int itemListHeight;

    public EnergeticSectorSelectionFormConstructivesNodes(AbstractConstructiveNode entity, String name,
      JDialog jDialog)
    {
      super(name);
      this.entity = entity;
      this.jDialog = jDialog;

      initialize();
    }

    private void initialize()
    {
      InfoLabel restrictionNumberInfoLabel;
      // Any node that is not a LinearConstructiveNode gets the punctual-node restriction text.
      if (selectedObject instanceof LinearConstructiveNode)
      {
        restrictionNumberInfoLabel = new InfoLabel(
          "constructiveNode.functionalParts.numberRestriction.LinearNodes");
      }
      else
      {
        restrictionNumberInfoLabel = new InfoLabel(
          "constructiveNode.functionalParts.numberRestriction.PunctualNodes");
      }
      restrictionNumberInfoLabel.setLineWrap(true);
      addGui(restrictionNumberInfoLabel);

      okButton = new JButton(Messages.getString("ok"));

      // Auto-calculation stays off while parts are being checked. The OK handler and the window close
      // control turn it back on.
      GuiContext.instance().getResultController().setAutoCalcDisabled(true);

      // Rows show the functional part's visible envelope path, falling back to the default display
      // when the row has no object.
      GuiCheckListAttributeTableAdapter<AbstractConstructiveNode, FunctionalPart> abstractElementTableAdapter = //
        new GuiCheckListAttributeTableAdapter<AbstractConstructiveNode, FunctionalPart>(false)
        {
          @Override
          public String getDisplayedValue(CheckedValues<FunctionalPart> currentElem)
          {
            if (currentElem.getObject() != null)
            {
              return AbstractElementUtil.getVisibleEnvelopePath(currentElem.getObject());
            }
            else
            {
              return super.getDisplayedValue(currentElem);
            }
          }
        };

      // The initial state reflects the parts already on the node; generalKeyType recomputes it
      // after each edit.
      okButton.setEnabled(!entity.getFunctionalParts().isEmpty());

      // Available parts are fetched once, and their count fixes the list height used for the
      // scroll pane, the minimum size and the dialog.
      FunctionalPart[] availableFunctionalParts = ConstructiveNodeServices.getAvailableFunctionalParts(entity);
      itemListHeight = computeItemListHeight(availableFunctionalParts);

      GuiCheckListAttribute<AbstractConstructiveNode, FunctionalPart> functionalPartCheckList = GuiCheckListAttribute
        .<AbstractConstructiveNode, FunctionalPart> builder() //
        .fieldName("ActualFunctionalPart") //
        .accessorFieldMethodName("addActualFunctionalPart", "removeActualFunctionalPart").object(entity) //
        .elementClass(FunctionalPart.class) //
        .tableAdapter(abstractElementTableAdapter) //
        .possibleValue(availableFunctionalParts) //
        .preferredScrollpaneSize(getItemListHeight()) //
        .build();

      // With a 180 list height this gives a minimum of 350 by 130; with 360 it gives 350 by 310.
      functionalPartCheckList.setMinimumSize(new Dimension(350, getItemListHeight() - 50));
      addGui(functionalPartCheckList);

      JPanel cmdPanel = new JPanel(new GridBagLayout());
      // Calling dispose from code does not raise windowClosing, so on this path auto-calculation
      // is re-enabled only here.
      okButton.addActionListener(e -> {
        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);

        jDialog.dispose();
      });
      // windowClosing fires when the user closes the window through its control, before
      // DISPOSE_ON_CLOSE disposes it, covering the exit that bypasses OK.
      jDialog.addWindowListener(new WindowAdapter()
      {
        @Override
        public void windowClosing(WindowEvent e)
        {
          GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
        }
      });

      cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));

      addGui(cmdPanel);
      addFiller();
    }

    @Override
    protected void generalKeyType(GuiAttribute gui)
    {
      super.generalKeyType(gui);

      // After each change the node's current parts are checked again, so unchecking the last part
      // disables OK.
      okButton.setEnabled(!entity.getFunctionalParts().isEmpty());
    }

    /**
     * Up to 9 items give 180; 10 or more give 360.
     */
    private int computeItemListHeight(Object[] items)
    {
      // double the height for long lists
      int factor = 1;
      if (items.length > 9)
      {
        factor = 2;
      }
      return 180 * factor;
    }

    public JButton getOkButton()
    {
      return okButton;
    }

    public int getItemListHeight()
    {
      return itemListHeight;
    }
  }
}
