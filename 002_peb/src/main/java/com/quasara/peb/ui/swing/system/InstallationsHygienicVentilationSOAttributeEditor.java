/*
 * Builds and keeps current a Swing form for a hygienic ventilation installation, editing
 * attributes of the installation and of the first ventilation system of its ventilation zone.
 * Which fields are created depends on the structure view mode, the RW/VL flags, whether the
 * element is residential, and the RB and RS_RBC flags. Below the fields, a table lists the
 * SpaceVentilation children of the spaces handler. It has a merged caption row above, an
 * air-category column on the left and a totals row below. Changes to Space objects, to the
 * ventilation type or the pressure condition, and to observed SpaceVentilation objects all lead to
 * refreshAttributes. That call recomputes the totals, then re-evaluates field visibility through a
 * calculation-version-specific method.
 */
package com.quasara.peb.ui.swing.system;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.NORTH;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.ref.Table_n_design_rmr;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.renderers.MergeTableRowListener;
import com.quasara.peb.ui.swing.component.data.table.renderers.MultiColumnTableHeader;
import com.quasara.peb.ui.swing.component.data.table.renderers.MultiRowTableColumn;
import com.quasara.peb.ui.swing.component.data.table.renderers.MultiTableCell;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SpaceVentilationSOTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Acts as attribute-change listener, as a display that can select a space row, and as observer of
 * SpaceVentilation changes; the listener and observer callbacks both end in refreshAttributes.
 */
public class InstallationsHygienicVentilationSOAttributeEditor
		extends AttributeEditor<InstallationsHygienicVentilation>
		implements AttributeChangeListener, InstallationsHygienicVentilationDisplay, ModelObserver<SpaceVentilation>{

	/**
	 * Shown or hidden in updateAttribsVisibility according to whether the attribute dependency
	 * makes IS_DEBIT_ENCODES_MESURES visible.
	 */
	private InformationLabel measuredDebitMessageRBC;
	private InformationLabel measuredDebitMessage;
	private GuiTableView tableView;
	/**
	 * Left-hand air-category column; its preferred width is used as the left inset of both the
	 * caption row and the totals row, which are created around it and so must cope with it still
	 * being null.
	 */
	private MultiRowTableColumn multiRowTableCol;


	/**
	 * Starts as a dummy so setAmeneesAirVisibility can call visible() even when the real field is
	 * never built, which is every case except a non-RW, non-VL entity in a characteristic
	 * functional zone.
	 */
	private GuiAttribute ameneesAir = new GuiAttributeDummy();
	/**
	 * Read once in initialize as the first system of the zone; updateTotalValues and
	 * updateAttribsVisibility look the system up again instead of using this field.
	 */
	private VentilationSystem ventilationSystem;
	/**
	 * Totals row under the table; only columns 4 and 5 are rewritten after creation, by
	 * updateTotalValues.
	 */
	private MultiTableCell mth2;
	/**
	 * Built only for non-residential elements that are nearly new, or RS_RBC without partial
	 * ventilation; null otherwise, hence the null checks in the visibility methods.
	 */
	private GuiAttribute airQuality;
	private IGuiChoiceAttribute thermalCapacity;
	private Map<SpaceVentilation, AttributeEditor<SpaceVentilation>> attributePanels =
			new WeakHashMap<SpaceVentilation, AttributeEditor<SpaceVentilation>>();
	/**
	 * Assigned only in the RW or VL branch of initialize; the other branch keeps its combo in a
	 * local variable, so this field stays null there.
	 */
	private IGuiChoiceAttribute ventType;
	private GuiAttribute encoded;
	/**
	 * Built only for non-residential RB elements that are not RS_RBC; its label key is chosen
	 * later by updateLabelKeyVentilationExigenceMaterial.
	 */
	private GuiAttribute ventilationExigenceMateriel;
	private InfoLabel airQualityLabel;

	/**
	 * The name is hidden before initialize builds the whole form from the entity already stored by
	 * the superclass constructor.
	 */
	public InstallationsHygienicVentilationSOAttributeEditor(InstallationsHygienicVentilation installationsHygienicVentilation,
			EditorContext... contexts) {
		super(installationsHygienicVentilation, contexts);
		setNameVisible(false);
		initialize();
	}

	/**
	 * Order matters: fields are added first, then the spaces table with its caption, category and
	 * totals parts, then label widths are measured. After that the initial visibility is set and
	 * labelizing and validation run, so each later step sees every component built earlier.
	 */
	@Override
	protected void initialize() {
		AECommentsEditor commentsEditor = new AECommentsEditor((ICommentsContainer) entity,
				"AECommentsEditor.title.InstallationsHygienicVentilation");
		addGui(commentsEditor);

		// The comments editor is only shown for RW elements.
		commentsEditor.setVisible(entity.isRW());

		// Requires the zone to have at least one ventilation system; get(0) on an empty list
		// throws IndexOutOfBoundsException.
		ventilationSystem =
				entity.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().get(0);
		
		// The ventilation fields are only built in short view modes or MID_LONG; in other modes
		// the form holds just the message, the measured-flow switch and the table.
		if (entity.getStructureViewMode().isShort() || entity.getStructureViewMode() == StructureViewMode.MID_LONG) {
			
			// si entité ni en RW ni en VL
			if (!entity.isRW() && !entity.isVL()) {
				// Local variable, not the field of the same name.
				IGuiChoiceAttribute ventType = guiChoiceAttributeBuilder(ventilationSystem, ElementAttributes.VENTILATION_TYPE)
						.noUndo(noUndo)
						.build();
				
				// The warning only appears when a ventilation type is already set, so choosing the
				// first value goes through silently and changing an existing one asks first.
				ventType.setPopupOption(new PopupOption(Messages.getString("warning.change.ventilation.message"), // Message
						Messages.getString("warning.change.ventilation.title"), // Title
						PopupOption.PopupIconType.WARNING) {// Icon
							@Override
							public boolean shouldShowPopup(Object newValue) {
								return ventilationSystem.isValuePresent(ElementAttributes.VENTILATION_TYPE);
							}
						});
	
				// Restricts the combo to the five listed ventilation types.
				ventType.setPossibleValues(
						new Object[] {ElementAttributes.VENTILATION_NONE, ElementAttributes.VENTILATION_NATURAL_PEN,
							ElementAttributes.VENTILATION_SIMPLE_INSUFLATION_PEN,
							ElementAttributes.VENTILATION_SIMPLE_EXTRACTION_PEN, ElementAttributes.VENTILATION_DOUBLE_PEN});
				addGuiAttribute(ventType);
	
				// Outside a characteristic zone ameneesAir stays the dummy and never appears.
				if (FunctionalZoneServices.isCaracteristique(entity.getFunctionalZone())) {
					ameneesAir = addGuiAttribute(ventilationSystem, ElementAttributes.DOC_VENTILATION_AMENEES_AIR, noUndo);
				}
			}
			else {
				this.ventType = guiChoiceAttributeBuilder(ventilationSystem, ElementAttributes.VENTILATION_TYPE)
						.noUndo(noUndo)
						.build();
				ventType.setPopupOption(new PopupOption(Messages.getString("warning.change.ventilation.message"), // Message
						Messages.getString("warning.change.ventilation.title"), // Title
						PopupOption.PopupIconType.WARNING) {// Icon
							@Override
							public boolean shouldShowPopup(Object newValue) {
								return ventilationSystem.isValuePresent(ElementAttributes.VENTILATION_TYPE);
							}
						});
				this.ventType.setPossibleValues(
						new Object[] {ElementAttributes.VENTILATION_NONE, ElementAttributes.VENTILATION_NATURAL_PEN,
							ElementAttributes.VENTILATION_SIMPLE_INSUFLATION_PEN,
							ElementAttributes.VENTILATION_SIMPLE_EXTRACTION_PEN, ElementAttributes.VENTILATION_DOUBLE_PEN});
				addGuiAttribute(this.ventType);
			}

			// The same condition as in updateAttribsVisibilityV1 and V2 decides whether these
			// fields exist, so the visibility methods only find them non-null when they could be
			// shown.
			if (!(entity.isResidential())) {
				if (AbstractElementUtil.isNearlyNew(entity) ||
					(entity.isRS_RBC() && !AbstractElementUtil.isPartialVentilation(entity.getFunctionalZone()))) {
					// Qualité de l'air (RC)
					airQuality =
							addGuiAttribute(entity, (ElementAttributes.VENTILATION_AIR_QUALITY), noUndo);

					airQualityLabel = new InfoLabel("air.quality.not.allowed");
					addGui(airQualityLabel);

					// Capacité thermique
					createThermalCapacity();

					// The pressure condition is displayed read-only.
					addGuiAttribute(entity, (ElementAttributes.PRESSURE_CONDITION_BUILDING), noUndo)
							.setEditable(false);
				}
				
				if (entity.isRB() && !entity.isRS_RBC()) {
					ventilationExigenceMateriel = addGuiAttribute(ventilationSystem,(
							ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_MATERIEL), noUndo);
				}
			}
		}

		// Created in every view mode, unlike the fields above.
		measuredDebitMessageRBC = new InformationLabel("ventilation.measuredDebit.RB.2019.msg");
		addGui(measuredDebitMessageRBC);

		// The confirmation is asked only when the new value is true, i.e. when switching measured
		// flows on; the cast needs the value to be a Boolean.
		addGuiAttribute(ventilationSystem, ElementAttributes.IS_DEBIT_ENCODES_MESURES)
				.setPopupOption(new PopupOption(Messages.getString("warning.change.openings.debits.mesures.message"), // Message
						Messages.getString("warning.change.openings.debits.mesures.title"), // Title
						PopupOption.PopupIconType.CONFIRMATION) {// Icon
							@Override
							public boolean shouldShowPopup(Object newValue) {
								return (Boolean) newValue;
							}
						});

		SpacesHandler spacesHandler = entity.getFunctionalPart().getSpacesHandler();
		ITableAdapter<SpaceVentilation> adapter = new SpaceVentilationSOTableAdapter(true);
		BasicForm pnlSpaces = new BasicForm(new GridBagLayout());

		// The table lists SpaceVentilation children of the spaces handler, unsorted and not
		// reorderable, so row order is the order returned by the handler, which the category
		// column relies on.
		AbstractElementListTable<SpacesHandler> spaceListTable = AbstractElementListTable.<SpacesHandler>builder()
				.element(spacesHandler)
				.childClass(SpaceVentilation.class)
				.adapter(adapter)
				.context(context)
				.insideScrollPane(true)
				.doubleClickCommand(new TableClickCommand() {
					@Override
					public void execute(Object selectedObject) {
						// A double click on an empty area passes null and is ignored; otherwise
						// the view jumps to the underlying Space.
						if (selectedObject != null) {
							JumpToUtil.display(((SpaceVentilation)selectedObject).getSpace());
						}
					}
				})
				.preferredScrollpaneSize(100)
				.reorderable(false)
				.sortable(false)
				.titleVisible(true)
				.columnControlVisible(false)
				.build();

		tableView = spaceListTable.getTableView();
		tableView.setBorder(null);
		// Merging column header
		String[] mergedColumnHeaderText = new String[] { "", "", "", "", Messages.getString("AirExterior"), "", Messages.getString("AirRecycled"), "", Messages.getString("AirTransfered"), "", "" };
		// Both arrays hold eleven entries, one per table column: captions sit on columns 4, 6 and
		// 8, which carry code 10, and the columns right after them carry code 1, the same 10/1
		// coding the category column uses for rows.
		int mergedColumnHeader[] = { 0, 0, 0, 0, 10, 1, 10, 1, 10, 1, 0 };
		MultiColumnTableHeader mth = new MultiColumnTableHeader(tableView.getTable(), mergedColumnHeaderText, mergedColumnHeader) {
			@Override
			protected int getTableLeftInsets() {
				// Shifts the captions right by the width of the category column so they line up
				// with the table cells; the header is built before that column exists, hence the
				// fallback.
				return multiRowTableCol != null ? multiRowTableCol.getPreferredSize().width : super.getTableLeftInsets();
			}
		};
		mth.setFont(mth.getFont().deriveFont(9.0f));
		mth.setPreferredSize(new Dimension(tableView.getTable().getWidth(), 20));

		spaceListTable.add(mth, BorderLayout.NORTH);

		// The four callbacks share vint, vstr and vColor; getTableLabels rebuilds them, and the
		// other three only read what its latest call left.
		multiRowTableCol = new MultiRowTableColumn(tableView.getTable(), new MergeTableRowListener() {

			Vector<Integer> vint;

			ArrayList<Color> vColor;

			Vector<String[]> vstr;

			// Gives one entry per row: code 10 on the first row of a run of equal air categories,
			// code 1 on each following row of that run. For rows with categories A, A, B it yields
			// codes [10, 1, 10], labels [A, A, B] and colours [A, A, B]. An empty list leaves all
			// three vectors empty.
			public String[][] getTableLabels() {
				List<SpaceVentilation> sortedSpacesVent = entity.getFunctionalPart().getSpacesHandler().getSpaceVentilations();
				new Vector<SpaceVentilation>();
				vint = new Vector<Integer>();
				vstr = new Vector<String[]>();
				vColor = new ArrayList<Color>();
				if (sortedSpacesVent.size() > 0) {
					vint.add(10);
					// Each row's air category comes from its Space; consecutive rows are compared,
					// so equal categories only merge when they are adjacent.
					int curAirCat = Table_n_design_rmr.getAirCat(sortedSpacesVent.get(0).getSpace());
					for (int i = 1; i < sortedSpacesVent.size(); i++) {
						int airCatNextRow = Table_n_design_rmr.getAirCat(sortedSpacesVent.get(i).getSpace());
						// Each loop pass adds the label and colour of the previous row, so after
						// the loop one row is still missing.
						vstr.add(Table_n_design_rmr.getAirCatLabel(curAirCat));
						if (curAirCat == airCatNextRow) {
							vint.add(1);
							vColor.add(SpaceServices.getAirCatBgColorsSO(curAirCat));
						}
						else {
							vint.add(10);
							vColor.add(SpaceServices.getAirCatBgColorsSO(curAirCat));
							curAirCat = airCatNextRow;
						}
					}
					// Each pass adds one entry to vint and to vstr starting from one vs zero, so
					// this holds whenever the list is non-empty and appends the last row's label
					// and colour.
					if (vint.size() == vstr.size() + 1) {
						vstr.add(Table_n_design_rmr.getAirCatLabel(curAirCat));
						vColor.add(SpaceServices.getAirCatBgColorsSO(curAirCat));
					}
				}
				return vstr.toArray(new String[0][0]);
			}

			public Color[] getBackgroundColor() {
				Color[] colors = vColor.toArray(new Color[] {});
				return colors;
			}

			@Override
			public int[] getTableMergeRow() {
				int[] arrStr = new int[vint.size()];
				for (int i = 0; i < arrStr.length; i++) {
					arrStr[i] = vint.get(i);
				}
				return arrStr;
			}

			@Override
			public String getToolTipForColor(Color col) {
				for (int i = 0; i < vColor.size(); i++) {
					Color bgClor = vColor.get(i);
					if (col == bgClor && vstr.size() > i) {
						return vstr.get(i)[1];
					}
				}
				return "";
			}
		});
		multiRowTableCol.setFont(multiRowTableCol.getFont().deriveFont(8.0f));
		multiRowTableCol.setTextInsets(new Insets(-2, -1, 0, 0));
		spaceListTable.add(multiRowTableCol, BorderLayout.WEST);

		// The spaces panel is pinned to a height of 320 pixels by equal minimum, preferred and
		// maximum sizes.
		pnlSpaces.setMinimumSize(new Dimension(spaceListTable.getWidth(), 320));
		pnlSpaces.setPreferredSize(new Dimension(spaceListTable.getWidth(), 320));
		pnlSpaces.setMaximumSize(new Dimension(spaceListTable.getWidth(), 320));
		pnlSpaces.add(
				spaceListTable,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(-2,
						0, 0, 0), 0, 0));
		pnlSpaces.addFiller();
		addGui(pnlSpaces, new Insets(-2, 0, 0, 0), NORTH, BOTH, 0.0);

		// Unlike the field block, which accepts any short mode via isShort, the space buttons need
		// exactly SHORT or MID_LONG.
		if ((entity.getStructureViewMode() == StructureViewMode.SHORT) || (entity.getStructureViewMode() == StructureViewMode.MID_LONG)) {
			VentilationUtil.addSpacesButtons(this, AbstractElementUtil.isNewFrameQuestionNeeded(entity), entity );
		}

		// Column 3 carries the caption and columns 4 and 5 start as "?" until updateTotalValues
		// writes the supply and extract totals into them.
		String[] headerText = new String[] { "", "", "", Messages.getString("ventilationNewAirTotal") + ":", "?", "?", "", "", "", "",
				"", "" };
		int mergedColumnHeader2[] = { 0, 0, 0, 0, 10, 10, 0, 0, 0, 0, 0 };
		mth2 = new MultiTableCell(tableView.getTable(), headerText, mergedColumnHeader2) {

			@Override
			public void refreshAttributes() {
				updateTotalValues();
			}

			@Override
			protected int getTableLeftInsets() {
				return multiRowTableCol != null ? multiRowTableCol.getPreferredSize().width : super.getTableLeftInsets();
			}
		};
		mth2.setFont(mth.getFont().deriveFont(9.0f));
		mth2.setInsets(new Insets(-2, 0, 0, 0));
		// Filled at once so the placeholders are replaced before the first display.
		updateTotalValues();
		spaceListTable.add(mth2, BorderLayout.SOUTH);

		// Measured only after all fields are added, so the comments editor labels align with the
		// widest label of the form.
		int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, getMaxWidth());
		commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);

		// Initial visibility is applied only now, once every conditional field has been created or
		// left null.
		setAmeneesAirVisibility();
		updateAttribsVisibility();

		labelizeAttribute(this);

		// Contextual validation
		commonValidation();

		tableView.initEditorDisplay();
		
		addSpacer();
		addFiller();
		
	}


	/**
	 * updates the new air volumes for new spaces on the whole system
	 */
	private void updateTotalValues() {
		// Looks the first system up again rather than using the field; a null entry skips the
		// update, while an empty list throws in get(0).
		VentilationSystem vs =
				entity.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().get(0);
		if (vs == null) {
			return;
		}

		VentilationSystemService service = vs.getService();

		// setTotalValue returns the text shown; column 4 gets the new-air supply total and column
		// 5 the new-air extract total for the whole system.
		mth2.setColumnText(4, 
			service.setTotalValue(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, vs));
		mth2.setColumnText(5, 
			service.setTotalValue(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, vs));
	}

	@Override
	public void selectSpaceVentilation(SpaceVentilation space) {
		tableView.selectEntity(space);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		refreshAttributes();
	}

	@Override
	public void addNotify() {
	    AttributeChangeHandler.instance().registerAttributeChangeListener(this, Space.class  );
	    NotificationsFacade.getInstance().addObserver(this, SpaceVentilation.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(
				this,
				ElementAttributes.VENTILATION_TYPE );
		AttributeChangeHandler.instance().registerAttributeChangeListener(
				this,
				ElementAttributes.PRESSURE_CONDITION_BUILDING );
			super.addNotify();
		
	}

	/**
	 * Refreshes the visibility of the attributes fields.
	 */
	@Override
	public void refreshAttributes() {
		updateTotalValues();
		tableView.getSelectedEntity();
		super.refreshAttributes();
		setAmeneesAirVisibility();
		updateAttribsVisibility();
	}

	@Override
	public void updateObject(SpaceVentilation subject) {
		refreshAttributes();
	}

	/**
	 * The air-supply field is shown only for natural or simple-extraction ventilation and hidden
	 * for any other type, including none set.
	 */
	private void setAmeneesAirVisibility() {
		if(ventilationSystem==null) {
			return;
		}

		IElementAttributes ventilationType= (IElementAttributes) ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

		if (SystemServices.isNatural(ventilationType) ||
				SystemServices.isSimpleExtraction(ventilationType)) {
			ameneesAir.visible(true);
		}
		else {
			ameneesAir.visible(false);
		}

	}

	/**
	 * Updates the visibility of the measured debit message and of the version dependant attributes.
	 */
	private void updateAttribsVisibility() {
		// Takes the zone from the entity's context holder; the local system only guards the null
		// case, while the versioned methods below use the field.
		VentilationZone zone = entity.getOneContextHolder(VentilationZone.class);
		VentilationSystem ventilationSystem = zone.getVentilationSystems().get(0);
		if(ventilationSystem==null) {
			return;
		}
		
		AttributeDependency<InstallationsHygienicVentilation> installationsHygienicVentilationAttributeDependency =
				AttributeDependency.attributeDependencyFactory(entity);

		if (measuredDebitMessageRBC != null) {
			measuredDebitMessageRBC.setVisible(installationsHygienicVentilationAttributeDependency.isVisible(ElementAttributes.IS_DEBIT_ENCODES_MESURES));
		}
		updateLabelKeyVentilationExigenceMaterial();
		
		// Calls whichever method of this editor is annotated with Discriminator.SHOW_HIDE for the
		// active calculation version, V1 or V2.
		VersionInvoker.getInstance().<InstallationsHygienicVentilationSOAttributeEditor>invokeVersionedMethod(this,
				Discriminator.SHOW_HIDE);
	}

	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
	public void updateAttribsVisibilityV1() {
		if (!(entity.isResidential()) && (AbstractElementUtil.isNearlyNew(entity) ||
				(entity.isRS_RBC() && !AbstractElementUtil.isPartialVentilation(entity.getFunctionalZone())))) {
			if(ventilationSystem==null) {
				return;
			}
			IElementAttributes ventType = (IElementAttributes) ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			boolean notNone = !(SystemServices.isNone(ventType));
			if (notNone) {
				if (airQuality != null) {
					airQuality.visible(true);
				}
				if (airQualityLabel != null) {
					airQualityLabel.setVisible(ventilationSystem.getService().isPenC1OrC2QualityAirMC2022());
				}
			}
			if (thermalCapacity != null) {
				thermalCapacity.visible(!(SystemServices.isNone(ventType) || SystemServices.isNatural(ventType)));
			}
		}
	}
	
	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
	public void updateAttribsVisibilityV2() {
		// hidden by default
		if (airQuality != null) {
			airQuality.visible(false);
		}
		if (airQualityLabel != null) {
			airQualityLabel.setVisible(false);
		}
		if (thermalCapacity != null) {
			thermalCapacity.visible(false);
		}
		if (!(entity.isResidential()) && (AbstractElementUtil.isNearlyNew(entity) ||
				(entity.isRS_RBC() && !AbstractElementUtil.isPartialVentilation(entity.getFunctionalZone()))) && ventilationSystem != null) {
			IElementAttributes ventType = (IElementAttributes) ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			boolean notNone = !(SystemServices.isNone(ventType));
			if (notNone) {
				if (airQuality != null) {
					// Qualité de l'air (RC)
					airQuality.visible(true);
				}
				if (airQualityLabel != null) {
					airQualityLabel.setVisible(ventilationSystem.getService().isPenC1OrC2QualityAirMC2022());
				}
			}
			if (!VersionDependantValues.getInstance().isHVRHVN_TEMP()) {
				if (!(SystemServices.isNone(ventType) || SystemServices.isNatural(ventType))) {
					// Capacité thermique
					if (thermalCapacity != null) {
						thermalCapacity.visible(true);
					}
				}
			}
		}

	}
	/**
	 * select possible values depending on RB
	 */
	private void createThermalCapacity() {
		thermalCapacity = guiChoiceAttributeBuilder(entity, ElementAttributes.VENTILATOR_THERMAL_CAPACITY)
				.noUndo(noUndo)
				.build();
		if(entity.isRB()) {
			thermalCapacity.setPossibleValues(
				new Object[] {
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP1_BELOW_500,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP2_BETWEEN_500_750,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP3_BETWEEN_750_1250,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_1440,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1440_2000,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000 });
		}else {
			thermalCapacity.setPossibleValues(
			new Object[] {
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP1_BELOW_500,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP2_BETWEEN_500_750,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP3_BETWEEN_750_1250,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_2000,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000 });
		}

		addGuiAttribute(thermalCapacity);
	}

	/**
	 * Runs only while the material-requirement field exists for an RB, non-RS_RBC element; it
	 * picks the .PER label key for residential elements and .PEN otherwise.
	 */
	private void updateLabelKeyVentilationExigenceMaterial() {
		if (
				entity.isRB() && !entity.isRS_RBC() &&
				ventilationExigenceMateriel != null ) {
			if(entity.isResidential()) {
				ventilationExigenceMateriel.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PER");
			}else {
				ventilationExigenceMateriel.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PEN");
			}
		}	
	}

}
