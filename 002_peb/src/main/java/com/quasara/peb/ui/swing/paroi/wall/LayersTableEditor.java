/*
 * Swing form that edits the ordered layers of one layered element in a table, with buttons to add
 * simple, composed or masonry layers, move the selected layer up or down, and delete rows. Below
 * the table it shows values read from the element's paroi, its type or the project calculation
 * results: Rt, Rsi, Rse, RT, U and total thickness. Each command changes the element, then
 * refreshes the list, calls updateRs for the values and checkLayers for the arrow buttons and
 * warning, in that order. The validate method stores per-layer and per-material errors in a shared
 * map that getOptionErrors reads for the options dialog. The form listens for attribute changes
 * only between addNotify and removeNotify.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.energeticmodel.InSituVariabilityValidator;
import com.quasara.peb.model.validation.energeticmodel.LayerValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.label.WarningLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.LayerTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.os.OsUtil;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel d'edition des couches des parois (mur, porte, fenêtre). L'édition des
 * épaisseur s'effectue dans un tableau alors que les matériaux sont éditables
 * dans une boite de dialogue
 **/
public class LayersTableEditor extends BasicForm implements AttributeChangeListener, ActionListener {

    private static final Logger             log                  = LogManager.getLogger(LayersTableEditor.class);

    /**
     * HTML red question mark used as the initial text of every value label and as the fallback
     * that RoundingService.formatDouble returns when a value is missing.
     */
    private static final String             UNKNOW_MARK          = "<html><font color=\"red\">?</font></html>";
    /**
     * Shown instead of a number where a value does not apply: Rse on ground contact, Rt with a
     * poorly ventilated layer, and Rt and RT for double windows on an opaque panel.
     */
    private static final String             NOT_APPLICABLE       = "- - -";

    /**
     * Liste des couches de l'élement des couches
     */
    private ObjectListTable<AbstractLayeredElement, Layer> layerList;

    /**
     * Element dont on édite les couches
     */
    private AbstractLayeredElement          layeredElement;
    /**
     * Editing context; isLibraryDefinition() switches most branches between library editing
     * (direct changes, library environment attribute) and project editing (transactions, paroi
     * environment, calculation results).
     */
    private final EditorContext             context;

    /**
     * The three add commands and the two move commands are run from actionPerformed when a
     * button's action command matches theirs.
     */
    private TableCommand                    addSimpleLayerCmd;
    private TableCommand                    addComposedLayerCmd;
    private TableCommand                    addMasonryLayerCmd;
    private TableCommand                    downCommand;
    private TableCommand                    upCommand;

    /**
     * Opens the layer definition dialog and the layer options dialog, each with a context built by
     * createLayerContext.
     */
    private final LayerDefinitionController layerDefinitionController;

    /**
     * Supplies the table columns; the double-click handler treats the column at header size minus
     * 2 as the options column.
     */
    private ITableAdapter<Layer>            layerTableAdapter;
    private JLabel                          lblRse;
    private JLabel                          lblRsi;
    private JLabel                          lblRt;
    private JLabel                          lblRTotal;
    private JLabel                          lblU;
    private JLabel                          totalThickness;
    /**
     * Cleared at the start of every validate call and set or hidden by showError.
     */
    private final JLabel                    singleLayerError     = new JLabel();
    /**
     * Enabled or disabled by checkLayers from the row count and the selected row.
     */
    private JButton                         cmdLayerUp;
    private JButton                         cmdLayerDown;
    
    /**
     * Bouton permettant d'ajouter une couche "Hourdis-maconnerie"
     */
    private JButton							cmdAddLayerMasonry;

    /**
     * Erreurs déterminées pour les {@linkplain Layer}. Associe chaque {@linkplain Layer} et son {@linkplain Material} principal aux
     * erreurs déterminées pour eux
     */
    private final Map<AbstractUserElement, IErrors> errors               = new HashMap<>();

    /**
     * Taken from the project in the constructor and re-read in updateRs whenever the project is
     * non-null; while it stays null, U is shown as unknown in project mode.
     */
    private CalculationResultStructure      calculationResults;

    /**
     * Shown by showWarning, which checkLayerWarning calls after each checkLayers.
     */
    private final WarningLabel              warningLabel         = new WarningLabel();

	/**
	 * lblInt and lblExt are replaced by empty labels in createMainPanel when the exterior/interior
	 * captions must not show, so later setVisible calls act on the replacements.
	 */
	private JLabel lblInt;

	private JLabel lblExt;

	/**
	 * Holds the Rse (or Rsi) line; updateRsePanel empties and refills it each time updateRs runs
	 * while it is enabled.
	 */
	private JPanel pnlRse;

	/**
	 * Created by createRsiLabel before pnlRes places them in its Rsi row.
	 */
	private JLabel lblRsiTitle;

	private JLabel lblRsiShortTitle;

    /**
     * Read once from the model singleton; the code checks it for null before use.
     */
    private final Project                   project              = EnergyStructureModel.getInstance().getProject();

    /**
     * Result grid under the table; updateRs hides it for a ParoiTypeGroup and shows it for any
     * other paroi.
     */
    private JPanel pnlRes;

	/**
	 * Thickness caption, short caption and equal sign, greyed together with the value by
	 * updateTotalThicknessDisplay.
	 */
	private JLabel lblTotalThickness;

	private JLabel lblTotalThicknessShort;

	private JLabel lblTotalThicknessEq;

    private final ImgRes imageService = ImgRes.getInstance();

    /**
     * The element and context must be set before initialize, because the layout choices (U row,
     * exterior labels, Rse captions) read them.
     */
    public LayersTableEditor(AbstractLayeredElement w, EditorContext context) {
        super("LayersTableEditor");
        this.context = context;
        this.layeredElement = w;
        // Created before initialize so the table and commands can open dialogs as soon as they
        // exist.
        layerDefinitionController = new LayerDefinitionController(this);

        if (project != null) {
            calculationResults = project.getCalculationResultStructure();
        }

        // Builds every component; cmdAddLayerMasonry only exists after this call, so its
        // visibility can only be set afterwards.
        initialize();
        
        //Si on est sur un toit ou un panneau opaque, on n'affiche pas l'action qui permet d'ajouter une couche maçonnerie
        cmdAddLayerMasonry.setVisible(!(this.layeredElement instanceof Roof) && !(this.layeredElement instanceof OpaquePanel));

        // Sets the initial arrow button state and the ventilated-layer warning from the freshly
        // built table.
        checkLayers();
    }

    /**
     * Validates every layer of the element, then refreshes attributes, which calls updateRs so the
     * values reflect any lambda changes made during validation.
     */
    public void validateAllLayers() {
    	// On ne traite que les parois dont les couches sont prises en compte
        if (isHidden() || !ParoiClassifier.isParoiLayersToBeTakenIntoAccount(layeredElement.getParoi().getType())) {
            return;
        }

        // Each layer goes through validate, which stores its errors and may change material
        // lambdas or show dialogs.
        for (Layer layer : layeredElement.getLayers()) {
            validate(layer);
        }
        refreshAttributes();
    }

    /**
     * Checks the materials of a layer against where the layer sits, only when the layer has a
     * paroi type whose thermal data is not entered directly; materials that are empty or carry a
     * direct R are skipped.
     */
    private void checkInvalidUsage(Layer layer) {
        if (layer != null && layer.getParoiType() != null && !ParoiClassifier.isThermalDataDirectlyIntroduced(layer.getParoiType())) {
            final Paroi paroi = layer.getParoi();
            for (final Material material : layer.getMaterials()) {
                if (!MaterialServices.isEmpty(material)
                        && !material.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class)) {
                    IElementAttributes matGrp = (IElementAttributes) material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
                    // True when the layer is outside or counts as outside; both the lambda fill-in
                    // and the air-layer warning depend on it.
                    boolean isConsideredAsOutside = layer.getService().isLayerOutsideOrConsideredAsOutside();
                    // XPS in an outside-facing roof layer gets its LAMBDA_Ue copied from
                    // LAMBDA_Ui, without asking the user.
                    if (layer.getParoiType().getTypeOf() == ParoiType.TypeOf.ROOF && MaterialServices.isXPS(material) && isConsideredAsOutside)
                    {
                        material.setAttributeValue(ElementAttributes.LAMBDA_Ue, material
                                .getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class));
                    }
                    else if (paroi == null || ParoiClassifier.isExternalEnvironment(paroi) || ParoiClassifier.isGroundEnvironment(paroi))
                    {
	                    // Air materials are left to the air-layer check that follows.
	                    if (matGrp != ElementAttributes.MATERIAL_GRP_AIR)
	                    {
	                        // Needs a homogeneous or coated material with no LAMBDA_Ue yet, on an
	                        // outside-facing layer; a material that already has LAMBDA_Ue is left
	                        // alone.
	                        if ((material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class) || material
	                                .getService().isCoated()) && !material.isValuePresent(ElementAttributes.LAMBDA_Ue) && isConsideredAsOutside)
	                        {
	                            // With no paroi, or a paroi type that the classifier marks for the
	                            // special Uier calculation, LAMBDA_Ui is copied into LAMBDA_Ue
	                            // directly; otherwise the user is asked.
	                            if (paroi == null || ParoiClassifier.isSpecialUierCalculationWithLayers(paroi.getType()))
	                            {
	                                material.setAttributeValue(ElementAttributes.LAMBDA_Ue, material
	                                        .getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class));
	                            }
	                            else
	                            {
	                                // The confirmation dialog is run on the event dispatch thread,
	                                // since validation can be called from elsewhere.
	                                SwingUtil.invokeInDispatchThreadIfNeeded(() -> confirmMaterialUsage(material));
	                            }
	                        }
	                    }
                    }
                    // Runs for every non-empty material without direct R, whether or not a lambda
                    // case above applied.
                    IElementAttributes matType = (IElementAttributes) material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
                    // Warns about an air layer on the outside side unless the layer is a
                    // combined-materials layer: unventilated or slightly ventilated air always
                    // warns, strongly ventilated air only when an openings area is set and below
                    // 500 (400 warns, 600 does not); the message shows LAYER_INDEX plus one, so
                    // index 2.0 is shown as layer 3.
                    if (layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) !=
                    		ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS && matGrp == ElementAttributes.MATERIAL_GRP_AIR && isConsideredAsOutside &&
                        (matType == ElementAttributes.MATERIAL_AIR_NON_VENTILE || matType == ElementAttributes.MATERIAL_AIR_PEU_VENTILE ||
                            (matType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE
                                && layer.isValuePresent(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA)
                                && layer.getAttribute(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) < 500)))
                    {
                        // Avertir l'opérateur qu'une couche d'air non ventile entre l'isolant et le parement ou la structure "
                        // + "n'est pas techniquement réaliste"
						SwingUtil.invokeInDispatchThreadIfNeeded(() -> JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
								Messages.getError("validation.air.layer.not.ventilated.wrong.position",
										((int) Double.parseDouble(layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class).toString())
												+ 1)),
								Messages.getString("error"), JOptionPane.OK_OPTION, JOptionPane.WARNING_MESSAGE, null,
								new Object[] { UITools.OK_OPTION }, UITools.OK_OPTION));
                    }
                }
            }
        }
    }
    

    /**
     * Asks whether the material is protected from the outside; the dialog blocks, so it must run
     * on the event dispatch thread.
     */
    void confirmMaterialUsage(final Material material) {
        String[] yesNoOptions = UITools.getYesNoOptions();
        int res = JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
                    Messages.getError("validation.error.material.LAMBDA_U.CheckUsage", LayerServices.getMaterialName(material, false, false)),
                    Messages.getString("warning"), JOptionPane.OK_OPTION, JOptionPane.WARNING_MESSAGE, null, yesNoOptions, yesNoOptions[0]);
        // Yes marks the material's layer as PROTECTED_FROM_OUTSIDE; any other answer, including
        // closing the dialog, only shows a second warning and changes nothing.
        if (res == JOptionPane.YES_OPTION)
        {
            material.getLayer().setAttributeValue(ElementAttributes.PROTECTED_FROM_OUTSIDE, true);
        }
        else
        {
            // Existence d'un isolant en contact direct avec l'extérieur
            JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
                    Messages.getError("validation.error.material.LAMBDA_U.InvalidUsage", LayerServices.getMaterialName(material, false, false)),
                    Messages.getString("warning"), JOptionPane.OK_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { UITools.OK_OPTION },
                    UITools.OK_OPTION);
        }
    }

    /**
     * Construction graphique
     */
    private void initialize() {
        // ----------------- Commandes

        addSimpleLayerCmd = new TableCommand("LayersEditor.AddLayerSimple") {

            @Override
            public void execute() {

                Layer l = new Layer();

                // In library mode the layer is added directly and listeners are notified by hand;
                // in project mode the addition goes through a transactional collection action on
                // the element.
                if (context.isLibraryDefinition()) {
                    layeredElement.addLayer(l);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(l, null);
                }
                else {
                    AttributeAndFieldActions.addValueToCollectionWithTransaction(layeredElement, Layer.class.getSimpleName(), l,
                            layeredElement);
                }

                // The table is rebuilt before scrolling so the new last row exists; updateRs and
                // checkLayers then reflect the new layer count.
                layerList.updateList();
                scrollToLastRow();
                updateRs();
                checkLayers();
            }

            @Override
            public ImageIcon getIcon() {
                return ImgRes.getIcon(PEBIcon.ADD);
            }
        };

        addMasonryLayerCmd = new TableCommand("LayersEditor.AddLayerMasonry") {

            @Override
            public void execute() {

            	// Same flow as the simple layer, but the layer is typed as masonry before being
            	// added.
            	Layer l = new Layer();
                l.setAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.LAYER_TYPE_MASONRY);

                if (context.isLibraryDefinition()) {
                    layeredElement.addLayer(l);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(l, null);
                }
                else {
                    AttributeAndFieldActions.addValueToCollectionWithTransaction(layeredElement, Layer.class.getSimpleName(), l,
                            layeredElement);
                }

                layerList.updateList();
                scrollToLastRow();
                updateRs();
                checkLayers();
            }

            @Override
            public ImageIcon getIcon() {
                return ImgRes.getIcon(PEBIcon.ADD);
            }
        };

        // The composed layer starts with the combined-materials type and one empty material, is
        // always added through a transaction (no library branch), and its definition dialog opens
        // at once.
        addComposedLayerCmd = new TableCommand("LayersEditor.AddLayerComposed") {

            @Override
            public void execute() {

                Layer l = new Layer();
                l.setAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS);
                // A combined layer needs at least one material for the definition dialog to edit.
                l.addMaterial(new Material());

                AttributeAndFieldActions.addValueToCollectionWithTransaction(layeredElement, Layer.class.getSimpleName(), l, layeredElement);

                layerList.updateList();
                scrollToLastRow();
                updateRs();
                checkLayers();
                // Selects the new row, the last one, so the table shows which layer the popup
                // edits.
                layerList.setSelectedIndex(layeredElement.getLayers().size() - 1);
                // The popup opens on the event dispatch thread after the list and values have been
                // refreshed.
                SwingUtil.invokeInDispatchThreadIfNeeded(() -> displayLayerInPopup(l));

            }

            @Override
            public ImageIcon getIcon() {
                return ImgRes.getIcon(PEBIcon.ADD);
            }
        };

        // Deletes the row the table passes in; the table runs this command, not actionPerformed.
        TableCommand delCommand = new TableCommand("LayersEditor.DeleteLayer") {

            @Override
            public void execute(Object selectedObject) {
                if (context.isLibraryDefinition()) {
                    // In library mode the removed layer is first registered with the library
                    // services' flush list, then removed directly and listeners are notified.
                    ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(selectedObject);
                    layeredElement.remove((Layer) selectedObject);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(selectedObject, null);
                }
                else {
                    AttributeAndFieldActions.removeValueToCollectionWithTransaction(layeredElement, Layer.class.getSimpleName(),
                            selectedObject, layeredElement);
                }

                layerList.updateList();
                // Layers are re-validated after removal because position-dependent checks, such as
                // outside-facing air layers, can change.
                validateAllLayers();
                updateRs();
                checkLayers();
            }

            @Override
            public ImageIcon getIcon() {
                return ImgRes.getIcon(PEBIcon.DELETE_ROW_ICON);
            }

            @Override
            public String getDescription() {
                return super.getDescription();
            }
        };

        // Swaps the selected layer with the one above through CoreServices.moveLayer; nothing
        // happens on the first row or with no selection.
        upCommand = new TableCommand("moveLayerUp") {

            @Override
            public void execute() {
                int selectedLayer = layerList.getSelectedIndex();
                // Selected row 2 moves to row 1; a selection of 0 or -1 fails the first test.
                if (selectedLayer > 0 && (selectedLayer - 1) < layerList.getEntityCount()) {
                    Layer o = layerList.getSelectedEntity();
                    CoreServices.moveLayer(layeredElement, selectedLayer, o, selectedLayer - 1, context);
                    selectedLayer = selectedLayer - 1;
                    layerList.updateList();
                    // The selection follows the moved layer so repeated clicks keep moving the
                    // same layer.
                    layerList.setSelectedIndex(selectedLayer);
                    // Moving changes which layer is outermost, so every layer is re-validated
                    // before values and buttons refresh.
                    validateAllLayers();
                    updateRs();
                    checkLayers();
                }
            }

            // Returning null leaves the up button without a tooltip.
            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ImageIcon getIcon() {
                return ImgRes.getIcon(PEBIcon.ARROW_UP);
            }
        };

        // Swaps the selected layer with the one below; the guard needs a selection and a row below
        // it.
        downCommand = new TableCommand("moveLayerDown") {

            @Override
            public void execute() {
                int selectedLayer = layerList.getSelectedIndex();
                // With 3 layers, selected row 1 moves to row 2; selected row 2 fails because 3 is
                // not below 3.
                if (selectedLayer >= 0 && (selectedLayer + 1) < layerList.getEntityCount()) {
                    Layer o = layerList.getSelectedEntity();
                    CoreServices.moveLayer(layeredElement, selectedLayer, o, selectedLayer + 1, context);
                    layerList.updateList();
                    // The selection is moved only if the new index is still inside the rebuilt
                    // list.
                    if ((selectedLayer + 1) < layerList.getEntityCount()) {
                        layerList.setSelectedIndex(selectedLayer + 1);
                    }
                    validateAllLayers();
                    updateRs();
                    checkLayers();
                }
            }

            @Override
            public String getDescription() {
                return Messages.getStringTip("LayersEditor.MoveLayerDown");
            }

            @Override
            public ImageIcon getIcon() {
                return ImgRes.getIcon(PEBIcon.ARROW_DOWN);
            }

        };

        // ----------------- Fin Commandes

        layerTableAdapter = new LayerTableAdapter(this);

        // -------------------Table des couches
        layerList = ObjectListTable.<AbstractLayeredElement,Layer>builder().object(layeredElement).childClass(Layer.class).adapter(layerTableAdapter).reorderable(false)
                .sortable(false).insideScrollPane(true).deleteCommand(delCommand).fillVerticalSpace(true)
                .selectionCommand(new TableCommand("checkLayers") {

                    // Runs on each selection change so the arrow buttons match the selected row.
                    @Override
                    public void execute() {
                        checkLayers();
                    }
                }).cellSelectionAllowed(true).doubleClickCommand(new TableClickCommand() {

                    // Double-click opens the options dialog only on the options column; the
                    // optional flag is true for every row except the first.
                    @Override
                    public void execute(Object selectedObject) {
                        if (selectedObject != null) {
                            int curColumn = layerList.getSelectedColumn();
                            // With 6 header columns, only column index 4 reacts.
                            if (curColumn == (layerTableAdapter.getColumnHeader().size() - 2)) {
                                displayLayerOptions((Layer) selectedObject, layerList.getSelectedIndex() != 0);
                            }
                        }
                    }
                }).columnControlVisible(false).build();

        JTableHeader tableHeader = layerList.getTableView().getTableHeader();
        // Header font is shrunk to 9 points.
        tableHeader.setFont(tableHeader.getFont().deriveFont(9f));

        // Buttons carry their command's action command and send clicks to actionPerformed, which
        // runs the matching command.
        JButton cmdAddLayerSimple = new JButton(addSimpleLayerCmd.getText(), ImgRes.getIcon(PEBIcon.ADD));
        cmdAddLayerSimple.setActionCommand(addSimpleLayerCmd.getActionCommand());
        cmdAddLayerSimple.setToolTipText(addSimpleLayerCmd.getDescription());
        cmdAddLayerSimple.setHorizontalAlignment(SwingConstants.LEADING);
        cmdAddLayerSimple.addActionListener(this);

        JButton cmdAddLayerComposed = new JButton(addComposedLayerCmd.getText(), ImgRes.getIcon(PEBIcon.ADD));
        cmdAddLayerComposed.setActionCommand(addComposedLayerCmd.getActionCommand());
        cmdAddLayerComposed.setToolTipText(addComposedLayerCmd.getDescription());
        cmdAddLayerComposed.setHorizontalAlignment(SwingConstants.LEADING);
        cmdAddLayerComposed.addActionListener(this);
	    
        cmdAddLayerMasonry = new JButton(addMasonryLayerCmd.getText(), ImgRes.getIcon(PEBIcon.ADD));
        cmdAddLayerMasonry.setActionCommand(addMasonryLayerCmd.getActionCommand());
        cmdAddLayerMasonry.setToolTipText(addMasonryLayerCmd.getDescription());
        cmdAddLayerMasonry.setHorizontalAlignment(SwingConstants.LEADING);
        cmdAddLayerMasonry.addActionListener(this);

        // Arrow buttons show only the icon, with small margins.
        cmdLayerUp = new JButton(this.upCommand.getIcon());
        cmdLayerUp.setToolTipText(this.upCommand.getDescription());
        cmdLayerUp.setActionCommand(this.upCommand.getActionCommand());
        cmdLayerUp.setMargin(new Insets(2, 2, 2, 2));
        cmdLayerUp.addActionListener(this);

        cmdLayerDown = new JButton(this.downCommand.getIcon());
        cmdLayerDown.setToolTipText(this.downCommand.getDescription());
        cmdLayerDown.setMargin(new Insets(2, 2, 2, 2));
        cmdLayerDown.setActionCommand(this.downCommand.getActionCommand());
        cmdLayerDown.addActionListener(this);

        // One row of buttons: the three add buttons on the left, then a weighted filler in column
        // 3 that takes the spare width, so the up button anchored east in that cell and the down
        // button end up on the right.
        JPanel pnlCmd = new JPanel(new GridBagLayout());
        pnlCmd.add(cmdAddLayerSimple, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
                2, 2, 2), 0, 0));
        pnlCmd.add(cmdAddLayerComposed, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlCmd.add(cmdAddLayerMasonry, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlCmd.add(Box.createHorizontalBox(), new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlCmd.add(cmdLayerUp, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlCmd.add(cmdLayerDown, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2,
                2), 0, 0));

        // -------------------Informations Rt et R

        // Instantiation des labels et des panels separement pour pouvoir
        // les afficher dans le meme layout d'apres le type d'element

        final Dimension valLblSize = new Dimension(35, 15);

        // Value labels get 70 pixels instead of 35 on macOS.
        if (OsUtil.isMacOS()) {
            valLblSize.setSize(70, 15);
        }

        JPanel pnlMain = new JPanel(new GridBagLayout());
        
        lblExt = new JLabel(Messages.getString("LayersEditor.Ext"));
        lblExt.setToolTipText(Messages.getStringTip("LayersEditor.Ext"));
        
        // Creates pnlRse and lblRse; must run before createMainPanel, which places pnlRse.
        createRsePanel(valLblSize);
        
        lblInt = new JLabel(Messages.getString("LayersEditor.Int"));
        lblInt.setToolTipText(Messages.getStringTip("LayersEditor.Int"));
        
        // Creates the Rsi title, short title and value label placed in row 2 of pnlRes.
        createRsiLabel(valLblSize);

        JLabel lblRtTitle = new JLabel(" " + Messages.getString("LayersEditor.Rt")
                + " ");
        JLabel lblRtShortTitle = new JLabel(Messages.getString("LayersEditor.RtShort"));
        lblRtTitle.setToolTipText(Messages.getStringTip("LayersEditor.Rt"));
        // Value labels start as unknown until updateRs fills them.
        lblRt = new JLabel(UNKNOW_MARK);
        lblRt.setPreferredSize(valLblSize);

        JLabel lblRTTitle = new JLabel(" "
                + Messages.getString("LayersEditor.RT") + " ");
        JLabel lblRTShortTitle = new JLabel(Messages.getString("LayersEditor.RTShort"));
        lblRTTitle.setToolTipText(Messages.getStringTip("LayersEditor.RT"));
        lblRTotal = new JLabel(UNKNOW_MARK);
        lblRTotal.setPreferredSize(valLblSize);
        
        lblTotalThickness = new JLabel(
                " " + Messages.getString("LayersEditor.WallThickness")
                        + " ");
        lblTotalThicknessShort = new JLabel(Messages.getString("LayersEditor.WallShort"));
        totalThickness = new JLabel(UNKNOW_MARK);
        totalThickness.setPreferredSize(valLblSize);
        lblTotalThicknessEq = new JLabel("=");

        JLabel lblUTitle = new JLabel(" " + Messages.getString("LayersEditor.U") + " ");
        JLabel lblUShortTitle = new JLabel(Messages.getString("LayersEditor.UShort"));
        lblUTitle.setToolTipText(Messages.getAttribLabel("U"));
        lblU = new JLabel(UNKNOW_MARK);
        lblU.setPreferredSize(valLblSize);

        // Error and warning labels stay hidden until showError or showWarning gets a message.
        singleLayerError.setVisible(false);
        singleLayerError.setIcon(imageService.getSvgIconDefaultSize("attention.svg"));
        singleLayerError.setForeground(PebColor.RED_TEXT.getColor());

        warningLabel.setVisible(false);

        // Grid rows of pnlRes: 0 Rt, 2 Rsi, 6 thickness, with separators in rows 1 and 3; rows 4
        // (RT), 5, 7 and 8 (U) are only added when U is to be displayed.
        pnlRes = new JPanel(new GridBagLayout());
        pnlRes.add(lblRtTitle, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        pnlRes.add(lblRtShortTitle, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRes.add(new JLabel("="), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRes.add(lblRt, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRes.add(new JLabel(Messages.getString("LayersEditor.Rt.unit")), new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
     
        pnlRes.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        pnlRes.add(lblRsiTitle, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        pnlRes.add(lblRsiShortTitle, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRes.add(new JLabel("="), new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        pnlRes.add(lblRsi, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        pnlRes.add(new JLabel(Messages.getString("LayersEditor.Rsi.unit")), new GridBagConstraints(4, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRes.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 3, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pnlRes.add(lblTotalThickness, new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        pnlRes.add(lblTotalThicknessShort, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
        pnlRes.add(lblTotalThicknessEq, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRes.add(totalThickness, new GridBagConstraints(3, 6, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRes.add(new JLabel(Messages.getString("[m]")), new GridBagConstraints(4, 6, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Decided once while building; later changes to the paroi environment do not add or remove
        // the RT and U rows.
        if (this.isUToBeDisplayed()) {
        	pnlRes.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 7, 6, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        	
            pnlRes.add(lblRTTitle, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        	pnlRes.add(lblRTShortTitle, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        	pnlRes.add(new JLabel("="), new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        	pnlRes.add(lblRTotal, new GridBagConstraints(3, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        	pnlRes.add(new JLabel(Messages.getString("LayersEditor.RT.unit")), new GridBagConstraints(4, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        	pnlRes.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 5, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        	
        	final JLabel lblUEq = new JLabel("=");
        	
        	// The U row is drawn in bold.
        	final Font bold = lblUTitle.getFont().deriveFont(Font.BOLD);
        	lblUTitle.setFont(bold);
        	lblUShortTitle.setFont(bold);
        	lblUEq.setFont(bold);
        	lblU.setFont(bold);
        	

        	pnlRes.add(lblUTitle, new GridBagConstraints(0, 8, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        	pnlRes.add(lblUShortTitle, new GridBagConstraints(1, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
        	pnlRes.add(lblUEq, new GridBagConstraints(2, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));

	        pnlRes.add(lblU, new GridBagConstraints(3, 8, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
	        pnlRes.add(new JLabel("[" + Messages.getAttribLabel(ElementAttributes.U.name() + ".unit") + "]"), new GridBagConstraints(4, 8, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }

        // Right inset in pixels for the Rse and result panels.
        final int rightROffset = 2;
        // Places the exterior caption and Rse panel above the table, the interior caption and
        // results below.
        createMainPanel(pnlMain, pnlRse, pnlRes, rightROffset);
        
        // Positionnement des composants
        addGui(pnlMain, new Insets(0, 2, 0, 2), GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1);
        // Command buttons, the single-layer error and the warning are added after the main panel.
        addGui(pnlCmd, new Insets(0, 2, 4, 10), GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        addGui(singleLayerError, new Insets(2, 10, 2, 10), GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        addGui(warningLabel, new Insets(2, 10, 2, 10), GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
    }

    
    /**
     * Greys out the thickness line when the value is null, zero, negative or NaN; 0.0 gives grey
     * and 0.35 gives black.
     */
    private void updateTotalThicknessDisplay(Double totalThicknessValue) {
        if(totalThicknessValue == null || !(totalThicknessValue > 0)) {
            lblTotalThickness.setForeground(PebColor.GRAY_TEXT.getColor());
            lblTotalThicknessEq.setForeground(PebColor.GRAY_TEXT.getColor());
            lblTotalThicknessShort.setForeground(PebColor.GRAY_TEXT.getColor());
            totalThickness.setForeground(PebColor.GRAY_TEXT.getColor());
        } else {
            lblTotalThickness.setForeground(PebColor.BLACK_TEXT.getColor());
            lblTotalThicknessEq.setForeground(PebColor.BLACK_TEXT.getColor());
            lblTotalThicknessShort.setForeground(PebColor.BLACK_TEXT.getColor());
            totalThickness.setForeground(PebColor.BLACK_TEXT.getColor());
        }
    }

    /**
     * Library mode always shows U; in project mode U is hidden when the paroi has no volumes but
     * the element has an UnProtectedVolume holder.
     */
    private boolean isUToBeDisplayed() {
        if (context.isLibraryDefinition()) {
            return true;
        }
        else {
            if (layeredElement.getParoi().getVolumes().isEmpty()
                    && layeredElement.getOneContextHolder(UnProtectedVolume.class) != null) {
                return false;
            }
            else {
                IElementAttributes env = (IElementAttributes) layeredElement.getParoi().getAttributeValue(
                        ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
                // Horizontal parois on ground, cellar or crawl space hide U.
                if (layeredElement instanceof HorizontalParoi
                        && (env == ElementAttributes.PAROI_ENV_SOL || env == ElementAttributes.PAROI_ENV_CAVE || env == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE))
                {
                    return false;
                }
                else
                {
                    // Walls hide U when they have an environment and it is a ground environment;
                    // every other element shows it.
                    return !(layeredElement instanceof Wall) ||
                            (env == null || !ParoiClassifier.isGroundEnvironment(layeredElement.getParoi()));
                }
            }
        }
    }

    /**
     * Scrolls only in project mode.
     */
    private void scrollToLastRow() {
        if (!context.isLibraryDefinition()) {
            layerList.getTableView().scrollToLastRow();
        }
    }

    /**
     * @return true si le label extérieur-intérieur doit être affiché, false sinon
     */
    private boolean isExteriorInteriorVisible() {

        // Visible by default; project mode hides the captions for the three adjacent-space
        // environments of the parent paroi, library mode hides them for a wall or horizontal paroi
        // whose library environment is interior.
        boolean isVisible = true;

        if (!context.isLibraryDefinition()) {

            final Paroi paroi = context.getContextParent(Paroi.class);
            final IElementAttributes paroiEnv = (IElementAttributes) paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

            isVisible = (paroiEnv != ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)
                && (paroiEnv != ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB)
                && (paroiEnv != ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB);
        }
        else {

            final IContextHolder paroi = context.getCurrentContext();

            if ((paroi instanceof Wall) || (paroi instanceof HorizontalParoi)) {
                isVisible = ((AbstractWall) paroi).getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT_LIBRARY, ElementAttributes.class) != ElementAttributes.PAROI_ENVIRONMENT_LIBRARY_INTERIEUR;
            }
        }

        return isVisible;
    }

    /**
     * Project mode asks the classifier about the parent paroi; library mode compares the library
     * environment of a wall or horizontal paroi with exterior, and other holders give false.
     */
    private boolean isInContactWithExt() {

    	if (!context.isLibraryDefinition()) {
           final  Paroi paroi = context.getContextParent(Paroi.class);
            return ParoiClassifier.isExternalEnvironment(paroi);
        }
        else {
           final  IContextHolder paroi = context.getCurrentContext();
            if ((paroi instanceof Wall) || (paroi instanceof HorizontalParoi)) {
                return ((AbstractWall) paroi).getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT_LIBRARY, ElementAttributes.class) == ElementAttributes.PAROI_ENVIRONMENT_LIBRARY_EXTERIEUR;
            }
        }
        return false;
    }

    /**
     * Ground contact is only known from a project paroi; library mode always answers false.
     */
    private boolean isInContactWithGround() {
        if (!context.isLibraryDefinition()) {
            final Paroi paroi = context.getContextParent(Paroi.class);
            return ParoiClassifier.isGroundEnvironment(paroi);
        }
        else {
            return false;
        }
    }
    
	/**
	 * Creates the Rsi labels that updateRs fills.
	 */
	private void createRsiLabel(final Dimension valLblSize) {
		lblRsiTitle = new JLabel(" " + Messages.getString("LayersEditor.Rsi"));
		lblRsiShortTitle = new JLabel(Messages.getString("LayersEditor.RsiShort"));
		lblRsiTitle.setToolTipText(Messages.getStringTip("LayersEditor.Rsi"));
		lblRsi = new JLabel(UNKNOW_MARK);
		lblRsi.setPreferredSize(valLblSize);
	}

	/**
	 * Creates the Rse value label once and then fills the panel; the label is reused across
	 * rebuilds so its text survives.
	 */
	private void createRsePanel(final Dimension valLblSize) {
		pnlRse = new JPanel(new GridBagLayout());
	
		lblRse = new JLabel(UNKNOW_MARK);
		lblRse.setPreferredSize(valLblSize);
	
		updateRsePanel();
		
	}

	/**
	 * Builds new caption labels on each call: Rsi captions by default, Rse captions when in
	 * contact with the outside and no strongly ventilated air layer exists, or dashes on ground
	 * contact.
	 */
	private void updateRsePanel() {
		JLabel lblRseTitle = new JLabel(Messages.getString("LayersEditor.Rsi") + " ");
		JLabel lblRseShortTitle = new JLabel(Messages.getString("LayersEditor.RsiShort"));
		JLabel lblEqual = new JLabel("=");
		lblRseTitle.setToolTipText(Messages.getStringTip("LayersEditor.Rsi"));
		// A strongly ventilated air layer keeps the Rsi captions even on an outside wall.
		if (isInContactWithExt() && !containsLayerAirFortementVentile()) {
			lblRseTitle = new JLabel(Messages.getString("LayersEditor.Rse") + " ");
			lblRseShortTitle = new JLabel(Messages.getString("LayersEditor.RseShort"));
			lblRseTitle.setToolTipText(Messages.getStringTip("LayersEditor.Rse"));
		}
		else if (isInContactWithGround()) {
			// On ground contact the short caption and equal sign become dashes, matching the
			// not-applicable value set by updateRs.
			lblRseShortTitle = new JLabel("- -");
			lblEqual = new JLabel("-");
		}
		// Clearing first keeps repeated rebuilds from stacking duplicate labels.
		pnlRse.removeAll();
		pnlRse.add(lblRseTitle, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		pnlRse.add(lblRseShortTitle, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlRse.add(lblEqual, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		pnlRse.add(lblRse, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		pnlRse.add(new JLabel(Messages.getString("LayersEditor.Rse.unit")), new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Lays out three rows: exterior caption and Rse panel, the table spanning three columns and
	 * taking all extra space, then interior caption and results.
	 */
	private void createMainPanel(final JPanel pnlMain, final JPanel pnlRse, final JPanel pnlRes, final int rightROffset) {
		if (!isExteriorInteriorVisible()) {
			lblExt = new JLabel("");
			lblInt = new JLabel("");
		}
		
	    pnlMain.add(lblExt, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 2), 0, 0));
	    pnlMain.add(pnlRse, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, rightROffset), 0, 0));
	    pnlMain.add(layerList, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, nullInsets, 0, 0));
	    pnlMain.add(lblInt, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 2), 0, 0));
	    pnlMain.add(pnlRes, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, rightROffset), 0, 0));
	}

    /**
     * Mise à jour de la liste de layers de l'élément observé
     *
     * @param w
     *            eventuelle nouvelle {@link AbstractLayeredElement} observée
     */
    private void updateLayers(AbstractLayeredElement w) {
        // A null argument keeps the current element and only reloads its layers.
        if (w != null) {
            layeredElement = w;
        }

        // The list is reloaded from the element before updateRs and checkLayers read it.
        layerList.updateList(layeredElement.getLayers());

        updateRs();
        checkLayers();
    }

    /**
     * Mise à jour des champs Rt, R et U
     */
    private void updateRs() {

        // Does nothing when the element has no paroi.
        Paroi paroi = layeredElement.getParoi();

        if (paroi != null) {
            // A ParoiTypeGroup hides both value panels and both captions and resets every value to
            // unknown.
            if (paroi instanceof ParoiTypeGroup) {
                pnlRes.setVisible(false);
                pnlRse.setVisible(false);

                lblInt.setVisible(false);
				lblExt.setVisible(false);

                lblRsi.setText(UNKNOW_MARK);
                lblRse.setText(UNKNOW_MARK);
                lblRt.setText(UNKNOW_MARK);
                lblRTotal.setText(UNKNOW_MARK);
                lblU.setText(UNKNOW_MARK);

                return;
            }

            pnlRes.setVisible(true);
            
            // The Rse captions are rebuilt only while pnlRse is enabled, so they follow the
            // current environment and air layers.
            if (pnlRse.isEnabled()) {
            	updateRsePanel();
            }
            pnlRse.setVisible(true);
            lblInt.setVisible(true);
			lblExt.setVisible(true);

            ParoiServices service = paroi.getService();

            Double value = service.getTotalLayerThickness();
            // Thickness falls back to a dash rather than the unknown mark, with two decimals.
            totalThickness.setText(RoundingService.formatDouble(value, 2, "-"));
            updateTotalThicknessDisplay(value);
            
            value = service.getRsi();
            lblRsi.setText(RoundingService.formatDouble(value, 2, UNKNOW_MARK));

            // Rse is read from the paroi attribute, then replaced by the not-applicable text on
            // ground contact.
            value =  paroi.getAttributeValue(ElementAttributes.PAROI_RSE, Double.class);
            lblRse.setText(RoundingService.formatDouble(value, 2, UNKNOW_MARK));
            
            if (isInContactWithGround()) {
	            lblRse.setText(NOT_APPLICABLE);
            }

            // A poorly ventilated layer makes Rt not applicable; otherwise Rt comes from the paroi
            // attribute.
            if (layeredElement != null && layeredElement.getService().hasPoorlyVentilateddLayer()) {
                lblRt.setText(NOT_APPLICABLE);
            }
            else {
                value = paroi.getAttributeValue(ElementAttributes.PAROI_RT, Double.class);
                lblRt.setText(RoundingService.formatDouble(value, 2, UNKNOW_MARK));
            }

            value = paroi.getAttributeValue(ElementAttributes.PAROI_RT_WITH_RES_INT_EXT, Double.class);
            lblRTotal.setText(RoundingService.formatDouble(value, 2, UNKNOW_MARK));
            // Library mode takes U from the paroi type attribute and never reads calculation
            // results.
            if (context.isLibraryDefinition()) {
                value = paroi.getType().getAttributeValue(ElementAttributes.U, Double.class);
                lblU.setText(RoundingService.formatDouble(value, 2, UNKNOW_MARK));
            }
            else {
                // Results are read again on each refresh so a recalculation shows up.
                if (project != null) {
                    // reload calculation results
                    calculationResults = project.getCalculationResultStructure();
                }
                // With no results, U is unknown and the method stops; the other values are already
                // set.
                if (calculationResults == null) {
                    lblU.setText(UNKNOW_MARK);
                    return;
                }

                Double valueU = null;

                // An opaque panel shows its own U attribute; when its paroi type is a
                // double-window Window, RT and Rt become not applicable.
                if (layeredElement instanceof OpaquePanel) {
                    final OpaquePanel opaquePanel = (OpaquePanel)layeredElement;

                    valueU = layeredElement.getAttributeValue(ElementAttributes.U, Double.class);
                    lblU.setText(RoundingService.formatDouble(valueU, 2, UNKNOW_MARK));

                    if (opaquePanel.getParoiType() instanceof Window) {
                        IElementAttributes windowType = (IElementAttributes) opaquePanel.getParoiType().getAttributeValue(ElementAttributes.WINDOW_TYPE, ElementAttributes.class);
                        if (windowType == ElementAttributes.WINDOW_DOUBLES_FENETRES) {
                            lblRTotal.setText(NOT_APPLICABLE);
                            lblRt.setText(NOT_APPLICABLE);
                        }
                    }
                }
                else {
                    // Other elements take U from the calculation result for the paroi, or from the
                    // paroi type's U when no result exists.
                    valueU = calculationResults.getResultDouble(Calculation.UVALUE, paroi);
                    if (valueU == null) {
                        valueU = paroi.getType().getAttributeValue(ElementAttributes.U, Double.class);
                    }
                    lblU.setText(RoundingService.formatDouble(valueU, 2, UNKNOW_MARK));
                }
            }

        }
    }

    /**
     * With 3 layers, row 0 enables only down, row 2 only up, row 1 both; no selection or a single
     * layer disables both.
     */
    private void checkLayers() {
        int count = layerList.getEntityCount();
        int selIndex = layerList.getSelectedIndex();
        cmdLayerUp.setEnabled((count > 1) && (selIndex > 0));
        cmdLayerDown.setEnabled((count > 1) && (selIndex >= 0) && (selIndex < (count - 1)));

        // The ventilated-layer warning is refreshed together with the buttons.
        checkLayerWarning();
    }

    /**
     * Affiche la définition de la couche passée en paramètre dans une popup
     *
     * @param layer
     *            couche à afficher
     */
    public void displayLayerInPopup(Layer layer) {
        // Opens the definition dialog with a context derived for this layer.
        layerDefinitionController.showDialog(layer, this.createLayerContext(layer));
    }

    /**
     * Builds a context on top of this form's context with the layer as current object, dropping a
     * ParoiType level first when it is on top.
     */
    private EditorContext createLayerContext(final Layer curLayer) {
        final EditorContext ncontext = new EditorContext(curLayer, context);

        if (ncontext.topContext() instanceof ParoiType) {
            ncontext.popContext();
        }

        ncontext.setCurrentContext(curLayer);

        return ncontext;
    }

    /**
     * Affiche les options de la couche passée en paramètre
     *
     * @param selectedEntity
     *            couche dont on affiche les options
     * @param optional
     *            transmis au dialogue des options
     */
    public void displayLayerOptions(Layer selectedEntity, boolean optional) {
        // Opens the options dialog with a context derived for the layer.
        this.layerDefinitionController.showOptionsDialog(selectedEntity,
                this.createLayerContext(selectedEntity), optional);
    }

    /**
     * Reloads the layers of the current element and refreshes values and buttons.
     */
    public void updateObject() {
        this.updateLayers(null);
    }

    /**
     * Only a change of the library environment reloads the layers; every other change is just
     * logged.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        log.debug("Layer's attributes Changed");
        if (attribute == ElementAttributes.PAROI_ENVIRONMENT_LIBRARY) {
            this.updateLayers(null);
        }
    }

    /**
     * Registers for Layer, Wall, TrombeWall and Paroi changes while the form is displayable, then
     * validates all layers once it is shown.
     */
    @Override
    public void addNotify() {

        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Layer.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Wall.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, TrombeWall.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Paroi.class);

        super.addNotify();

        validateAllLayers();
    }

    @Override
    public void removeNotify() {
        // Unregisters from all attribute changes so a removed form no longer reacts.
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);

        super.removeNotify();
    }

    /**
     * Runs the add or move command whose action command matches the clicked button; other action
     * commands are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(this.addSimpleLayerCmd.getActionCommand())) {
            this.addSimpleLayerCmd.execute();
        }
        else if(e.getActionCommand().equals(this.addMasonryLayerCmd.getActionCommand())) {
        	this.addMasonryLayerCmd.execute();
        }
        else if (e.getActionCommand().equals(this.addComposedLayerCmd.getActionCommand())) {
            this.addComposedLayerCmd.execute();
        }
        else if (e.getActionCommand().equals(this.upCommand.getActionCommand())) {
            this.upCommand.execute();
        }
        else if (e.getActionCommand().equals(this.downCommand.getActionCommand())) {
            this.downCommand.execute();
        }
    }

    /**
     * Validates the main material with the in-situ variability validator and the layer with the
     * layer validator, storing each result in the error map keyed by the object and replacing any
     * earlier entry.
     */
    public void validate(Layer layer) {
        singleLayerError.setText("");
        singleLayerError.setVisible(false);

        Material mainMaterial = layer.getMainMaterial();

        IErrors ierrors = ValidationFactory.getErrorsHandler(mainMaterial, "material");

        AbstractValidator validator = new InSituVariabilityValidator();
        validator.validate(mainMaterial, ierrors);
        errors.put(mainMaterial, ierrors);

        ierrors = ValidationFactory.getErrorsHandler(layer, "layer");

        validator = new LayerValidator();
        validator.validate(layer, ierrors);

        errors.put(layer, ierrors);

        // Runs after the error map is updated; it may change material lambdas or open dialogs.
        checkInvalidUsage(layer);
    }

    /**
     * Merges the errors of the layer's main material and of the layer for the given option;
     * returns null rather than an empty list when none are found.
     */
    public List<IFieldError> getOptionErrors(final Layer layer, final LayerOptionHandler.LayerOption option) {

        if (errors != null) {
            final List<IFieldError> fieldErrors = new ArrayList<>();

            final Material mainMaterial = layer.getMainMaterial();
            if (mainMaterial != null) {
            	IErrors lstMaterial = errors.get(mainMaterial);

                if (lstMaterial != null) {
                    fieldErrors.addAll(lstMaterial.getErrors(option, "errorMarker"));
                }
            }

            IErrors lst = errors.get(layer);
            if (lst != null) {
                fieldErrors.addAll(lst.getErrors(option, "errorMarker"));
            }

            if (!fieldErrors.isEmpty()) {
                return fieldErrors;
            }
        }
        return null;
    }

    /**
     * Returns the layer at the row, or null when there is no element or the row is at or past the
     * end; with 3 layers, row 3 gives null.
     */
    public Layer getLayerAt(int row) {
        if ((layeredElement != null) && (layeredElement.getLayers().size() > row)) {
            return layeredElement.getLayers().get(row);
        }
        return null;
    }

    /**
     * Every attribute refresh also recomputes the displayed values.
     */
    @Override
    public void refreshAttributes() {
        super.refreshAttributes();
        updateRs();
    }

    /**
     * A null message clears and hides the error label; any other text shows it.
     */
    public void showError(String s) {
        if (s == null) {
            singleLayerError.setText("");
            singleLayerError.setVisible(false);
        }
        else {
            singleLayerError.setText(s);
            singleLayerError.setVisible(true);
        }
    }

    /**
     * A null message clears and hides the warning label; any other text shows it.
     */
    public void showWarning(String s) {
        if (s == null) {
            warningLabel.setText("");
            warningLabel.setVisible(false);
        }
        else {
            warningLabel.setText(s);
            warningLabel.setVisible(true);
        }
    }

    /**
     * Shows the warning when a layer sits before a highly ventilated layer, and clears it
     * otherwise.
     */
    public void checkLayerWarning() {
        if ((layeredElement != null) && layeredElement.getService().hasLayerBeforeHighlyVentilatedLayer()) {
            showWarning(Messages.getString("LayerBeforeHiglyVentilatedLayerSkipped"));
        }
        else {
            showWarning(null);
        }
    }

    /**
     * After the form's own fields, looks for the element among the layers and their parts,
     * highlights the first matching row and scrolls to it; a material of the third layer
     * highlights row 2.
     */
    @Override
    public boolean highLightGuiAttribute(IElement element, String attributeName) {
        if (super.highLightGuiAttribute(element, attributeName)) {
            return true;
        }

        int layerId = 0;
        // The highlight is cleared first so a failed search leaves no stale row marked.
        layerList.setHighLightRow(new ArrayList<>());

        for (Layer layer : layeredElement.getLayers()) {
            if (layer.equals(element) || isLayerSubAttrib(layer, element)) {
                List<Integer> highLightedRows = new ArrayList<>();
                highLightedRows.add(layerId);
                layerList.setHighLightRow(highLightedRows);
                layerList.scrollRowToVisible(layerId);
                layerList.repaint();
                return true;
            }
            layerId += 1;
        }
        return false;
    }

    /**
     * True when the element is one of the layer's materials, its joint material, one of its
     * fixations or a fixation's material.
     */
    private boolean isLayerSubAttrib(Layer layer, IElement element) {
        for (Material material : layer.getMaterials()) {
            if (material.equals(element)) {
                return true;
            }
        }
        if (layer.getJointMaterial() != null && layer.getJointMaterial().equals(element)) {
            return true;
        }
        for (Fixation fixation : layer.getFixations()) {
            if (fixation.equals(element)) {
                return true;
            }
            if (element.equals(fixation.getMaterial())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layer table and this form's content are enabled only when paroi content is not visible;
     * the parent's result is returned unchanged.
     */
    @Override
    public boolean enabledParoiContent(boolean paroiContentVisible, boolean defaultVisibility) {
        boolean val = super.enabledParoiContent(paroiContentVisible, defaultVisibility);
        layerList.setEnabled(!paroiContentVisible);
        enabledDisabledContent(this, !paroiContentVisible);
        return val;
    }

    /**
     * Looks only at simple layers whose main material is air: a strongly ventilated air type or a
     * thickness above 0.3 counts (0.35 counts, 0.3 does not).
     */
    protected boolean containsLayerAirFortementVentile() {
        for (Layer layer : layeredElement.getLayers()) {
            IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
            if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE) {
                Material mat = layer.getMainMaterial();
                IElementAttributes materialGroup = (IElementAttributes) mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
                IElementAttributes materialType = (IElementAttributes) mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
                if (materialGroup == ElementAttributes.MATERIAL_GRP_AIR) {
                    if (materialType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE) {
                        return true;
                    }
                    Double d = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
                    if (d != null && d > 0.3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fails as soon as any layer has unset attributes; an element with no layers counts as
     * validated.
     */
    @Override
    public boolean hasBeenValidated() {
        boolean hasError = false;
        for (int i = 0; i < layeredElement.getLayers().size(); i++) {
            Layer layer = getLayerAt(i);
            if (layer.getFullUnsetAttributesCount() > 0) {
                hasError = true;
                break;
            }
        }
        return !hasError;
    }
}
