/*
 * Modal dialog form that adds an alimentation opening to a SpaceVentilation. The type combo holds
 * opening classes, not instances, filtered by the space's first ventilation system type,
 * residential status, usage type and renovation flag. The object combo holds a create-new entry
 * followed by the space's existing alimentation openings, and only its first entry keeps the type
 * combo enabled. On Create the chosen class is instantiated and passed to the opening-ventilation
 * controller, then the dialog is disposed. Both fields set in the constructor must be in place
 * before buildForm runs, because the combos read the space and the buttons read the dialog.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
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
import java.awt.event.ItemListener;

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

public class AlimentationOpeningCreationForm extends BasicForm {

    private static final Logger log = LogManager.getLogger(AlimentationOpeningCreationForm.class);

    /**
     * Taken from the services facade once per form and used only by the Create button to register
     * the new opening.
     */
    private OpeningVentilationController openingVentilationController = ServicesFacade.getInstance()
            .getOpeningVentilationServices();

    private SpaceVentilation spaceVentilation;

    /**
     * This dialog can be used as a frame
     */
    private JDialog frame = null;

    /**
     * Items are Class objects, shown through a renderer that looks up a message keyed by the
     * class's simple name.
     */
    private JComboBox cmbOpeningVentilationType;
    /**
     * Index 0 is the localized create-new string; every later index is an existing opening of the
     * space, and the Create and enable logic both rely on that position.
     */
    private JComboBox cmbOpeningVentilationObject;
    private JButton createButton;

    private GComboBox cmbSecondSpace;
    private GComboBox cmbSecondSpaceDir;
    private JPanel pnlDestSpace;

    @SuppressWarnings("unused")
    private ItemListener spaceDirListener;

    /**
     * Both fields are assigned before initialize because building the combos dereferences the
     * space and buildButtons reads the dialog; a null dialog leaves the form usable, but Create
     * and Cancel then close nothing.
     */
    public AlimentationOpeningCreationForm(SpaceVentilation space, JDialog diag) {
        super("AlimentationOpeningCreationForm");
        spaceVentilation = space;
        this.frame = diag;
        initialize();
    }

    private void initialize() {
        setLayout(new GridBagLayout());
        buildForm();
    }

    /**
     * The dialog is modal and owned by the main frame, so setVisible(true) blocks the caller until
     * Create or Cancel disposes it.
     */
    public static void showSystemCreationForm(SpaceVentilation space) {
        JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
        frame.setModal(true);
        AlimentationOpeningCreationForm form = new AlimentationOpeningCreationForm(space, frame);

        frame.setTitle(Messages.getString("AlimentationOpeningCreationForm.Title"));
        frame.setContentPane(form);
        frame.getRootPane().setDefaultButton(form.createButton);
        // Fixed size of 320 by 150 pixels; the dialog is not packed to its content.
        frame.setSize(320, 150);
        UITools.centerFrame(frame);
        frame.setVisible(true);
    }

    private void buildForm() {

        addGui(new JLabel(Messages.getString("AlimentationOpeningCreationForm.title")), new Insets(0, 4, 2, 4), CENTER,
                HORIZONTAL);

        // The object combo is created first because the listener registered below reads its
        // selection.
        cmbOpeningVentilationObject = createOpeningVentilationObjectComboBox();
        cmbOpeningVentilationType = createOpeningVentilationTypeComboBox();
        addGui(cmbOpeningVentilationType, new Insets(0, 6, 0, 4), CENTER, HORIZONTAL);

        cmbOpeningVentilationObject.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The type choice only matters when a new opening is being created, so any other
                // selection disables it.
                cmbOpeningVentilationType
                        .setEnabled(cmbOpeningVentilationObject.getSelectedIndex() == 0 ? true : false);
            }

        });

        buildButtons();
    }

    private void buildButtons() {
        // Define buttons
        createButton = new JButton();
        createButton.setText(Messages.getString("AlimentationOpeningCreationForm.AddAlimentationOpening"));
        createButton.setToolTipText(Messages.getStringTip("AlimentationOpeningCreationForm.AddAlimentationOpening"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Stays null unless the create-new entry is selected and a known class is chosen
                // below.
                AbstractOpeningVentilation ventilation = null;

                @SuppressWarnings("rawtypes")
                Class type = cmbOpeningVentilationObject.getSelectedItem().getClass();
                if (cmbOpeningVentilationObject.getSelectedIndex() == 0) {
                    // The type combo stores Class objects, so the selected item is itself the
                    // class to instantiate.
                    type = (Class) cmbOpeningVentilationType.getSelectedItem();
                    // Identity comparison works because a class loader exposes a single Class
                    // object per class.
                    if (type == AlimentationReglableOpening.class) {
                        ventilation = new AlimentationReglableOpening();
                    } else if (type == AlimentationMecaniqueOpening.class) {
                        ventilation = new AlimentationMecaniqueOpening();
                    } else if(type == AlimentationTransferOpening.class) {
                        // Built with the space and a null second argument; the recycling opening
                        // below gets only the space.
                        ventilation = new AlimentationTransferOpening(spaceVentilation, null);
                    } else if(type == AlimentationRecyclingOpening.class) {
                        ventilation = new AlimentationRecyclingOpening(spaceVentilation);
                    } else {
                        // Reached when the type combo is empty: with no qualifying class,
                        // getSelectedItem returns null, none of the comparisons match, and the
                        // click ends in this exception.
                        throw new ValidationException(new ValidationError("other_alimentationOpening_selected"));
                    }
                } else {
                    type = cmbOpeningVentilationObject.getSelectedItem().getClass();
                }
                // The controller registers the opening on the space before the dialog closes.
                openingVentilationController.addAlimentationOpening(spaceVentilation, (AlimentationOpening) ventilation);
                if (frame != null) {
                    // Disposing the modal dialog returns control to the caller of
                    // showSystemCreationForm.
                    frame.dispose();
                }
            }
        });
        if (frame != null) {
            // Makes Enter trigger Create when the form sits in a dialog; showSystemCreationForm
            // sets the same default button again.
            frame.getRootPane().setDefaultButton(createButton);
        }
        // The mnemonic is the first character of the localized label, so it follows the language
        // in use.
        createButton.setMnemonic(createButton.getText().charAt(0));

        JButton cancelButton = new JButton();
        cancelButton.setText(Messages.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (frame != null) {
                    frame.dispose();
                }
            }
        });

        JPanel cmdPanel = new JPanel(new GridBagLayout());
        // Create and Cancel share one row, in columns 0 and 1, without stretching.
        cmdPanel.add(createButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
        cmdPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, CENTER, NONE, cmdInsets, 0, 0));
        addGui(cmdPanel, cmdInsets, CENTER, HORIZONTAL);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private JComboBox createOpeningVentilationTypeComboBox() {

        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
        JComboBox comboBox = new JComboBox(comboBoxModel);
        comboBox.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // A null value, as when the model is empty, renders as blank text.
                setText(value == null ? "" : Messages.getString(((Class) value).getSimpleName()));
                return this;
            }

        });

        // Computed once here; it feeds both the adjustable and the mechanical tests below, so a
        // renovation offers both.
        boolean isRWRenovation = ConstructionTypeService.isRWSimpleOrBigRenovation(spaceVentilation.getFunctionalZone());
        // Only the first ventilation system of the zone is consulted; an empty system list would
        // make get(0) throw.
        VentilationSystem ventilationSystem = spaceVentilation.getFunctionalPart().getEnergeticSector()
                .getVentilationZone().getVentilationSystems().get(0);
        IElementAttributes systemType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE,
                ElementAttributes.class);

        // Adjustable openings are offered for a none or natural system, simple extraction, a
        // non-residential space by either test, or a renovation.
        if (ventilationSystem.isNoneOrNatural() || SystemServices.isSimpleExtraction(systemType) || !spaceVentilation.isResidential() || SpaceServices.isEspaceNonResidentiel(spaceVentilation) || isRWRenovation) {
            comboBoxModel.addElement(AlimentationReglableOpening.class);
        }

        // Mechanical openings are offered when the system type is null, simple insufflation,
        // double, or for a renovation.
        if (systemType == null || SystemServices.isSimpleInsuflation(systemType) || SystemServices.isDouble(systemType) || isRWRenovation) {
            comboBoxModel.addElement(AlimentationMecaniqueOpening.class);
        }
        
        // Example: a residential living room with a double system, no renovation and SpaceServices
        // reporting residential gets Mecanique then Recycling, and Mecanique is preselected
        // because a DefaultComboBoxModel selects its first added element.
        boolean allowRecycling = false;
        boolean allowTransfert = false;

        if (spaceVentilation.isResidential()) {
            IElementAttributes volumeUsageType = spaceVentilation.getSpace()
                    .getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
            if (volumeUsageType != null && volumeUsageType == ElementAttributes.VOLUME__USAGE_TYPE__LOCAL_SEJOUR) {
                allowRecycling = true;
            }
        }
        // A space treated as non-residential gets both recycling and transfer, whatever the usage
        // check above decided.
        if (spaceVentilation.getSpace().shouldBeTreatedAsNonResidentialSpace()) {
            allowRecycling = true;
            allowTransfert = true;
        }
        if (allowRecycling) {
            comboBoxModel.addElement(AlimentationRecyclingOpening.class);
        }
        if (allowTransfert) {
            comboBoxModel.addElement(AlimentationTransferOpening.class);
        }

        return comboBox;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private JComboBox createOpeningVentilationObjectComboBox() {
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
        JComboBox comboBox = new JComboBox(comboBoxModel);
        comboBox.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Strings show as they are and openings show their name; any other value keeps the
                // text set by the superclass.
                if (value instanceof String) {
                    setText((String) value);
                } else if (value instanceof AbstractOpeningVentilation) {
                    setText(((AbstractOpeningVentilation) value).getName());
                }
                return this;
            }

        });

        // This string is the create-new entry that must stay at index 0.
        comboBoxModel.addElement(Messages.getString("HeatProductionSystemCreationForm.CreateNewSystem"));

        for (Opening alimentationOpenings : spaceVentilation.getAlimentationOpenings()) {
            comboBoxModel.addElement(alimentationOpenings);
        }

        return comboBox;
    }
}
