/*
 * Builds a modal preferences dialog whose tabs are the panels returned by
 * ConfigContent.getConfigPanels, which receives this form. The public add*PropertyGui methods each
 * put a label and an editor on one GridBagLayout row of a given panel, load the editor from the
 * properties and register it in lstPropertiesValue under the property name. Pressing OK runs save,
 * which turns each registered editor's value into text by component type and writes it to the
 * local or the shared application properties, then notifies config change listeners. Cancel or
 * closing the window drops all edits.
 */
package com.quasara.peb.ui.swing.configuration;

import com.quasara.peb.model.notification.ConfigChangeHandler;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GComboBox;
import com.quasara.peb.ui.swing.component.form.IntegerTextField;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.IntSupplier;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

import net.iharder.dnd.FileDrop;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generalized configuration editor for GUI.
 */
public class ConfigForm extends BasicForm {
    private static final Logger log = LogManager.getLogger(ConfigForm.class);
    /**
     * Shared application properties: every editor is loaded from here unless
     * isApplicationLocalProperty accepts its name, and save writes the collected map here in one
     * call.
     */
    private PropertiesHandler conf;
    /**
     * Local application properties; only the checkbox and slider paths read or write them, so
     * other editor types always use conf, even for a local property name.
     */
    private PropertiesHandler propertiesHandler;
    private JButton cmdOk = new JButton();
    private JButton cmdCancel = new JButton();
    private JDialog diag = null;
    /**
     * Keyed by property name, so adding a second editor for the same property replaces the first
     * and only the last one is saved; save itself reads each component's name, which every add
     * method sets to the same property.
     */
    private HashMap<String, JComponent> lstPropertiesValue = new HashMap<>();

    private static final Insets INSETS_FIELD = new Insets(2, 2, 2, 4);
    private static final Insets INSETS_LABEL = new Insets(2, 4, 2, 2);

    /**
     * Both handlers are assigned before initialize because the add methods read them while the tab
     * panels are built. The dialog is modal, so setVisible(true) blocks here until OK or Cancel
     * disposes it. pack resizes the dialog to its preferred size, replacing the 480x450 set above.
     */
    public ConfigForm(Frame frame) {
        super("ConfigForm");
        diag = new JDialog(GuiContext.instance().getMainFrame(), Messages.getString("ActionEditPreferences"), true);
        // Closing the window only hides the dialog without calling save, so it acts like Cancel.
        diag.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        diag.setSize(480, 450);
        conf = PropertiesHandler.getApplicationProperties();
        propertiesHandler = PropertiesHandler.getLocalApplicationProperties();
        initialize();
        diag.add(this);
        diag.getRootPane().setDefaultButton(cmdOk);
        UITools.centerFrame(diag);
        diag.pack();
        diag.setVisible(true);
    }

    private void initialize() {
        GTabbedPane tbtPane = new GTabbedPane();

        for (JComponent pnl : ConfigContent.getConfigPanels(this)) {
            tbtPane.addTab("ConfigForm." + pnl.getName(), pnl);
        }

        // The tab pane sits at row 0 spanning two rows; weighty 2.0 gives it the extra vertical
        // space and ipady 40 adds 40 pixels to its minimum height.
        add(tbtPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 2.0, CENTER, BOTH, new Insets(2, 2, 2, 2), 0, 40));
        cmdOk.setText(Messages.getString("ok"));
        cmdCancel.setText(Messages.getString("Cancel"));

        // OK saves before disposing; Cancel below only disposes, so anything typed is discarded.
        cmdOk.addActionListener(new ActionListener() {
            @Override public void actionPerformed(final ActionEvent e) {
                save();
                diag.dispose();
            }
        });

        cmdCancel.addActionListener(new ActionListener() {
            @Override public void actionPerformed(final ActionEvent e) {
                diag.dispose();
            }
        });

        JPanel pnlCmds = new JPanel();
        pnlCmds.setLayout(new FlowLayout());
        pnlCmds.add(cmdOk);
        pnlCmds.add(cmdCancel);
        // The button row is row 2 and the restart notice row 3, both spanning two columns under
        // the tabs.
        add(pnlCmds, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, CENTER, HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JLabel lblMessage = new JLabel(Messages.getString("restart_for_full_apply_change"));
        add(lblMessage, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, WEST, HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        invalidate();
    }

    /*
     * Saves all the field in the config property. 
     * No validation for the entered values of the properties are performed.
     */
    private void save() {
        // The first matching branch wins, so the order matters: JFormattedTextField comes before
        // JTextField, so the string and double editors store their raw text, while JPasswordField
        // and file path fields reach the JTextField branch. A component matching no branch is
        // skipped and its property left as it was.
        Map<String, String> saveProperties = new HashMap<>();
        for (JComponent c : this.lstPropertiesValue.values()) {
            String property = c.getName();
            if (c instanceof JFormattedTextField) {
                saveProperties.put(property, ((JFormattedTextField) c).getText());
            } else if (c instanceof JCheckBox) {
                // application-local properties are stored in the local properties
                if (isApplicationLocalProperty(property)) {
                    propertiesHandler.setProperty(property, String.valueOf(((JCheckBox) c).isSelected()));
                } else {
                    saveProperties.put(property, String.valueOf(((JCheckBox) c).isSelected()));
                }
            } else if (c instanceof JSpinner) {
                // A spinner value 42 is stored as "42" through String.valueOf.
                saveProperties.put(property, String.valueOf(((JSpinner) c).getValue()));
            } else if (c instanceof IntegerTextField) {
                saveProperties.put(property, String.valueOf(((IntegerTextField) c).getValue()));
            } else if (c instanceof JComboBox) {
                // A null selection is stored as the text "null"; a non-null item is stored as its
                // toString result.
                saveProperties.put(property, String.valueOf(((JComboBox) c).getSelectedItem()));
            } else if (c instanceof JTextField) {
                saveProperties.put(property, ((JTextField) c).getText());
            } else if (c instanceof JSlider) {
                // application-local properties are stored in the local properties
                if (isApplicationLocalProperty(property)) {
                    propertiesHandler.setProperty(property, String.valueOf(((JSlider) c).getValue()));
                } else {
                    saveProperties.put(property, String.valueOf(((JSlider) c).getValue()));
                }
            }
        }

        // All non-local values are written in one call; listeners are notified even if nothing
        // changed.
        conf.setProperties(saveProperties);
        saveProperties.clear();
        ConfigChangeHandler.instance().notifyConfigChangeListener(); // any parameter may have changed
    }

    /**
     * The JFormattedTextField has no formatter, so any text is accepted and saved exactly as
     * typed.
     */
    public JTextField addStringPropertyGui(String property, JPanel pnl, int vpos) {
        GLabel lbl = new GLabel();
        lbl.setText(Messages.getString(property) + " :");

        JFormattedTextField f = new JFormattedTextField();
        f.setText(conf.getProperty(property));
        lbl.setLabelFor(f);
        f.setName(property);
        lstPropertiesValue.put(property, f);
        pnl.add(lbl, new GridBagConstraints(0, vpos, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        pnl.add(f, new GridBagConstraints(1, vpos, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, INSETS_FIELD, 0, 0));

        return f;
    }

    /**
     * The password text goes to the shared properties through save's JTextField branch like any
     * other text.
     */
    public JPasswordField addStringPasswordPropertyGui(String property, JPanel pnl, int vpos) {
        GLabel lbl = new GLabel();
        lbl.setText(Messages.getString(property) + " :");

        final JPasswordField f = new JPasswordField();
        f.setText(conf.getProperty(property));
        lbl.setLabelFor(f);
        f.setName(property);
        lstPropertiesValue.put(property, f);
        pnl.add(lbl, new GridBagConstraints(0, vpos, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        pnl.add(f, new GridBagConstraints(1, vpos, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, INSETS_FIELD, 0, 0));

        return f;
    }

    /**
     * The field can be filled three ways: typing, the "..." button or dropping files onto it.
     */
    public JTextField addFilePathPropertyGui(String property, JPanel pnl, int vpos) {
        GLabel lbl = new GLabel();
        lbl.setText(Messages.getString(property) + " :");

        final JTextField f = new JTextField();
        f.setText(conf.getProperty(property));
        f.setToolTipText(Messages.getString("ConfigForm.DnDFiles"));
        lbl.setLabelFor(f);
        f.setName(property);
        lstPropertiesValue.put(property, f);

        JButton cmdLocFile = new JButton();
        cmdLocFile.setText("<html><b>...</b></html>");
        cmdLocFile.setMargin(new Insets(2, 4, 2, 4));
        cmdLocFile.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // No file filter is passed, so the dialog offers every file.
                selectFileForField(f, Messages.getString(property), null);
            }
        });

        JPanel tmpPanel = new JPanel(new GridBagLayout());

        pnl.add(lbl, new GridBagConstraints(0, vpos, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        tmpPanel.add(f, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, INSETS_FIELD, 0, 0));
        tmpPanel.add(cmdLocFile, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, CENTER, NONE, INSETS_FIELD, 0, 0));
        // The text field and button share a nested panel so that together they fill column 1 of
        // the row.
        pnl.add(tmpPanel, new GridBagConstraints(1, vpos, 1, 1, 1.0, 0.0, WEST, HORIZONTAL, nullInsets, 0, 0));

        // activate DnD
        new FileDrop(f, new FileDrop.Listener() {
            @Override public void filesDropped(final File[] files) {
                // The drop callback is moved onto the event dispatch thread before the text field
                // is changed.
                SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
                    @Override public void run() {
                        if (files != null && files.length > 0) {
                            // Only the first dropped file is used; any further files are ignored.
                            f.setText(files[0].getPath());
                        }
                    }
                });
            }
        });

        return f;
    }

    /**
     * Opens a file selection for a textfield
     */
    private void selectFileForField(JTextField f, String title, PebFileFilter fileFilter) {

        // The dialog opens at the field's current text; a null result, from cancelling, leaves the
        // field unchanged.
        String fs = UITools.showFileDialog(this, f.getText(), title, Messages.getString("ok"), Messages.getString("ConfigForm.selectFile"),
                fileFilter);

        if (fs != null) {
            f.setText(fs);
        }
    }

    public JTextField addDoublePropertyGui(String property, JPanel pnl, int vpos) {
        // Defaults allow up to 10 integer digits and between 1 and 5 fraction digits.
        return addDoublePropertyGui(property, pnl, vpos, 10, 1, 5);
    }

    public JTextField addDoublePropertyGui(String property, JPanel pnl, int vpos, int maximumIntegerDigits, int minimumFractionDigits,
            int maximumFractionDigits) {
        GLabel lbl = new GLabel();
        lbl.setText(Messages.getString(property) + " :");

        NumberFormat format = RoundingService.getPebNumberFormat(maximumIntegerDigits, minimumFractionDigits, maximumFractionDigits);
        NumberFormatter formatter = new NumberFormatter(format);
        // With invalid input disallowed the formatter rejects edits that do not parse under the
        // format, and the value class makes committed values Double. save still reads getText, so
        // the stored text is the displayed, formatted text.
        formatter.setAllowsInvalid(false);
        formatter.setValueClass(Double.class);

        JFormattedTextField f = new JFormattedTextField(formatter);
        f.setText(conf.getProperty(property));
        lbl.setLabelFor(f);
        f.setName(property);
        lstPropertiesValue.put(property, f);
        pnl.add(lbl, new GridBagConstraints(0, vpos, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        pnl.add(f, new GridBagConstraints(1, vpos, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, INSETS_FIELD, 0, 0));

        return f;
    }

    public JSpinner addSpinnedIntPropertyGui(String property, JPanel pnl, int vpos) {
        GLabel lbl = new GLabel();
        lbl.setText(Messages.getString(property) + " :");

        final JSpinner f = new JSpinner();
        // Range covers every int with step 1; the "#" pattern shows digits without grouping
        // separators.
        f.setModel(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
        f.setEditor(new JSpinner.NumberEditor(f, "#"));

        String tmp = conf.getProperty(property);
        // A null or empty stored value leaves the spinner at 0; non-integer text such as "3.5"
        // makes Integer.parseInt throw NumberFormatException, which escapes this method.
        if (tmp != null && !tmp.equals("")) {
            f.setValue(Integer.parseInt(tmp));
        }
        f.setName(property);
        UITools.fixDimension(f, 250, 250);
        lstPropertiesValue.put(property, f);
        pnl.add(lbl, new GridBagConstraints(0, vpos, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        pnl.add(f, new GridBagConstraints(1, vpos, 1, 1, 1.0, 0.0, WEST, NONE, INSETS_FIELD, 0, 0));
        return f;
    }

    public JTextField addIntPropertyGui(String property, JPanel pnl, int vpos) {
        GLabel lbl = new GLabel();
        lbl.setText(Messages.getString(property) + " :");

        final IntegerTextField f = new IntegerTextField();
        String tmp = conf.getProperty(property);
        // Same rule as the spinner: empty or null leaves the field unset, and non-integer text
        // throws NumberFormatException.
        if (tmp != null && !tmp.equals("")) {
            f.setValue(Integer.parseInt(tmp));
        }
        f.setName(property);

        f.setPreferredSize(new Dimension(150, 25));

        lstPropertiesValue.put(property, f);
        pnl.add(lbl, new GridBagConstraints(0, vpos, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        pnl.add(f, new GridBagConstraints(1, vpos, 1, 1, 1.0, 0.0, WEST, HORIZONTAL, INSETS_FIELD, 0, 0));
        return f;
    }

    public JCheckBox addBoolPropertyGui(String property, JPanel pnl, int vpos) {

        final JCheckBox f = new JCheckBox();
        // No separate label: the checkbox carries the message text and spans both columns.
        f.setText(Messages.getString(property));
        // application-local properties are read from the local properties
        if (isApplicationLocalProperty(property)) {
            // Boolean.parseBoolean gives true only for "true" in any case, so a missing or other
            // value shows unchecked and is saved as "false" on OK.
            f.setSelected(Boolean.parseBoolean(propertiesHandler.getProperty(property)));
        } else {
            f.setSelected(Boolean.parseBoolean(conf.getProperty(property)));
        }
        f.setName(property);
        lstPropertiesValue.put(property, f);
        pnl.add(f, new GridBagConstraints(0, vpos, 2, 1, 1.0, 0.0, CENTER, HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        return f;
    }

    /**
     * Checks whether the property is kept in the local application properties
     * instead of the shared application configuration.
     *
     * @param property the property tag, compared ignoring case
     * @return true if the property is an application-local property, else false
     */
    public boolean isApplicationLocalProperty(String property) {
        // The list is rebuilt on every call. Because property is the bound receiver of the method
        // reference, a null property throws NullPointerException before any comparison.
        ArrayList<String> toCompare = new ArrayList<>();
        toCompare.add(PebProperty.automatic_update.tag());
        toCompare.add(PebProperty.debug_argument.tag());
        toCompare.add(PebProperty.norestriction_argument.tag());
        toCompare.add(PebProperty.administration_argument.tag());
        toCompare.add(PebProperty.dispplay_setting.tag());

        return toCompare.stream().anyMatch(property::equalsIgnoreCase);
    }

    public GComboBox addChoicePropertyGui(String property, Object[] values, JPanel pnl, int vpos, ListCellRenderer renderer, Class holdingClass) {
        // Delegates with allowNull false.
        return addChoicePropertyGui(property, values, pnl, vpos, renderer, holdingClass, false);
    }

    /**
     * Extended addChoicePropertyGui, which enables that the value of the
     * combobox is allowed to be null
     */

    public GComboBox addChoicePropertyGui(String property, Object[] values, JPanel pnl, int vpos, ListCellRenderer renderer, Class holdingClass,
            boolean allowNull) {
        GLabel lbl = new GLabel();
        lbl.setText(Messages.getString(property) + " :");

        GComboBox f = new GComboBox(allowNull);
        if (renderer != null) {
            f.setRenderer(renderer);
        }
        for (Object value : values) {
            f.addItem(value);
        }
        String val = conf.getProperty(property);
        // A value of length 0 or 1 counts as unset, so a one-character stored value is not
        // selected.
        if (val != null && val.length() > 1) {
            if (holdingClass != null) {
                try {
                    // The stored text is passed to holdingClass's String constructor and the
                    // resulting object handed to setSelectedItem; the text save writes back is
                    // what this constructor receives next time.
                    Object instance = ReflectionUtils
                            .instantiateClassUsingParameterizedConstructor(holdingClass, new Class[]{String.class}, new Object[]{val});
                    f.setSelectedItem(instance);
                } catch (Exception e) {
                    // On any failure the error is logged and the combo box keeps its default
                    // selection.
                    log.error("Exception caught!", e);
                }
            } else {
                f.setSelectedItem(val);
            }
        } else {
            f.setUnset(true);
        }
        lbl.setLabelFor(f);
        f.setName(property);
        lstPropertiesValue.put(property, f);
        pnl.add(lbl, new GridBagConstraints(0, vpos, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        pnl.add(f, new GridBagConstraints(1, vpos, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, INSETS_FIELD, 0, 0));

        return f;
    }

    public GComboBox addChoicePropertyGui(String property, Object[] values, JPanel pnl, int vpos) {
        // No renderer and no holding class, so the stored text itself is selected.
        return addChoicePropertyGui(property, values, pnl, vpos, null, null);
    }

    /**
     * getLabelPreferredSize and labelizeAttribute are inherited; maxWidth is reset to 0 once this
     * panel has been handled. The filler label at row vpos has weighty 1.0, so it takes the
     * leftover height and keeps the property rows at the top.
     */
    public void finalizeAttributePanelView(JPanel pnl, int vpos) {
        getLabelPreferredSize(pnl);
        labelizeAttribute(pnl);

        maxWidth = 0;

        pnl.add(new JLabel(" "), new GridBagConstraints(0, vpos, 1, 1, 0.0, 1.0, CENTER, VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Showing or hiding this form shows or hides the whole dialog.
     */
    @Override public void setVisible(boolean aFlag) {
        diag.setVisible(aFlag);
    }

    /**
     * Buttons and icon labels are placed along row 0 at column hpos, so successive calls build a
     * horizontal strip.
     */
    public JButton addButton(String title, JPanel pnl, int hpos) {
        JButton button = new JButton(title);
        pnl.add(button, new GridBagConstraints(hpos, 0, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        return button;
    }

    public JLabel addLabel(ImageIcon icon, JPanel pnl, int hpos) {
        JLabel label = new JLabel();
        label.setIcon(icon);
        pnl.add(label, new GridBagConstraints(hpos, 0, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        return label;
    }

    public JSlider addDoubleSliderPropertyGui(String property, JPanel panel, int min, int max, int initValue, int vpos,
            IntSupplier initializationFunction) {
        GLabel lbl = new GLabel();
        lbl.setText(Messages.getString(property) + " :");
        JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, initValue);
        // Minor ticks every 10 and major ticks every 50 units.
        slider.setMinorTickSpacing(10);
        slider.setMajorTickSpacing(50);
        slider.setPaintTicks(true);
        Hashtable<Integer, JLabel> labels = new Hashtable<>();
        // Labels go at min, 100, 200, 300 and max; if min or max equals one of those keys, that
        // put replaces the earlier label. For min 50 and max 400 the labels read 50%, 100%, 200%,
        // 300% and 400%.
        labels.put(min, new JLabel(min + "%"));
        labels.put(100, new JLabel("100%"));
        labels.put(200, new JLabel("200%"));
        labels.put(300, new JLabel("300%"));
        labels.put(max, new JLabel(max + "%"));
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);

        String val = "";
        // Local property names are read from the local properties, matching where save writes
        // slider values.
        if (isApplicationLocalProperty(property)) {
            val = propertiesHandler.getProperty(property);
        } else {
            val = conf.getProperty(property);
        }

        // A stored value replaces initValue; when none is stored, initializationFunction supplies
        // it, so initValue is only a value passed to the constructor. JSlider clamps to its range,
        // so a stored 500 with max 400 shows as 400 and is saved as 400 on OK. Non-integer text
        // throws NumberFormatException.
        if (val != null && !val.isEmpty()) {
            slider.setValue(Integer.parseInt(val));
        } else {
            slider.setValue(initializationFunction.getAsInt());
        }

        slider.setName(property);

        lstPropertiesValue.put(property, slider);
        panel.add(lbl, new GridBagConstraints(0, vpos, 1, 1, 0.0, 0.0, WEST, NONE, INSETS_LABEL, 0, 0));
        panel.add(slider, new GridBagConstraints(1, vpos, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, INSETS_FIELD, 0, 0));

        return slider;
    }
}
