/*
 * Renders a layer's options as a row of small icons inside one table cell, and reuses the same
 * panel for every cell it paints. For a Layer value it first adds an icon when the layer type is
 * combined materials. It then adds one icon for each allowed option among fixations, joints,
 * inclination, ventilation and XPS flow correction. The icon's plain, set or error variant comes
 * from the option's activation and from the errors that the associated LayersTableEditor reports.
 * Each added icon also appends its localized name to the cell tooltip, while selection, focus and
 * row highlighting decide the background and border.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.paroi.wall.LayersTableEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * One instance serves every cell of its column, so each call rebuilds the panel's children from
 * scratch and no content from a previous row survives.
 */
public class LayerOptionsRenderer extends JPanel implements TableCellRenderer {
    private JLabel                           lblFixation    = new JLabel();
    private JLabel                           lblJoint       = new JLabel();
    private JLabel                           lblVentilation = new JLabel();
    private JLabel                           lblInclinaison = new JLabel();
    private JLabel                           lblEcoulement  = new JLabel();
    /**
     * Padding around each icon, one pixel vertically and two horizontally, shared by every
     * GridBagConstraints built below.
     */
    private Insets                           imgInsets      = new Insets(1, 2, 1, 2);
    private JLabel                           lblComposee    = new JLabel();
    /**
     * The border and background come from the look-and-feel once, at construction, so this
     * instance does not pick up a later look-and-feel change.
     */
    private Border                           cellBorder     = UIManager.getDefaults().getBorder("Table.focusCellHighlightBorder");
    private Color                            background     = UIManager.getDefaults().getColor("Table.background");
    // icones options
    private static ImageIcon                 imOptJoint       = ImgRes.getIcon(PEBIcon.OPTMASONRY);
    private static ImageIcon                 imOptFix         = ImgRes.getIcon(PEBIcon.OPTFIXATION);
    private static ImageIcon                 imOptInclined    = ImgRes.getIcon(PEBIcon.OPTINCLINAISON);
    private static ImageIcon                 imOptVentilation = ImgRes.getIcon(PEBIcon.OPTVENTILATION);
    private static ImageIcon                 imOptEcoulement  = ImgRes.getIcon(PEBIcon.OPTECOULEMENT);
    private static ImageIcon                 imOptComposee    = ImgRes.getIcon(PEBIcon.OPTCOMPOSEE);

    /**
     * Variants shown when an option is activated and the editor reports no error for it.
     */
    private static ImageIcon                 imOptJointSet    = ImgRes.getIcon(PEBIcon.OPTMASONRY_ON);
    private static ImageIcon                 imOptFixSet      = ImgRes.getIcon(PEBIcon.OPTFIXATION_ON);
    private static ImageIcon                 imOptInclinedSet = ImgRes.getIcon(PEBIcon.OPTINCLINAISON_ON);
    private static ImageIcon                 imOptVentilationSet = ImgRes.getIcon(PEBIcon.OPTVENTILATION_ON);
    private static ImageIcon                 imOptEcoulementSet  = ImgRes.getIcon(PEBIcon.OPTECOULEMENT_ON);

    /**
     * Variants shown when an option is activated and the editor reports at least one error; the
     * combined-materials icon has no set or error form.
     */
    private static ImageIcon                 imOptJointError    = ImgRes.getIcon(PEBIcon.OPTMASONRY_ERROR);
    private static ImageIcon                 imOptFixError      = ImgRes.getIcon(PEBIcon.OPTFIXATION_ERROR);
    private static ImageIcon                 imOptInclinedError = ImgRes.getIcon(PEBIcon.OPTINCLINAISON_ERROR);
    private static ImageIcon                 imOptVentilationError = ImgRes.getIcon(PEBIcon.OPTVENTILATION_ERROR);
    private static ImageIcon                 imOptEcoulementError  = ImgRes.getIcon(PEBIcon.OPTECOULEMENT_ERROR);

    /**
     * Editeur associé (pour récupération des erreurs de validation)
     */
    private LayersTableEditor                editor;

    /**
     * Background used when the cell is selected or focused; otherwise the look-and-feel table
     * background applies.
     */
    private Color selectedBackground;
    private Font           customFont;

    /**
     * The editor is queried only for activated, allowed options, so it must be non-null whenever
     * such a layer is rendered.
     */
    public LayerOptionsRenderer(final LayersTableEditor editor, final Font customFont, final Color selectedBackground) {
        super();
        this.editor = editor;
        this.customFont = customFont;
        this.selectedBackground = selectedBackground;

        // GridBagLayout gives each icon its own column index with equal horizontal weight, which
        // spreads the icons evenly across the cell width.
        this.setLayout(new GridBagLayout());
        this.setBackground(background);
        lblFixation.setIcon(imOptFix);
        lblJoint.setIcon(imOptJoint);
        lblInclinaison.setIcon(imOptInclined);
        lblVentilation.setIcon(imOptVentilation);
        lblEcoulement.setIcon(imOptEcoulement);
        lblComposee.setIcon(imOptComposee);
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Drops the icons added for the previously painted cell; without this the panel would keep
        // accumulating labels with every row rendered.
        removeAll();
        if (hasFocus) {
            setBorder(cellBorder);
        } else {
            setBorder(null);
        }

        // Next free grid column, incremented after each added icon. Icons therefore keep the fixed
        // order combined, fixations, joints, inclination, ventilation, XPS flow, and absent ones
        // leave no gap.
        int curHpos = 0;

        // Collects the names of the displayed icons, each followed by a space, and stays empty
        // when value is not a Layer, so such a cell renders as a blank panel.
        StringBuffer toolTip = new StringBuffer();
        if (value instanceof Layer) {
            Layer layer = (Layer) value;

            // The layer type is compared by identity with the enum constant, so any other type, or
            // a null result, adds no combined-materials icon.
            Object found = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
            if (found == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
            	// lblComposee is one shared label, so it is re-added on every call, whereas each
            	// option below gets a newly created label.
            	lblComposee.setBackground(isSelected || hasFocus ? selectedBackground : background);
            	add(lblComposee,
                        new GridBagConstraints(curHpos++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, imgInsets, 0, 0));
                toolTip.append(Messages.getAttribLabel(ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS.name(), new String[0])).append(" ");
            }
            // Each getOptions result is used without a null check, so the handler must return an
            // option for all five types queried here.
            final LayerOptionHandler optionHandler = layer.getOptionHandler();

            /**
             * Fixations
             */
            LayerOptionHandler.LayerOption option = optionHandler.getOptions(LayerOptionHandler.LayerOptionType.Fixations);
            // Only allowed options get an icon and a tooltip entry; an allowed but inactive option
            // still shows its plain icon.
            if (option.isAllowed()) {
                final JLabel lbl = new JLabel();
                if (option.isActivated()) {
                    // Errors are looked up only for activated options, and a null or empty list
                    // counts as no error. For example, an activated fixation option with one
                    // reported error shows the fixation error icon.
                    final List<IFieldError> errors = editor.getOptionErrors(layer, option);
                    lbl.setIcon(errors != null && !errors.isEmpty() ? imOptFixError: imOptFixSet);
                } else {
                    lbl.setIcon(imOptFix);
                }
                lbl.setBackground(isSelected || hasFocus ? selectedBackground : background);
                add(lbl, new GridBagConstraints(curHpos++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, imgInsets, 0, 0));
                // The message key is built from the option type name; for example, Fixations gives
                // the key LayerOptionType.Fixations.
                toolTip.append(Messages.getString("LayerOptionType." + option.getType().name())).append(" ");
            }

            /**
             * Joints
             */
            option = optionHandler.getOptions(LayerOptionHandler.LayerOptionType.PerforationOrJoint);
            // Same pattern as fixations: being allowed decides whether the icon appears, and
            // activation plus reported errors pick its variant.
            if (option.isAllowed()) {
                final JLabel lbl = new JLabel();
                if (option.isActivated()) {
                    final List<IFieldError> errors = editor.getOptionErrors(layer, option);
                    lbl.setIcon(errors != null && errors.size() > 0 ? imOptJointError : imOptJointSet);
                } else {
                    lbl.setIcon(imOptJoint);
                }
                lbl.setBackground(isSelected || hasFocus ? selectedBackground : background);
                add(lbl, new GridBagConstraints(curHpos++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, imgInsets, 0, 0));
                toolTip.append(Messages.getString("LayerOptionType." + option.getType().name())).append(" ");
            }

            /**
             * Inclinaison
             */
            option = optionHandler.getOptions(LayerOptionHandler.LayerOptionType.InclinedLayer);
            // Inclination follows the same allowed, activated and error rule as the options above.
            if (option.isAllowed()) {
                final JLabel lbl = new JLabel();
                if (option.isActivated()) {
                    final List<IFieldError> errors = editor.getOptionErrors(layer, option);
                    lbl.setIcon(errors != null && errors.size() > 0 ? imOptInclinedError : imOptInclinedSet);
                } else {
                    lbl.setIcon(imOptInclined);
                }
                lbl.setBackground(isSelected || hasFocus ? selectedBackground : background);
                add(lbl, new GridBagConstraints(curHpos++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, imgInsets, 0, 0));
                toolTip.append(Messages.getString("LayerOptionType." + option.getType().name())).append(" ");
            }
            /**
             * Ventilation
             */
            option = optionHandler.getOptions(LayerOptionHandler.LayerOptionType.CustomOpeningAirLowVentilated);
            // Ventilation follows the same rule, looked up under the CustomOpeningAirLowVentilated
            // option type.
            if (option.isAllowed()) {
                final JLabel lbl = new JLabel();
                if (option.isActivated()) {
                    final List<IFieldError> errors = editor.getOptionErrors(layer, option);
                    lbl.setIcon(errors != null && errors.size() > 0 ? imOptVentilationError : imOptVentilationSet);
                } else {
                    lbl.setIcon(imOptVentilation);
                }
                lbl.setBackground(isSelected || hasFocus ? selectedBackground : background);
                add(lbl, new GridBagConstraints(curHpos++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, imgInsets, 0, 0));
                toolTip.append(Messages.getString("LayerOptionType." + option.getType().name())).append(" ");
            }
            /**
             * Ecoulement XPS
             */
            option = optionHandler.getOptions(LayerOptionHandler.LayerOptionType.CorrectionEcoulementXPS);
            // XPS flow correction is the last icon, so it takes the highest grid column among
            // those added.
            if (option.isAllowed()) {
                final JLabel lbl = new JLabel();
                if (option.isActivated()) {
                    final List<IFieldError> errors = editor.getOptionErrors(layer, option);
                    lbl.setIcon(errors != null && errors.size() > 0 ? imOptEcoulementError : imOptEcoulementSet);
                } else {
                    lbl.setIcon(imOptEcoulement);
                }
                lbl.setBackground(isSelected || hasFocus ? selectedBackground : background);
                add(lbl, new GridBagConstraints(curHpos++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, imgInsets, 0, 0));
                toolTip.append(Messages.getString("LayerOptionType." + option.getType().name())).append(" ");
            }

        }
        // The panel background is set after the children are added, so the whole cell reflects
        // selection or focus even when no icon was added.
        setBackground(isSelected || hasFocus ? selectedBackground : background);
        setToolTipText(toolTip.toString());

        // The table must be a GTable or this cast throws ClassCastException. On a highlighted row
        // the highlighting border replaces the focus border set at the top.
        if (((GTable)table).isRowHighLighted(row)) {
            this.setBorder(UIHighLightingService.highLightedBorder);
        }

        // The same panel is returned for every cell, so its contents only need to stay valid until
        // the table has painted it.
        return this;
    }


}
