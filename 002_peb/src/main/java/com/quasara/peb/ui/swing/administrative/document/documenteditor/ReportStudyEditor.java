/*
 * Builds the non-modal report study dialog, in which the user picks the report order, the
 * buildings and functional zones to include, and which report or Excel sections to produce, then
 * prints through the result controller. The order choice and every check box write straight into
 * the current project's ProjectInformation attributes. A change of ORDER_REPORT_DISPLAY reaches
 * attributeChanged, which swaps the report and Excel panels through updateVisibility. On print,
 * one listener copies the tree selection into each functional zone's display-in-report flag, and
 * the result controller is also attached to the button. When the dialog closes,
 * executeCloseWindowAction restores the defaults: exigence-by-exigence order, all section flags
 * true and all zones displayed.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.CheckBoxTree;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Report study dialog/panel for init report study
 */
public class ReportStudyEditor extends BasicForm
   implements AttributeChangeListener, ModelObserver<ModelVersion>, CalculEventListener {

   /**
    * Dialog that holds this form; the Cancel button disposes it, and its windowClosed event
    * triggers the reset of defaults.
    */
   private JDialog frame;
   /**
    * Holds one node per building with its functional zones; its selected objects are read as
    * FunctionalZone instances when printing.
    */
   CheckBoxTree checkBoxTree;
   private JButton print;
   private JButton close_button;
   /**
    * Read from the current project in initialize, not from the constructor argument; the order
    * choice and all check boxes read and write this object.
    */
   private ProjectInformation projectInformation;
   /**
    * The report panel and the Excel panel share grid cell (1, 2); updateVisibility shows exactly
    * one of them.
    */
   private BasicForm panelReport;
   private BasicForm panelExcel;

   /**
    * Bound to ORDER_REPORT_DISPLAY without undo support; its possible values are recomputed on
    * each visibility update.
    */
   private IGuiChoiceAttribute guiChoiceAttribute;

   /**
    * Create one form (panel) to handle the report study editor.
    *
    * @param entity the project information (not used, the current project is read instead)
    * @param frame the dialog holding this form
    */
   public ReportStudyEditor(ProjectInformation entity, JDialog frame) {
      super("");
      this.frame = frame;
      this.initialize();
   }

   /**
    * This method initializes the components of the form.
    */
   protected void initialize() {

      this.projectInformation = EnergyStructureModel.getInstance().getProject().getProjectInformation();

      this.guiChoiceAttribute =
         guiChoiceAttributeBuilder(this.projectInformation, ElementAttributes.ORDER_REPORT_DISPLAY)
            .noUndo(true)
            .build();
      this.guiChoiceAttribute.setPossibleValues(getOrderReportDisplayValues());
      this.guiChoiceAttribute.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportStudy.PopUp.Text.order.choice")));
      this.guiChoiceAttribute.visible(true);
      this.add((GuiAttribute) this.guiChoiceAttribute,
         new GridBagConstraints(1, 0, 2, 1, 0, 10, CENTER, 1, cmdInsets, 0, 0));


      // Init the list of zones
      Vector<Vector<AbstractElement>> buildingVector = new Vector<Vector<AbstractElement>>();
      // Each inner vector is one building followed by its zones, so a building with two zones
      // gives [building, zone1, zone2].
      for (Building building : AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(),
         Building.class)) {
         Vector<AbstractElement> functionalZoneVector = new Vector<AbstractElement>();
         functionalZoneVector.add(building);
         for (FunctionalZone fz : building.getFunctionalZones()) {
            functionalZoneVector.add(fz);
         }
         buildingVector.add(functionalZoneVector);
      }

      this.checkBoxTree = new CheckBoxTree();


      this.checkBoxTree.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportStudy.PopUp.Text.functionalZone.choice")));
      this.add(this.checkBoxTree,
         new GridBagConstraints(1, 1, 2, 1, 100, 80, CENTER, 1, cmdInsets, 0, 0));
      // Clears any earlier content so that setData starts from an empty tree.
      checkBoxTree.clear();
      // Display the buildings and their functional zones in the tree view.
      checkBoxTree.setData(buildingVector);


      //Creation
      List<IElementAttributes> attributesList = new ArrayList<IElementAttributes>();
      attributesList.add(ElementAttributes.DOC_ELEM_REPORT_STUDY_MAIN_INFO);
      attributesList.add(ElementAttributes.DOC_ELEM_REPORT_STUDY_MONTHLY_USE);
      attributesList.add(ElementAttributes.DOC_ELEM_REPORT_STUDY_PAROI_DETAILS);
      attributesList.add(ElementAttributes.DOC_ELEM_REPORT_STUDY_SYSTEM_DETAILS);
      // Check boxes for the four report study sections, each bound to a boolean attribute of the
      // project information.
      panelReport = GuiCheckBoxList(projectInformation, attributesList);
      panelReport.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportStudy.PopUp.Text")));
      this.add(panelReport,
         new GridBagConstraints(1, 2, 2, 1, 100, 15, CENTER, 1, cmdInsets, 0, 0));


      panelExcel = GuiCheckBoxList(projectInformation, getAttributesListExcel());
      panelExcel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportStudy.PopUp.Text")));
      // Placed in the same cell as the report panel and hidden at first; updateVisibility below
      // chooses which of the two is shown.
      this.add(panelExcel,
         new GridBagConstraints(1, 2, 2, 1, 100, 15, CENTER, 1, cmdInsets, 0, 0));
      panelExcel.visible(false);


      //Buttons
      JPanel buttonPanel = new JPanel();

      print = new JButton();
      UITools.setButtonForAction(print, PebAction.ActionPrintDetailedResults);
      // Sync action to tree
      print.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            // Gathers the checked objects, then resets every zone of the project to false and sets
            // it true only if it was checked, so unchecked zones drop out of the report; with
            // three zones and one checked, only that one is displayed.
            List<FunctionalZone> functionalZoneList = new ArrayList<FunctionalZone>();
            for (Object o : checkBoxTree.getSelectedObject()) {
               functionalZoneList.add((FunctionalZone) o);
            }

            for (FunctionalZone fz : AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(),
               FunctionalZone.class)) {
               fz.setDisplayInReport(false);
               if (functionalZoneList.contains(fz)) {
                  fz.setDisplayInReport(true);
               }
            }
         }
      });

      // This actionlistener should be the last one
      print.addActionListener(GuiContext.instance().getResultController());

      // Shown only for RB projects; it opens a message whose label is fixed at 600x600 pixels.
      final JButton rgpd = new JButton(Messages.getString("RGPD.tab"));
      rgpd.addActionListener(e -> {
         JLabel t = new JLabel(Messages.getString("RGPD.RBC"));
         t.setPreferredSize(new Dimension(600, 600));
         JOptionPane.showMessageDialog(buttonPanel, t);
      });
      close_button = new JButton(Messages.getString("Cancel"));
      // Disposing the dialog fires windowClosed, which runs executeCloseWindowAction, so Cancel
      // also resets the defaults.
      close_button.addActionListener(e -> frame.dispose());
      buttonPanel.add(print);
      if (projectInformation.isRB()) buttonPanel.add(rgpd);
      buttonPanel.add(close_button);
      this.add(buttonPanel, new GridBagConstraints(2, 3, 1, 1, 50, 10, GridBagConstraints.SOUTH, 0, cmdInsets, 0, 0));

      // Brings the panel visibility and the order choices in line with the stored order before the
      // form is first shown.
      updateVisibility();
      this.labelizeAttribute();
   }

   /**
    * The Excel export option is offered only when isSystems2017 is true; otherwise the choice has
    * two values.
    */
   private List<IElementAttributes> getOrderReportDisplayValues() {
      ArrayList<IElementAttributes> attributes = new ArrayList<>();
      attributes.add(ElementAttributes.EXIGENCE_BY_EXIGENCE);
      attributes.add(ElementAttributes.UNIT_BY_UNIT);
      if (VersionDependantValues.getInstance().isSystems2017()) {
         attributes.add(ElementAttributes.EXCEL_EXPORT);
      }
      return attributes;
   }

   /**
    * The Excel panel is shown only when isSystems2017 is true and the stored order is identical to
    * EXCEL_EXPORT; in every other case, including a stored EXCEL_EXPORT under another version, the
    * report panel is shown instead.
    */
   private void updateVisibility() {
      if (VersionDependantValues.getInstance().isSystems2017() &&
         projectInformation.getAttributeValue(ElementAttributes.ORDER_REPORT_DISPLAY) == ElementAttributes.EXCEL_EXPORT) {
         panelExcel.visible(true);
         panelReport.visible(false);
      } else {
         panelExcel.visible(false);
         panelReport.visible(true);
      }
      // Recomputes the choices, because the version flag may differ from when the choice was last
      // filled.
      guiChoiceAttribute.setPossibleValues(getOrderReportDisplayValues());
   }

   /**
    * Runs from windowClosed, so the order, section flags and zone selection chosen in the dialog
    * hold only while it is open and return to their defaults afterwards.
    */
   public void executeCloseWindowAction() {
      projectInformation.setAttributeValue(ElementAttributes.ORDER_REPORT_DISPLAY,
         ElementAttributes.EXIGENCE_BY_EXIGENCE);
      projectInformation.setAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_MAIN_INFO,
         true);
      projectInformation.setAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_MONTHLY_USE,
         true);
      projectInformation.setAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_PAROI_DETAILS,
         true);
      projectInformation.setAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_SYSTEM_DETAILS,
         true);

      projectInformation.setAttributeValue(ElementAttributes.DOC_ELEM_EXCEL_MAIN_INFO,
         true);
      projectInformation.setAttributeValue(ElementAttributes.DOC_ELEM_EXCEL_RESULTS,
         true);
      projectInformation.setAttributeValue(ElementAttributes.DOC_ELEM_EXCEL_PAROI_DETAILS,
         true);
      projectInformation.setAttributeValue(ElementAttributes.DOC_ELEM_EXCEL_ENCODING,
         true);
      for (FunctionalZone fz : AbstractElementUtil.getAllElement(
         EnergyStructureModel.getInstance().getProject(), FunctionalZone.class)) {
         fz.setDisplayInReport(true);
      }
   }

   /**
    * Create one checkBox list with the Abstractelement given in parameter.
    *
    * @param abstractElement is a projectInformation
    * @param attrList the boolean attributes to show as check boxes
    * @return the panel holding the check boxes
    */
   public BasicForm GuiCheckBoxList(final AbstractElement abstractElement, List<IElementAttributes> attrList) {
      // For each attribute, builds a sub-form with a check box, its label and a stretching
      // horizontal box, then adds it to the outer panel.
      BasicForm panel = new BasicForm("element");
      int line = 0;
      for (final IElementAttributes attr : attrList) {
         BasicForm panCheckBox = new BasicForm("fz");
         final JCheckBox checkBox = new JCheckBox();
         // The box starts from the attribute's Boolean value, and its item listener writes each
         // toggle back to the same element and attribute.
         checkBox.setSelected(abstractElement.getAttributeValue(attr, Boolean.class));
         checkBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
               abstractElement.setAttributeValue(attr, checkBox.isSelected());
            }
         });
         Insets insetsToolbar = new Insets(2, 2, 2, 2);
         panCheckBox.addGui(checkBox, new GridBagConstraints(0, line, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, insetsToolbar, 0, 0));
         javax.swing.JLabel label = new javax.swing.JLabel(attr.getAttribLabel());
         panCheckBox.addGui(label, new GridBagConstraints(1, line, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, insetsToolbar, 0, 0));
         panCheckBox.addGui(Box.createHorizontalBox(), new GridBagConstraints(2, line, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, insetsToolbar, 0, 0));
         // Advances the grid row used for the next attribute's sub-form.
         line++;
         panel.addGui(panCheckBox);
      }
      // The information label follows all the check boxes in the panel.
      InformationLabel infoLabel = new InformationLabel("reportStudy.memory.information");
      panel.addGui(infoLabel);
      panel.labelizeAttribute();
      panel.addFiller();
      return panel;
   }

   /**
    * Show a popup to handle the report study.
    */
   public static void showPopUpReportStudy() {
      // The dialog is owned by the main frame; the current project information is passed on,
      // although the editor reads its own copy.
      final JDialog popup = new JDialog(GuiContext.instance().getMainFrame());
      ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject().getProjectInformation();
      final ReportStudyEditor reportStudyEditor = new ReportStudyEditor(projectInformation, popup);
      popup.setTitle(Messages.getString("ReportStudy.PopUp.Name"));
      popup.setContentPane(reportStudyEditor);
      popup.setSize(500, 600);
      UITools.centerFrame(popup);
      // Non-modal, so this method returns as soon as the dialog is shown.
      popup.setModal(false);
      popup.setVisible(true);
      // With DISPOSE_ON_CLOSE, closing the window disposes it and fires windowClosed, where the
      // reset takes place.
      popup.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
      popup.setResizable(false);

      // Resets the defaults whether the window is closed from its frame or through the Cancel
      // button.
      popup.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosed(WindowEvent e) {
            reportStudyEditor.executeCloseWindowAction();
         }

      });
   }

   @Override
   public void addNotify() {
      // Registers for model version, calculation and attribute notifications when the form joins a
      // displayed hierarchy, before the Swing notification.
      NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
      CalculEventHandler.instance().registerCalculEventListener(this);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.ORDER_REPORT_DISPLAY);
      // Registered, but attributeChanged reacts only to ORDER_REPORT_DISPLAY.
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.DOC_ELEM_EXCEL_ENCODING);
      super.addNotify();
   }

   @Override
   public void removeNotify() {
      // Drops this form's model observers and its calculation listener when it leaves the
      // hierarchy.
      NotificationsFacade.getInstance().removeAllObserver(this);
      CalculEventHandler.instance().unregisterCalculEventListener(this);
      super.removeNotify();
   }

   @Override
   public void notifyEvent(int evt) {
      // Only the end of a calculation is handled; the print button is enabled only if the results
      // are up to date.
      if (evt == CALCUL_ENDED) {
         print.setEnabled(AbstractElementUtil.isCalculUpToDate());
      }
   }

   @Override
   public void updateObject(ModelVersion subject) {
      // Any model version notification checks again whether the calculation is up to date and
      // enables or disables printing accordingly.
      print.setEnabled(AbstractElementUtil.isCalculUpToDate());
   }


   @Override
   public void attributeChanged(Object object, Object attribute) {
      // Compared by identity; any other registered attribute, such as the Excel encoding flag, is
      // ignored.
      if (attribute == ElementAttributes.ORDER_REPORT_DISPLAY) {
         updateVisibility();
      }
   }


   /**
    * Sets the order of the Excel check boxes: main info, results, encoding, then wall details.
    */
   private List<IElementAttributes> getAttributesListExcel() {
      List<IElementAttributes> attributesListExcel = new ArrayList<IElementAttributes>();
      attributesListExcel.add(ElementAttributes.DOC_ELEM_EXCEL_MAIN_INFO);
      attributesListExcel.add(ElementAttributes.DOC_ELEM_EXCEL_RESULTS);
      attributesListExcel.add(ElementAttributes.DOC_ELEM_EXCEL_ENCODING);
      attributesListExcel.add(ElementAttributes.DOC_ELEM_EXCEL_PAROI_DETAILS);
      return attributesListExcel;
   }
}
