/*
 * Builds and immediately shows a dialog in which the user names a new paroi, picks its type and,
 * depending on that type, a position or a roof placement for windows, then asks core services to
 * create it in one or two volumes and requests its display. buildForm lays the rows out on a
 * shared vertPos counter, then seeds the position lists and the visibility of the rows. After
 * that, events drive the form: type combo changes run showAllowedPositionForType and showHide,
 * first-position changes run setAllowedRoleForSecondVolume, and the radio buttons run
 * actionPerformed. Each of these handlers re-syncs the lists or hidden rows and repacks the
 * dialog. The inTwoVolumes flag, set by the radio handler and read by the create handler, decides
 * whether a second volume and position are sent.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Serves as its own ItemListener (type combo and first position combo) and ActionListener (radio
 * buttons, plus both position combos once showAllowedPositionForType registers it), so both
 * callbacks must tell their sources apart.
 */
public class ParoiCreationForm extends JPanel implements ActionListener, ItemListener {

    private final static Logger log = LogManager.getLogger(ParoiCreationForm.class);
    /**
     * Volume the form was opened for: it is preselected in both volume combos, and its building
     * supplies the list of volumes they offer.
     */
    private Volume volume;
    private JComboBox paroiTypeComboBox;
    private JLabel paroiRoleLabel1;
    private JComboBox paroiRoleComboBox1;
    private JLabel paroiRoleLabel2;
    private JComboBox paroiRoleComboBox2;
    private JComboBox volumeComboBox1;
    private JLabel volumeLabel2;
    private JComboBox volumeComboBox2;
    /**
     * Dialog created in initialize that hosts this panel; the create and cancel handlers dispose
     * it, and every visibility change repacks it.
     */
    private JDialog frame = null;
    private JLabel windowRoofLabel;
    private JCheckBox windowRoof;
    /**
     * Fetched once at construction and used only by the create handler to build the paroi.
     */
    private CoreServices coreService = ServicesFacade.getInstance().getCoreServices();
    /**
     * Starts false and is only changed by the radio buttons' action commands; it controls the
     * second position/volume rows and whether a second entry is added to the lists passed at
     * creation.
     */
    private boolean inTwoVolumes = false;
    /**
     * Running GridBag row index shared by buildForm and the two button builders, which each take
     * the next row after the form rows.
     */
    private int vertPos = 0;
    private JTextField paroiNameTextField;
    /**
     * Optional parent context; null when the constructor gets no contexts, and it becomes the
     * parent of the EditorContext opened for the new paroi.
     */
    private EditorContext context;

    /**
     * Constructing the panel has the side effect of building and showing the dialog; only the
     * first varargs context is kept and any others are ignored.
     */
    public ParoiCreationForm(Volume volume, EditorContext... contexts) {
        this.volume = volume;
        this.context = contexts.length > 0 ? contexts[0] : null;
        initialize();
    }

    private void initialize() {
        this.setLayout(new GridBagLayout());
        // The dialog is owned by the application's main frame, so it stays tied to that window.
        this.frame = new JDialog(GuiContext.instance().getMainFrame());
        frame.setTitle(Messages.getString("ParoiCreationForm.Title")); //$NON-NLS-1$
        buildForm();
        frame.setContentPane(this);
        frame.setSize(350, 350); // Must be before center
        UITools.centerFrame(frame);
        frame.pack();
        frame.setResizable(false);
        frame.setVisible(true);
    }

    /**
     * Clears the panel and restarts vertPos at 0, so a rebuild lays rows out from the top instead
     * of appending below the old ones.
     */
    private void buildForm() {
        this.removeAll();

        // ///////////// Nom de la paroi /////////////
        vertPos = 0;
        JLabel paroiNameLabel = new JLabel(Messages.getString("ParoiCreationForm.ParoiName") + " : ");//$NON-NLS-1$
        add(paroiNameLabel, new GridBagConstraints(0, // column
                vertPos, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));

        paroiNameTextField = new JTextField();
        paroiNameTextField.setColumns(15);
        add(paroiNameTextField, new GridBagConstraints(1, // column
                vertPos, // row
                2, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));

        // ////////////Label du type (Mur, Porte...)///////////////
        vertPos++;
        JLabel paroiTypeLabel = new JLabel(
                Messages.getString("ParoiCreationForm.ParoiTypeType") + " : ");//$NON-NLS-1$
        add(paroiTypeLabel, new GridBagConstraints(0, // column
                vertPos, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));

        // buildParoiTypeComboBox has already registered this form as item listener, which
        // refreshes the position lists; the action listener added here handles row visibility.
        paroiTypeComboBox = buildParoiTypeComboBox();
        paroiTypeComboBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Runs after each type change so only the rows that apply to the new type are
                // shown.
                showHide();
            }
        });
        add(paroiTypeComboBox, new GridBagConstraints(1, // column
                vertPos, // row
                2, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));

        // ////////////// Label de la position (Plancher/plafond) ///////////////
        vertPos++;
        paroiRoleLabel1 = new JLabel(Messages.getString("ParoiCreationForm.ParoiRoleType") + " : ");//$NON-NLS-1$
        add(paroiRoleLabel1, new GridBagConstraints(0, // column
                vertPos, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        paroiRoleLabel1.setVisible(false);

        paroiRoleComboBox1 = buildParoiRoleComboBox();
        // Only SELECTED events from this combo reach setAllowedRoleForSecondVolume through
        // itemStateChanged, keeping the second position list consistent with the first.
        paroiRoleComboBox1.addItemListener(this);
        add(paroiRoleComboBox1, new GridBagConstraints(1, // column
                vertPos, // row
                2, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        paroiRoleComboBox1.setVisible(false);

        // ////////////// Label du volume 1///////////////
        vertPos++;
        // Incrementing twice leaves row 3 empty; the volume row sits on row 4.
        vertPos++;
        JLabel volumeLabel1 = new JLabel(Messages.getString("ParoiCreationForm.volume") + " : ");//$NON-NLS-1$
        add(volumeLabel1, new GridBagConstraints(0, // column
                vertPos, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));

        // Preselects the form's volume; because this row stays hidden in this class, that
        // preselection is what the create handler reads as the first volume.
        volumeComboBox1 = buildVolumeComboBox();
        add(volumeComboBox1, new GridBagConstraints(1, // column
                vertPos, // row
                2, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        volumeLabel1.setVisible(false);
        volumeComboBox1.setVisible(false);

        // ////////////// RadioButton pour savoir si la paroi est dans un ou deux volumes
        // ////////////////
        vertPos++;
        // Its initial radio selection follows inTwoVolumes, which is false while the form is first
        // built.
        JPanel radioPanel = buildRadioPanel();
        add(radioPanel, new GridBagConstraints(0, // column
                vertPos, // row
                3, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        radioPanel.setVisible(false);

        // ////////////// Label de la position 2 (Haut/bas/Cote)///////////////
        vertPos++;
        paroiRoleLabel2 = new JLabel(
                Messages.getString("ParoiCreationForm.ParoiRoleType2") + " : ");//$NON-NLS-1$
        add(paroiRoleLabel2, new GridBagConstraints(0, // column
                vertPos, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        paroiRoleLabel2.setVisible(false);

        paroiRoleComboBox2 = buildParoiRoleComboBox();
        add(paroiRoleComboBox2, new GridBagConstraints(1, // column
                vertPos, // row
                2, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        paroiRoleComboBox2.setVisible(false);

        // ////////////// Label du volume 2///////////////
        vertPos++;
        volumeLabel2 = new JLabel(
                Messages.getString("ParoiCreationForm.volume2") + " : ");//$NON-NLS-1$
        // Visibility is set from inTwoVolumes here and then forced to false below; actionPerformed
        // is what shows this row later.
        volumeLabel2.setVisible(inTwoVolumes);
        add(volumeLabel2, new GridBagConstraints(0, // column
                vertPos, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        volumeLabel2.setVisible(false);

        volumeComboBox2 = buildVolumeComboBox();
        volumeComboBox2.setVisible(inTwoVolumes);
        add(volumeComboBox2, new GridBagConstraints(1, // column
                vertPos, // row
                2, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        // Hidden until the two-volume radio sets inTwoVolumes, as with the second position row
        // above it.
        volumeComboBox2.setVisible(false);

        // ////////////// Booleen pour savoir si les fenetres sont positionnees
        // sur le plafond
        // ///////////////
        vertPos++;
        windowRoofLabel = new JLabel(Messages.getString("ParoiCreationForm.WindowRoof") + " : ");//$NON-NLS-1$
        windowRoofLabel.setToolTipText(Messages.getStringTip("ParoiCreationForm.WindowRoof"));//$NON-NLS-1$
        add(windowRoofLabel, new GridBagConstraints(0, // column
                vertPos, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        // Read only for WINDOW paroi in a single volume, where a checked box replaces the position
        // with TOP.
        windowRoof = new JCheckBox();
        add(windowRoof, new GridBagConstraints(1, // column
                vertPos, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 2), // margins top/left/bottom/right
                0, 0));

        // //////////// Button de validation de la creation ////////////////
        buildCreateButton();
        buildCancelButton();

        // Called explicitly because the type combo was filled before its item listener existed, so
        // no event has loaded the position combos with the positions allowed for the first type
        // yet.
        showAllowedPositionForType((TypeOf) paroiTypeComboBox.getSelectedItem());

        // Must come after the window-roof widgets exist, since showHide toggles them; the type
        // combo must have a selection or the switch below fails.
        showHide();
    }

    /**
     * Resets the type-dependent rows to hidden, then reveals the ones for the current type: WINDOW
     * shows the roof checkbox, FLOOR_CEILING shows the first position row, and any other type
     * shows neither.
     */
    private void showHide() {
        // On cache et desactive les items qui ne peuvent pas etre utilises
        ParoiType.TypeOf typeOf = (TypeOf) paroiTypeComboBox.getSelectedItem();
        paroiRoleLabel1.setVisible(false);
        paroiRoleComboBox1.setVisible(false);
        windowRoofLabel.setVisible(false);
        windowRoof.setVisible(false);

        switch (typeOf) {
        case WINDOW:
            windowRoofLabel.setVisible(true);
            windowRoof.setVisible(true);
            break;
        case FLOOR_CEILING:
            paroiRoleLabel1.setVisible(true);
            paroiRoleComboBox1.setVisible(true);
            break;
        }
        // Repacking resizes the dialog to fit the rows that are visible now.
        frame.pack();
    }

    /**
     * Handles radio clicks and, once showAllowedPositionForType has registered this listener,
     * position combo changes; in every case it reapplies the second-row visibility and rebuilds
     * the second position list.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        // A position combo's action command matches neither "1" nor "2", so those events leave
        // inTwoVolumes unchanged.
        if (actionCommand.equals("1")) {//$NON-NLS-1$
            inTwoVolumes = false;
        }
        if (actionCommand.equals("2")) {//$NON-NLS-1$
            inTwoVolumes = true;
        }
        volumeLabel2.setVisible(inTwoVolumes);
        volumeComboBox2.setVisible(inTwoVolumes);
        paroiRoleLabel2.setVisible(inTwoVolumes);
        paroiRoleComboBox2.setVisible(inTwoVolumes);

        // Recomputed on each call, so toggling between one and two volumes always shows a second
        // position list that matches the first.
        setAllowedRoleForSecondVolume();

        frame.pack();
    }

    /**
     * Builds the one/two volume choice; the action commands "1" and "2" are the values
     * actionPerformed matches.
     */
    private JPanel buildRadioPanel() {
        JRadioButton oneVolumeButton = new JRadioButton(
                Messages.getString("ParoiCreationForm.oneVolume"));
        oneVolumeButton.setActionCommand("1");
        JRadioButton twoVolumesButton = new JRadioButton(
                Messages.getString("ParoiCreationForm.twoVolumes"));
        twoVolumesButton.setActionCommand("2");
        if (inTwoVolumes) {
            oneVolumeButton.setSelected(false);
            twoVolumesButton.setSelected(true);
        } else {
            oneVolumeButton.setSelected(true);
            twoVolumesButton.setSelected(false);
        }

        // Group the radio buttons.
        ButtonGroup groupVolumeButton = new ButtonGroup();
        groupVolumeButton.add(oneVolumeButton);
        groupVolumeButton.add(twoVolumesButton);

        // Register a listener for the radio buttons.
        oneVolumeButton.addActionListener(this);
        twoVolumesButton.addActionListener(this);
        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new GridBagLayout());
        radioPanel.add(oneVolumeButton, new GridBagConstraints(0, // column
                0, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        radioPanel.add(twoVolumesButton, new GridBagConstraints(1, // column
                0, // row
                1, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal
                0.0, // relative weight in vertical axis
                GridBagConstraints.WEST, // direction
                GridBagConstraints.NONE, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
        return radioPanel;
    }

    /**
     * Offers the types supplied by core services in their given order; the renderer adds each
     * type's icon.
     */
    private JComboBox buildParoiTypeComboBox() {
        List<TypeOf> lstParoiType = ServicesFacade.getInstance().getCoreServices()
                .getParoiTypesList();
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
        JComboBox comboBox = new JComboBox(comboBoxModel);
        comboBox.setRenderer(new ParoiTypeCellRenders());
        for (TypeOf paroiType : lstParoiType) {
            comboBoxModel.addElement(paroiType);
        }
        // The item listener is attached after the items are added, so selecting the first item
        // does not call showAllowedPositionForType before the position combos exist.
        comboBox.addItemListener(this);
        return comboBox;
    }

    /**
     * Replaces the entries of both position combos with the positions ParoiRole allows for the
     * given type; an empty allowed list leaves both combos empty.
     */
    private void showAllowedPositionForType(ParoiType.TypeOf type) {
        List<Position> lstAllowedPosition = ParoiRole.getAllowedPositionForType(type);
        // Removing the action listeners keeps the clear-and-refill from calling actionPerformed on
        // each item; the item listener on the first combo stays attached.
        paroiRoleComboBox1.removeActionListener(this);
        paroiRoleComboBox2.removeActionListener(this);
        paroiRoleComboBox1.removeAllItems();
        paroiRoleComboBox2.removeAllItems();
        // paroiRoleComboBox2 is filled first, so the restriction applied through itemStateChanged
        // when paroiRoleComboBox1 gets its first entry is the last change to it.
        for (Position pos : lstAllowedPosition) {
            paroiRoleComboBox2.addItem(pos);
        }
        for (Position pos : lstAllowedPosition) {
            paroiRoleComboBox1.addItem(pos);
        }
        // Re-adding registers this form as action listener on the position combos, so later user
        // picks also go through actionPerformed.
        paroiRoleComboBox1.addActionListener(this);
        paroiRoleComboBox2.addActionListener(this);
    }

    /**
     * Derives the second position from the first: BOTTOM pairs with TOP, TOP with BOTTOM and SIDE
     * with SIDE. Any other first position, such as INSIDE, or no selection at all, falls back to
     * offering all four positions.
     */
    public void setAllowedRoleForSecondVolume() {
        Position posFirstVolume = (Position) paroiRoleComboBox1.getSelectedItem();
        // Liste des positions valides
        List<Position> newPos = new ArrayList<Position>();
        // For example, a first position of BOTTOM gives a second list holding only TOP, so the
        // shared paroi is a ceiling on the other side.
        if (posFirstVolume == Position.BOTTOM) {
            newPos.add(Position.TOP);
        } else if (posFirstVolume == Position.TOP) {
            newPos.add(Position.BOTTOM);
        } else if (posFirstVolume == Position.SIDE) {
            newPos.add(Position.SIDE);
        }
        // An empty list here means the first position had no fixed partner, as with INSIDE or a
        // null selection.
        if (newPos.size() == 0) {
            newPos.add(Position.SIDE);
            newPos.add(Position.TOP);
            newPos.add(Position.BOTTOM);
            newPos.add(Position.INSIDE);
        }
        // The action listener is detached before clearing the list, so refilling it does not call
        // actionPerformed, which would call this method again.
        paroiRoleComboBox2.removeActionListener(this);
        paroiRoleComboBox2.removeAllItems();

        for (Position pos : newPos) {
            paroiRoleComboBox2.addItem(pos);
        }
        paroiRoleComboBox2.addItemListener(this);

    }

    /**
     * Starts with the four positions in the order SIDE, TOP, BOTTOM, INSIDE;
     * showAllowedPositionForType later replaces them with the positions allowed for the selected
     * type.
     */
    private JComboBox buildParoiRoleComboBox() {
        Position[] lstParoiPosition = new Position[] { Position.SIDE, Position.TOP,
                Position.BOTTOM, Position.INSIDE };
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
        JComboBox comboBox = new JComboBox(comboBoxModel);
        comboBox.setRenderer(new PlafondPlancherRoleCellRenders());
        for (Position paroiPosition : lstParoiPosition)
            comboBoxModel.addElement(paroiPosition);
        return comboBox;
    }

    /**
     * Shows TOP and BOTTOM with their localized PLAFONDPLANCHER labels; SIDE and any other
     * position keep the default text set by the superclass.
     */
    private class PlafondPlancherRoleCellRenders extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Position) {
                Position paroiPosition = (Position) value;
                switch (paroiPosition) {
                case TOP:
                    setText(Messages.getString("PLAFONDPLANCHER.TOP"));
                    break;
                case BOTTOM:
                    setText(Messages.getString("PLAFONDPLANCHER.BOTTOM"));
                    break;
                case SIDE:
                    break;
                }
            }
            return this;
        }
    }

    /**
     * Displays each type with its toString text and the icon that IconsMap maps to the value.
     */
    private class ParoiTypeCellRenders extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof TypeOf) {
                TypeOf paroiType = (TypeOf) value;
                setText(paroiType.toString());
                setIcon(IconsMap.getIcon(value));
            }
            return this;
        }
    }

    /**
     * Uses the volume's runtime class simple name as a message key, then appends the name in
     * quotes; a volume named A is shown as that class's message followed by 'A'.
     */
    private class VolumeListCellRenders extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Volume) {
                Volume volume = (Volume) value;
                setText(Messages.getString(volume.getClass().getSimpleName()) + " '"
                        + volume.getName() + "'");
            }
            return this;
        }
    }

    /**
     * Lists every volume of the building that the form's volume belongs to, reached through its
     * unprotected volume.
     */
    private JComboBox buildVolumeComboBox() {
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
        JComboBox comboBox = new JComboBox(comboBoxModel);
        comboBox.setRenderer(new VolumeListCellRenders());
        Set<Volume> volumes = volume.getUnProtectedVolume().getBuilding().getVolumes();
        for (Volume volume : volumes) {
            comboBoxModel.addElement(volume);
        }
        // The loop variable shadowed the field; here `volume` is the form's volume again, so it
        // becomes the selection, and if it is not in the list the first added volume stays
        // selected.
        comboBox.setSelectedItem(volume);
        return comboBox;
    }

    /**
     * Registers the handler that checks the name, gathers the selections into parallel volume and
     * position lists, creates the paroi and closes the dialog; any early return keeps the dialog
     * open.
     */
    private void buildCreateButton() {
        JButton createButton = new JButton();
        createButton.setText(Messages.getString("ParoiCreationForm.CreateParoi"));//$NON-NLS-1$
        createButton.setToolTipText(Messages.getStringTip("ParoiCreationForm.CreateParoi"));//$NON-NLS-1$
        createButton.setMargin(new Insets(5, 5, 5, 5));

        createButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String paroiName = paroiNameTextField.getText();
                Project p = EnergyStructureModel.getInstance().getProject();
                // A duplicate name is allowed, but only after the user explicitly confirms it.
                if (NamingTools.getInstance().isNameExist(p, paroiName, Paroi.class)) {
                    String args[] = new String[2];
                    // Argument slots for the error message: slot 0 is left null and slot 1 holds
                    // the duplicate name.
                    args[0] = null;
                    args[1] = paroiName;
                    String msg = Messages.getError("name_already_exist_want_to_continue",
                            (Object[]) args);
                    int val = JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
                            msg, Messages.getString("RenameObject"),
                            javax.swing.JOptionPane.YES_NO_OPTION,
                            javax.swing.JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
                            UITools.NO_OPTION);
                    // NO is the default option, and closing the option dialog also returns a value
                    // other than YES, so either one cancels creation.
                    if (val != javax.swing.JOptionPane.YES_OPTION) {
                        return;
                    }
                }

                ParoiType.TypeOf paroiType = (TypeOf) paroiTypeComboBox.getSelectedItem();
                // Read even when the position row is hidden; for types other than FLOOR_CEILING it
                // is the first position showAllowedPositionForType put in the list.
                Position paroiRole1 = (Position) paroiRoleComboBox1.getSelectedItem();
                Volume volume1 = (Volume) volumeComboBox1.getSelectedItem();
                // Entry i of volumeList is paired with entry i of paroiPositionList, so both lists
                // get the same number of items in the same order.
                List<Volume> volumeList = new ArrayList<Volume>();
                List<Position> paroiPositionList = new ArrayList<Position>();
                volumeList.add(volume1);
                paroiPositionList.add(paroiRole1);
                Position paroiRole2 = null;
                Volume volume2 = null;
                if (inTwoVolumes) {
                    paroiRole2 = (Position) paroiRoleComboBox2.getSelectedItem();
                    paroiPositionList.add(paroiRole2);
                    volume2 = (Volume) volumeComboBox2.getSelectedItem();
                    volumeList.add(volume2);
                    // Volumes are compared by reference; choosing the same volume twice shows an
                    // error and leaves the dialog open for correction.
                    if (volume1 == volume2) {
                        UITools.showErrorMsg(null, Messages.getString("ParoiCreationForm.ArgErrorTitle"),
                                Messages.getString("ParoiCreationForm.VolumeSelectedError"));
                        return;
                    }
                } else {
                    // On traite le cas de la fenetre de plafond
                    if (paroiType == ParoiType.TypeOf.WINDOW) {
                        Boolean positionWindow = windowRoof.isSelected();
                        // A roof window keeps a single position entry, so the clear and add below
                        // keeps the two lists the same length.
                        if (positionWindow) {
                            // La fenetre est ajoutee dans le plafond
                            paroiPositionList.clear();
                            paroiPositionList.add(Position.TOP);
                        }
                    }
                }
                log.debug("Creating paroi with name : " + paroiName + " paroiType:"
                        + paroiType.name() + "\nand paroiRole1:" + paroiRole1.name()
                        + "\nand volume1:" + volume1.getName() + "\n");
                if (inTwoVolumes) {
                    log.debug("and paroiRole2:" + paroiRole2.name() + "\nand volume2:"
                            + volume2.getName() + "\n");
                }

                // creation de la paroi
                Paroi newParoi = coreService.createParoiInVolumes(paroiName, paroiType, volumeList,
                        paroiPositionList);
                // The new paroi is displayed in a fresh context whose parent is the one passed to
                // the constructor, which may be null.
                RequestDisplayHandler.getInstance().requestDisplay(newParoi,
                        new EditorContext(newParoi, context));
                // Closing only after a successful creation means that cancelled confirmations and
                // validation errors leave the form as the user filled it.
                frame.dispose();
            }
        });
        // Making this the default button lets Enter in the dialog trigger creation.
        frame.getRootPane().setDefaultButton(createButton);
        createButton.setMnemonic(createButton.getText().charAt(0));

        // The create button takes the row after the window-roof row.
        vertPos++;
        add(createButton, new GridBagConstraints(0, // column
                vertPos, // row
                3, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.SOUTH, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));
    }

    /**
     * Closes the dialog without creating anything; it uses the row below the create button.
     */
    private void buildCancelButton() {
        JButton cancelButton = new JButton();
        cancelButton.setText(Messages.getString("ParoiCreationForm.CancelParoi"));//$NON-NLS-1$
        cancelButton.setToolTipText(Messages.getStringTip("ParoiCreationForm.CancelParoi"));//$NON-NLS-1$
        cancelButton.setMargin(new Insets(5, 5, 5, 5));

        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
            }
        });

        vertPos++;
        add(cancelButton, new GridBagConstraints(0, // column
                vertPos, // row
                3, // colspan
                1, // rowspan
                1.0, // relative weight in horizontal axis
                0.0, // relative weight in vertical axis
                GridBagConstraints.SOUTH, // direction
                GridBagConstraints.HORIZONTAL, // fill directions
                new Insets(5, 5, 5, 5), // margins top/left/bottom/right
                0, 0));

    }

    /**
     * Ignores DESELECTED events, so each selection change is handled once: a new type reloads both
     * position lists, and a new first position restricts the second list.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (e.getSource() == paroiTypeComboBox) {
                // update combobox role
                showAllowedPositionForType((ParoiType.TypeOf) e.getItem());
            } else if (e.getSource() == paroiRoleComboBox1) {
                setAllowedRoleForSecondVolume();
            }
        }

    }

}
