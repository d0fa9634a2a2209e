/*
 * Shows a modal dialog that adds an evacuation opening to a ventilated space, either by building a
 * new opening of a chosen class or by reusing one of the space's existing evacuation openings. The
 * object combo chooses between new and existing, and the type combo is enabled only for the new
 * choice. The type combo lists only the classes that the space and its first ventilation system
 * allow. Choosing the recycling class in a residential space that is not treated as
 * non-residential shows a combo of destination spaces and makes the dialog taller. The create
 * button builds or picks the opening, passes it to the controller and disposes the dialog.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.OpeningVentilationController;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GComboBox;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EvacuationOpeningCreationForm extends BasicForm {

  private static final Logger log = LogManager.getLogger(EvacuationOpeningCreationForm.class);

  /**
   * Each form gets this controller from the services facade; the create button registers the
   * chosen opening through it.
   */
  private OpeningVentilationController openingVentilationController = ServicesFacade.getInstance().getOpeningVentilationServices();

  private SpaceVentilation space;

  /**
   * Dialog that hosts the form; it is resized when the space panel is shown or hidden and disposed
   * by both buttons. Every use is null-checked except the resize in the type listener.
   */
  private JDialog          frame                     = null;
  private JComboBox        cmbOpeningVentilationType;
  private JComboBox        cmbOpeningVentilationObject;
  private JComboBox        cmbSpaceList;
  private BasicForm        spacePanel;
  private JButton          createButton;
  private GComboBox        cmbSecondSpace;
  private GComboBox        cmbSecondSpaceDir;
  private JPanel           pnlDestSpace;

  public EvacuationOpeningCreationForm(SpaceVentilation space, JDialog diag) {
    super(EvacuationOpeningCreationForm.class.getSimpleName());
    this.space = space;
    frame = diag;
    initialize();
  }

  private void initialize() {
    // build GUI
    setLayout(new java.awt.GridBagLayout());
    buildForm();
  }

  /**
   * The dialog is modal, so setVisible blocks until create or cancel disposes it, and the caller
   * resumes only after that. The 320x140 size is the same size the type listener restores when the
   * space panel is hidden.
   */
  public static void showSystemCreationForm(SpaceVentilation space) {
    JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
    frame.setModal(true);
    EvacuationOpeningCreationForm form = new EvacuationOpeningCreationForm(space, frame);
    frame.setTitle(Messages.getString("EvacuationOpeningCreationForm.Title"));
    frame.setContentPane(form);
    frame.getRootPane().setDefaultButton(form.createButton);
    frame.setSize(320, 140);
    UITools.centerFrame(frame);
    frame.setVisible(true);
  }

  @SuppressWarnings("unchecked")
  private void buildForm() {
    addGui(new JLabel(Messages.getString("EvacuationOpeningCreationForm.title")), new Insets(0, 4, 2, 4), CENTER, HORIZONTAL);

    // Both combos are filled before any ActionListener is attached, so filling their models
    // triggers none of the listeners below.
    cmbOpeningVentilationObject = createOpeningVentilationObjectComboBox();
    cmbOpeningVentilationType = createOpeningVentilationTypeComboBox();

    addGui(cmbOpeningVentilationType, new Insets(0, 6, 0, 4), CENTER, HORIZONTAL);

    // Index 0 is the "create new" label and every other index is an existing opening, so choosing
    // a type only makes sense for index 0.
    cmbOpeningVentilationObject.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        cmbOpeningVentilationType.setEnabled(cmbOpeningVentilationObject.getSelectedIndex() == 0);
      }
    });

    // combo box of spaces
    cmbSpaceList = spaceComboBox();

    spacePanel = new BasicForm("spacePanel");

    spacePanel.addGui(new JLabel(Messages.getString("EvacuationOpeningCreationForm.selectEspace")));
    spacePanel.addGui(cmbSpaceList);
    spacePanel.visible(false);
    addGui(spacePanel, new Insets(5, 6, 0, 4), CENTER, HORIZONTAL);

    cmbOpeningVentilationType.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        Class type = (Class) cmbOpeningVentilationType.getSelectedItem();
        // This is the same condition the create button checks before it reads the destination
        // combo. Showing the panel raises the dialog height from 140 to 180.
        if (space.isResidential() && !space.getSpace().shouldBeTreatedAsNonResidentialSpace() && type == EvacuationRecyclingOpening.class) {
          spacePanel.visible(true);
          frame.setSize(320, 180);
        } else {
          spacePanel.visible(false);
          frame.setSize(320, 140);
        }
      }

    });

    buildButtons();
  }

  private void checkSpaceDir() {
    Vector lstSpaces = new Vector();
    Object selectDir = cmbSecondSpaceDir.getSelectedItem();
    if (space.getSpace().isResidential()) {
      if (selectDir == Opening.Destination.Depuis) {
        for (Space space : space.getFunctionalPart().getSpaces()) {
          if (space != this.space.getSpace()) {
            if (space.getService().isPERDrySpace()) {
              lstSpaces.add(space);
            }
          }
        }
      } else if (cmbSecondSpaceDir.getSelectedItem() == Opening.Destination.Vers) {
        for (Space space : space.getFunctionalPart().getSpaces()) {
          if (space != this.space.getSpace()) {
            if (space.getService().isPERWetSpace()) {
              lstSpaces.add(space);
            }
          }
        }
      }
    } else {
      if (selectDir == Opening.Destination.Vers) {
        for (Space space : space.getFunctionalPart().getSpaces()) {
          if (space != this.space.getSpace()) {
            if (space.getService().isPoluatedSpace()) {
              lstSpaces.add(space);
            }
          }
        }
      }
    }

    cmbSecondSpace.removeAllItems();
    DefaultComboBoxModel model = new DefaultComboBoxModel(lstSpaces);
    cmbSecondSpace.setModel(model);
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  private void fillTransfertSpaceDir(Vector lstSpacesDir) {
    SpaceServices service = space.getService();
    if (space.getSpace().isResidential()) {
      if (service.isPERWetSpace()) {
        lstSpacesDir.add(Opening.Destination.Depuis);
      }
    } else {
      if (!service.isPoluatedSpace()) {
        lstSpacesDir.add(Opening.Destination.Vers);
      }
    }
  }

  private void buildButtons() {
    createButton = new JButton();
    createButton.setText(Messages.getString("EvacuationOpeningCreationForm.AddEvacuationOpening"));
    createButton.setToolTipText(Messages.getStringTip("EvacuationOpeningCreationForm.AddEvacuationOpening"));
    createButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // Builds a new opening from the selected class when index 0 is chosen, otherwise takes the
        // selected existing object as it is. It then registers the opening and closes the dialog.
        AbstractOpeningVentilation ventilation = null;
        if (cmbOpeningVentilationObject.getSelectedIndex() == 0) {// create new opening
          Class type = (Class) cmbOpeningVentilationType.getSelectedItem();

          if (type == EvacuationReglableOpening.class) {
            ventilation = new EvacuationReglableOpening();
          } else if (type == EvacuationMecaniqueOpening.class) {
            ventilation = new EvacuationMecaniqueOpening();
          } else if (type == EvacuationTransferOpening.class) {
            // This form offers no destination for transfer openings, so the second argument is
            // null.
            ventilation = new EvacuationTransferOpening(space, null);
          } else if (type == EvacuationRecyclingOpening.class) {
            if (space.isResidential() && !space.getSpace().shouldBeTreatedAsNonResidentialSpace()) {
              Space destSpace = null;
              // Index 0 of the space combo is a placeholder String, not a Space, so choosing it
              // gives a null destination.
              if (cmbSpaceList.getSelectedItem() instanceof Space) {
                destSpace = (Space) cmbSpaceList.getSelectedItem();
              }
              ventilation = new EvacuationRecyclingOpening(space, destSpace);
            } else {
              ventilation = new EvacuationRecyclingOpening(space);
            }
          } else {
            // Reached when the selection is none of the four classes, including a null selection
            // from an empty type list. The throw happens before the controller call and before
            // dispose, so nothing is added and the dialog stays open.
            throw new ValidationException(new ValidationError("other_evacuationOpening_selected"));
          }
        } else {
          ventilation = (AbstractOpeningVentilation) cmbOpeningVentilationObject.getSelectedItem();
        }
        openingVentilationController.addEvacuationOpening(space, (EvacuationOpening) ventilation);

        if (frame != null) {
          frame.dispose();
        }
      }
    });
    if (frame != null)
      frame.getRootPane().setDefaultButton(createButton);
    // The mnemonic is the first character of the translated label, so it changes with the locale.
    createButton.setMnemonic(createButton.getText().charAt(0));

    JButton cancelButton = new JButton();
    cancelButton.setText(Messages.getString("cancel"));

    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (frame != null)
          frame.dispose();
      }
    });
    // The two buttons sit in columns 0 and 1 of their own grid, and that grid is added as the
    // form's last row.
    JPanel cmdPanel = new JPanel(new GridBagLayout());
    cmdPanel.add(createButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
    cmdPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
    addGui(cmdPanel, cmdInsets, CENTER, HORIZONTAL);
  }

  @SuppressWarnings("unchecked")
  private JComboBox createOpeningVentilationTypeComboBox() {

    // Holds Class objects, not instances. The four checks below are independent, so several
    // classes can be listed together. Example: a residential space that is not under renovation
    // and not non-residential, on a system where isDouble holds, gets EvacuationMecaniqueOpening
    // and EvacuationRecyclingOpening. It gets no EvacuationReglableOpening, because each clause of
    // that check is false.
    DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
    JComboBox comboBox = new JComboBox(comboBoxModel);
    comboBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(value == null ? "" //$NON-NLS-1$
            : Messages.getString(((Class) value).getSimpleName()));
        return this;
      }
    });
    boolean isRWRenovation = ConstructionTypeService.isRWSimpleOrBigRenovation(space.getFunctionalZone());
    ElementAttributes usageType = space.getSpace().getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
    // Only the first system of the ventilation zone is read; an empty system list makes get(0)
    // throw.
    VentilationSystem ventilationSystem = space.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().get(0);
    IElementAttributes systemType = (IElementAttributes) ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
    if (!space.isResidential() || ventilationSystem.isNoneOrNatural() || SystemServices.isSimpleInsuflation(systemType)
        || SpaceServices.isEspaceNonResidentiel(space) || isRWRenovation) {
      comboBoxModel.addElement(EvacuationReglableOpening.class);
    }
    // A system with no VENTILATION_TYPE (null) also gets the mechanical class.
    if (systemType == null || SystemServices.isSimpleExtraction(systemType) || SystemServices.isDouble(systemType) || isRWRenovation) {
      comboBoxModel.addElement(EvacuationMecaniqueOpening.class);
    }
    // && binds tighter than ||, so recycling is offered in two cases. The first is outside
    // renovation when the space is residential and not isEspaceNonResidentiel, or is treated as
    // non-residential. The second is during renovation when a residential space has usage
    // VOLUME__USAGE_TYPE__CHAMBRE or VOLUME__USAGE_TYPE__ESPACE_PASSAGE.
    if ((space.isResidential() && !SpaceServices.isEspaceNonResidentiel(space) || space.getSpace().shouldBeTreatedAsNonResidentialSpace()) && !isRWRenovation
        || space.isResidential() && usageType != null && (usageType == ElementAttributes.VOLUME__USAGE_TYPE__CHAMBRE || usageType == ElementAttributes.VOLUME__USAGE_TYPE__ESPACE_PASSAGE) && isRWRenovation) {
      comboBoxModel.addElement(EvacuationRecyclingOpening.class);
    }
    if (space.getSpace().shouldBeTreatedAsNonResidentialSpace()) {
      comboBoxModel.addElement(EvacuationTransferOpening.class);
    }

    return comboBox;
  }

  @SuppressWarnings("unchecked")
  private JComboBox createOpeningVentilationObjectComboBox() {
    // Entry 0 is a translated "create new" label read from another form's message key; the rest
    // are the space's current evacuation openings, in their order.
    DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
    JComboBox comboBox = new JComboBox(comboBoxModel);
    comboBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Any other value type keeps the text set by the superclass renderer.
        if (value instanceof String) {
          setText((String) value);
        } else if (value instanceof AbstractOpeningVentilation) {
          setText(((AbstractOpeningVentilation) value).getName());
        }
        return this;
      }
    });
    comboBoxModel.addElement(Messages.getString("HeatProductionSystemCreationForm.CreateNewSystem"));
    for (Opening evacuationOpenings : space.getEvacuationOpenings()) {
      comboBoxModel.addElement(evacuationOpenings);
    }
    return comboBox;

  }

  /**
   * Builds the destination choices for a recycling opening. The "undefined" placeholder comes
   * first. It is followed by the other spaces of the same functional part whose usage type is
   * VOLUME__USAGE_TYPE__LOCAL_SEJOUR, but only when the edited space is residential.
   */
  private JComboBox spaceComboBox() {
    Vector lstSpaces = new Vector();
    lstSpaces.add(Messages.getString("ventilation.space.undefined"));
    Space spaceTmp = this.space;
    if (spaceTmp instanceof SpaceVentilation) {
      spaceTmp = ((SpaceVentilation) spaceTmp).getSpace();
    }

    for (Space space : spaceTmp.getFunctionalPart().getSpaces()) {
      // Each candidate is unwrapped the same way, so both sides of the identifier comparison are
      // plain spaces. The edited space is excluded by matching identifier, not by reference.
      if (space instanceof SpaceVentilation) {
        space = ((SpaceVentilation) space).getSpace();
      }
      boolean badSpace = space.getPebIdentifer().equals(spaceTmp.getPebIdentifer());
      if (!badSpace && spaceTmp.isResidential()) {
        IElementAttributes usageType = (IElementAttributes) space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
        if (usageType != null && usageType == ElementAttributes.VOLUME__USAGE_TYPE__LOCAL_SEJOUR) {
          lstSpaces.add(space);
        }
      }
    }
    return new JComboBox(lstSpaces);
  }

}
