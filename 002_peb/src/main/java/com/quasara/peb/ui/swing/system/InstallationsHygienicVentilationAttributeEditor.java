/*
 * Builds and keeps current a Swing form for the hygienic ventilation installation of a functional
 * part. The form holds the ventilation type choice, documentation attributes, measured-flow
 * messages and a table of space ventilations, with a grouped header above it, an air-category
 * strip on its left and a totals row below it. initialize runs once from the constructor and
 * builds everything. updateAttributeVisibility then recomputes labels, messages and popups; it
 * runs at the end of initialize and again on every attribute change notification.
 * refreshAttributes recomputes the totals, and the version-specific visibility of the
 * simultaneous-flow label is sent to the V1 or V2 method through VersionInvoker.
 */
package com.quasara.peb.ui.swing.system;

import static com.quasara.peb.model.attr.ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_MATERIEL;
import static com.quasara.peb.model.attr.ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE;
import static com.quasara.peb.model.attr.ElementAttributes.DOC_VENTILATION_AMENEES_AIR;
import static com.quasara.peb.model.attr.ElementAttributes.IS_DEBIT_ENCODES_MESURES;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_DOUBLE;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_NATURAL;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_NONE;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_SIMPLE_EXTRACTION;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_SIMPLE_INSUFLATION;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_TYPE;
import static com.quasara.peb.model.core.dependencies.AttributeDependency.attributeDependencyFactory;
import static com.quasara.peb.model.result.Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED;
import static com.quasara.peb.model.result.Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN;
import static com.quasara.peb.model.result.Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW;
import static com.quasara.peb.model.result.Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED;
import static com.quasara.peb.model.result.Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN;
import static com.quasara.peb.model.result.Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW;
import static com.quasara.peb.model.services.ConstructionType.BIG_RENOVATION;
import static com.quasara.peb.model.services.ConstructionType.SIMPLE_RENOVATION;
import static com.quasara.peb.model.services.ConstructionTypeService.isRWConstructionOfType;
import static com.quasara.peb.model.services.ConstructionTypeService.isRWSimpleOrBigRenovation;
import static com.quasara.peb.model.services.ConstructionTypeService.isVLConstructionOfType;
import static com.quasara.peb.model.services.FunctionalZoneServices.isCaracteristique;
import static com.quasara.peb.model.services.SpaceServices.getAirCatBgColorsRes;
import static com.quasara.peb.model.services.SpaceServices.getAirCatBgColorsSO;
import static com.quasara.peb.model.services.SpaceServices.getAirCategoryLabelRes;
import static com.quasara.peb.model.services.SpaceServices.getAirCategoryLabelSO;
import static com.quasara.peb.model.services.SpaceServices.getResidentialSpaces;
import static com.quasara.peb.model.services.systems.SystemServices.isDouble;
import static com.quasara.peb.model.services.systems.SystemServices.isNatural;
import static com.quasara.peb.model.services.systems.SystemServices.isNone;
import static com.quasara.peb.model.services.systems.SystemServices.isPreferentialVentilation;
import static com.quasara.peb.model.services.systems.SystemServices.isSimpleExtraction;
import static com.quasara.peb.model.services.systems.SystemServices.isSimpleInsuflation;
import static com.quasara.peb.model.util.AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019;
import static com.quasara.peb.model.versionning.CalculationsVersion.V1;
import static com.quasara.peb.model.versionning.CalculationsVersion.V2;
import static com.quasara.peb.model.versionning.Discriminator.SHOW_HIDE;
import static com.quasara.peb.ui.swing.common.UITools.OK_CANCEL_OPTIONS;
import static java.util.stream.Collectors.toSet;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.ref.Table_n_design_rmr;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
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
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SpaceVentilationSOTableAdapter_old;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SpaceVentilationTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Acts both as an AttributeChangeListener, which reacts to space, space-ventilation and
 * ventilation-type changes once addNotify has registered it, and as the display that can select
 * one space ventilation row in its table.
 */
public class InstallationsHygienicVentilationAttributeEditor extends AttributeEditor<InstallationsHygienicVentilation>
    implements AttributeChangeListener, InstallationsHygienicVentilationDisplay
{
	/**
	 * Set in initialize from the space list table and null before that, which is why
	 * attributeChanged checks it.
	 */
	private GuiTableView  tableView;

	/**
	 * Left strip of merged air-category cells; the header and the totals row read its preferred
	 * width to line up with the table, and fall back to their own inset while it is still null.
	 */
	private MultiRowTableColumn multiRowTableCol;

	/**
	 * Starts as a dummy so setAmeneesAirVisibility can always call visible() on it, even when no
	 * real air-inlet attribute was added to the form.
	 */
	private GuiAttribute ameneesAir = new GuiAttributeDummy();

	/**
	 * Assigned only in short and mid-long view modes and left null otherwise;
	 * setAmeneesAirVisibility returns early on null. initialize and updateAttributeVisibility also
	 * declare local variables with this name that hide the field.
	 */
	private VentilationSystem ventilationSystem;
	/**
	 * Totals row under the table; its "?" placeholders are overwritten by updateTotalValues at
	 * build time and on each refresh.
	 */
	private MultiTableCell mth2;

	private InfoLabel simultaneousDebits;
	private InformationLabel infoLabel;
	/**
	 * In initialize exactly one of this and measuredDebitMessageRBC is created and the other stays
	 * null, so code that touches them checks for null or depends on the region and regulation
	 * period.
	 */
	private InformationLabel  measuredDebitMessage ;
	private InformationLabel  measuredDebitMessageRBC;
	private InfoLabel infoLabelVPV ;

	private Map<SpaceVentilation, AttributeEditor<SpaceVentilation>> attributePanels = new WeakHashMap<SpaceVentilation, AttributeEditor<SpaceVentilation>>();

	/**
	 * Assigned only in the RW/VL branch of initialize; in the other branch a local variable is
	 * used, so this stays null there and in long view modes.
	 */
	private IGuiChoiceAttribute ventType;
	private GuiAttribute is_debit;
	/**
	 * Created only for RL_RBC or common areas in short or mid-long view; the intensive-ventilation
	 * field is also skipped when isHVRHVN holds, and the label-update methods check both fields
	 * for null.
	 */
	private GuiAttribute ventilationExigenceMaterial;
	private GuiAttribute ventilationExigenceVentIntensive;

	public InstallationsHygienicVentilationAttributeEditor(InstallationsHygienicVentilation v, EditorContext... contexts)
	{
		// The name is hidden and the form is built at once, so every field above is set once
		// construction returns.
		super(v, contexts);
		setNameVisible(false);
		initialize();
	}

	@SuppressWarnings("serial")
	@Override
	protected void initialize()
	{
		// The comments editor is added for every region but shown only when the entity is RW.
		AECommentsEditor commentsEditor = new AECommentsEditor((ICommentsContainer) entity ,"AECommentsEditor.title.InstallationsHygienicVentilation");
		addGui(commentsEditor);
		commentsEditor.setVisible(entity.isRW());

		// The ventilation zone is reached through the functional part's energetic sector; the
		// table, the totals and the type choice all read from this zone.
		VentilationZone ventilationZone = entity.getFunctionalPart().getEnergeticSector().getVentilationZone();
		if( entity.getStructureViewMode().isShort() || entity.getStructureViewMode() == StructureViewMode.MID_LONG )
		{
			// For short and mid-long modes, we consider the ventilation zone only have on system.
			ventilationSystem = ventilationZone.getVentilationSystems().get(0);

			// RW and VL register the type choice as a form attribute. Other regions add it as a
			// plain component and may add documentation attributes for air inlets and RBC
			// requirements.
			if( entity.isRW() || entity.isVL() )
			{
				ventType = guiChoiceAttributeBuilder(ventilationSystem, VENTILATION_TYPE)
					.noUndo(noUndo).build();
				// The warning popup only appears when a ventilation type is already stored, so
				// picking the first type raises no warning.
				ventType.setPopupOption(new PopupOption(Messages.getString("warning.change.ventilation.message"),Messages.getString("warning.change.ventilation.title"),PopupOption.PopupIconType.WARNING)
				{
					@Override
					public boolean shouldShowPopup(Object newValue) {
						return ventilationSystem.isValuePresent(VENTILATION_TYPE);
					}
				});
				ventType.setPossibleValues(new Object[] { VENTILATION_NONE, VENTILATION_NATURAL, VENTILATION_SIMPLE_INSUFLATION,
						VENTILATION_SIMPLE_EXTRACTION, VENTILATION_DOUBLE });
				addGuiAttribute(ventType);
			}
			else
			{
				// This local variable hides the ventType field, so in this branch the field stays
				// null and updateAttributeVisibility never hides this choice.
				IGuiChoiceAttribute ventType = guiChoiceAttributeBuilder(ventilationSystem,VENTILATION_TYPE)
					.noUndo(noUndo).build();
				ventType.setPopupOption(new PopupOption(Messages.getString("warning.change.ventilation.message"),Messages.getString("warning.change.ventilation.title"),PopupOption.PopupIconType.WARNING)
				{
					@Override
					public boolean shouldShowPopup(Object newValue) {
						return ventilationSystem.isValuePresent(VENTILATION_TYPE);
					}
				});
				ventType.setPossibleValues(new Object[] { VENTILATION_NONE, VENTILATION_NATURAL, VENTILATION_SIMPLE_INSUFLATION,VENTILATION_SIMPLE_EXTRACTION, VENTILATION_DOUBLE });
				addGui(ventType);

				// Air-inlet documentation exists only for caractéristique zones; otherwise
				// ameneesAir keeps its dummy value.
				if( isCaracteristique( entity.getFunctionalZone() ) )
				{
					ameneesAir = addGuiAttribute(ventilationSystem, DOC_VENTILATION_AMENEES_AIR, noUndo);
				}

				if ( entity.isRL_RBC() || entity.isCommonAreas())
				{
					ventilationExigenceMaterial = addGuiAttribute(ventilationSystem, DOC_RBC_VENTILATION_EXIGENCE_MATERIEL, noUndo);
					// The intensive-ventilation requirement is left out when isHVRHVN holds, and
					// updateLabelKeyVentilationIntensive repeats the same test.
					if (!VersionDependantValues.getInstance().isHVRHVN()) {
						ventilationExigenceVentIntensive = addGuiAttribute(ventilationSystem, DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE, noUndo);
					}
				}
			}
			// A non-residential entity here is only logged; building goes on.
			if(!entity.isResidential())
			{
				log.error("Always RESIDENTIAL here");
			}
		}

		//the ventilationSystem
		VentilationSystem ventilationSystem = entity.getOneContextHolder(VentilationZone.class).getVentilationSystems().get(0);
		ElementAttributes vent = ventilationSystem.getAttributeValue(VENTILATION_TYPE, ElementAttributes.class);
		//measured values message

		measuredDebitMessageRBC = null;
		measuredDebitMessage = null;
		// RW, VL, and RB under 2019-or-later rules get the newer message family; every other case
		// gets the older RB message. The chosen label starts hidden or shown by default and is
		// then set by updateAttributeVisibility.
		if (entity.isRW() || entity.isVL() || (entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019())) {
			// The renovation test is checked first, so an RBC renovation gets the renovation
			// message even when the entity is residential.
			if (ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(), SIMPLE_RENOVATION, BIG_RENOVATION)) {
				//we use another message for RBC Exception
				measuredDebitMessageRBC = new InformationLabel("ventilation.measuredDebitRenovation.RB.2019.msg");
			} 
			else {
				if (entity.isRB() && entity.isResidential()) {
					measuredDebitMessageRBC = new InformationLabel("ventilation.measuredDebitPER.RB.2019.msg");
				} else {
					measuredDebitMessageRBC = new InformationLabel("ventilation.measuredDebit.RB.2019.msg");
				}
			}
			addGui(measuredDebitMessageRBC);
		} 
		else {
			measuredDebitMessage = new InformationLabel("ventilation.measuredDebit.RB.msg");
			addGui(measuredDebitMessage);
		}

		// The measured-flows attribute is bound to the first ventilation system of the zone, the
		// same one the totals and the popups read.
		is_debit = addGuiAttribute(ventilationZone.getVentilationSystems().iterator().next(), IS_DEBIT_ENCODES_MESURES, noUndo);
		
		// Created with a default key; updateAttributeVisibility hides it and may show it again
		// with a different key.
		infoLabelVPV = new InfoLabel("ventilation.measuredDebit.no.VPV");
		addGui(infoLabelVPV);

		AbstractElementListTable<?> spaceListTable;

		// Residential entities list the zone's space ventilations with the residential adapter.
		// Others list the spaces handler's children with the SO adapter, and that table allows no
		// reordering, no sorting and no column control.
		if (entity.isResidential()) {
			spaceListTable = AbstractElementListTable.builder()
				.element(ventilationZone)
				.childClass(SpaceVentilation.class)
				.fieldName("AllSpaceVentilation")
				.adapter(new SpaceVentilationTableAdapter(true, entity))
				.context(context)

				.insideScrollPane(true)
				.commandRemoveAvailable(true)
				.doubleClickCommand(new TableClickCommand() {

					@Override
					public void execute(Object selectedObject)
					{
						// A double click jumps to the space behind the selected row; nothing
						// happens when no row is selected.
						if( selectedObject != null )
							JumpToUtil.display(((SpaceVentilation)selectedObject).getSpace());
					}
				})
				.multiModeSelection(true)
				.multiRemoveAvailable(true)
				.titleVisible(true)
				.preferredScrollpaneSize(100)
				.build();
		}else {
			spaceListTable = AbstractElementListTable.builder()
				.element(entity.getFunctionalPart().getSpacesHandler())
				.childClass(SpaceVentilation.class)
				.adapter(new SpaceVentilationSOTableAdapter_old(true))
				.context(context)
				.insideScrollPane(true)
				.commandRemoveAvailable(true)
				.doubleClickCommand(new TableClickCommand() {

					@Override
					public void execute(Object selectedObject)
					{
						if( selectedObject != null )
							JumpToUtil.display(((SpaceVentilation)selectedObject).getSpace());
					}
				})
				.multiModeSelection(true)
				.multiRemoveAvailable(true)
				.reorderable(false)
				.sortable(false)
				.titleVisible(true)
				.preferredScrollpaneSize(100)
				.columnControlVisible(false)
				.build();
		}

		BasicForm pnlSpaces = new BasicForm(new GridBagLayout());
		tableView = spaceListTable.getTableView();
		// Shown later only when the ventilation is not preferential and residential spaces exist.
		infoLabel = new InformationLabel("ventilation.not.preferial");
		addGui(infoLabel);

		String[] mergedColumnHeaderText;
		int[] mergedColumnHeader;
		// The header layout depends on the regulation period. Between the 2015 and 2019 RBC rules,
		// a non-renovation gets 13 entries with one extra supply and one extra extract column. A
		// renovation, and every other period, gets 11. Each text entry pairs with the merge code
		// at the same index, so the two arrays must keep equal lengths.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()
				&& !(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019())) {
			if (ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(), SIMPLE_RENOVATION, BIG_RENOVATION)) {
				mergedColumnHeaderText = new String[]{"","", Messages.getString("FlowLocation.Alimentation"), "", "", Messages.getString("FlowLocation.Transfer"), "", Messages.getString("FlowLocation.Evacuation"), "", "","" };
				mergedColumnHeader = new int[]{0,0,10,1,1,10,1,10,1,0,0 };
			}else {
				mergedColumnHeaderText = new String[]{"","", Messages.getString("FlowLocation.Alimentation"), "", "", "", Messages.getString("FlowLocation.Transfer"), "", Messages.getString("FlowLocation.Evacuation"), "", "","", "" };
				mergedColumnHeader = new int[]{0,0,10,1,1,1,10,1,10,1,1,0,0 };
			}
		}else {
			mergedColumnHeaderText = new String[]{"","", Messages.getString("FlowLocation.Alimentation"), "", "", Messages.getString("FlowLocation.Transfer"), "", Messages.getString("FlowLocation.Evacuation"), "", "","" };
			mergedColumnHeader = new int[]{0,0,10,1,1,10,1,10,1,0,0 };
		}
		// When the header is built, multiRowTableCol is still null and the header uses the default
		// inset. Once the strip exists, later layout passes shift the header by the strip's width.
		MultiColumnTableHeader mth = new MultiColumnTableHeader(tableView.getTable(), 
				mergedColumnHeaderText, 
				mergedColumnHeader )
				{
			@Override
			protected int getTableLeftInsets() {
				return InstallationsHygienicVentilationAttributeEditor.this.multiRowTableCol != null ? InstallationsHygienicVentilationAttributeEditor.this.multiRowTableCol.getPreferredSize().width : super.getTableLeftInsets();
			}
				};
				mth.setFont(mth.getFont().deriveFont(9f));
				mth.setPreferredSize(new Dimension(tableView.getTable().getWidth(),20));
				spaceListTable.add(mth, BorderLayout.NORTH);

				// The merge listener keeps its three collections as shared state. getTableLabels
				// fills them, and the color, merge-row and tooltip methods only read them, so
				// getTableLabels must run before those methods.
				multiRowTableCol = new MultiRowTableColumn(tableView.getTable(), new MergeTableRowListener() {
					Vector<Integer> vint;
					ArrayList<Color> vColor;
					Vector<String[]> vstr;
					@Override
					public String [][] getTableLabels() {
						// The list is read fresh on each call, so the strip follows added, removed
						// or reordered spaces.
						List<SpaceVentilation> sortedSpacesVent = entity.getFunctionalPart().getEnergeticSector().getVentilationZone().getAllSpaceVentilations();

						vint = new Vector<Integer>();
						vstr = new Vector<String[]>();
						vColor = new ArrayList<Color>();
						// For categories A, A, B: vint starts as [10]. Row 1 adds A's label and 1.
						// Row 2 adds A's label, then sees B differ and adds 10. After the tail
						// step, labels are [A, A, B] and flags are [10, 1, 10]. An empty list
						// leaves every collection empty.
						if (sortedSpacesVent.size()>0){
							vint.add(10);
							int curAirCat = Table_n_design_rmr.getAirCat(sortedSpacesVent.get(0).getSpace());
							// Spaces treated as non-residential take the SO label and color sets,
							// and the others take the residential sets; the choice is made per
							// space, so one run never mixes the two.
							String[] curAirCatLabel = sortedSpacesVent.get(0).getSpace().shouldBeTreatedAsNonResidentialSpace() ? getAirCategoryLabelSO(curAirCat) : getAirCategoryLabelRes(curAirCat);
							Color color = sortedSpacesVent.get(0).getSpace().shouldBeTreatedAsNonResidentialSpace() ?getAirCatBgColorsSO(curAirCat)  : getAirCatBgColorsRes(curAirCat);
							for (int i = 1; i<sortedSpacesVent.size(); i++)  {
								vstr.add(curAirCatLabel);
								vColor.add(color);
								int airCatNextRow = Table_n_design_rmr.getAirCat(sortedSpacesVent.get(i).getSpace());
								String[] airCatNextRowLabel = sortedSpacesVent.get(i).getSpace().shouldBeTreatedAsNonResidentialSpace() ? getAirCategoryLabelSO(airCatNextRow) : getAirCategoryLabelRes(airCatNextRow);
								// The color added in the next pass belongs to row i. This keeps
								// vColor aligned one entry per row, with row 0's color stored
								// first.
								color = sortedSpacesVent.get(i).getSpace().shouldBeTreatedAsNonResidentialSpace() ? getAirCatBgColorsSO(airCatNextRow):getAirCatBgColorsRes(airCatNextRow) ;
								// Runs are found by comparing label arrays by content, not by
								// comparing category numbers.
								if  (java.util.Arrays.equals(curAirCatLabel, airCatNextRowLabel))
									vint.add(1);
								else{
									vint.add(10);
									curAirCat = airCatNextRow;
									curAirCatLabel = airCatNextRowLabel;
								}

							}	
							// After the loop, vint has one entry per row but vstr lacks the last
							// row. With a single space the loop never runs, and this step adds
							// that space's only label and color.
							if (vint.size() == vstr.size()+1) {
								// the last one in the list is not added yet
								vstr.add(curAirCatLabel);
								vColor.add(color);
							}
						}
						String [][] arrStr = vstr.toArray(new String[0][0]);
						return arrStr;
					}

					@Override
					public Color[] getBackgroundColor() {
						Color [] colors = vColor.toArray(new Color[0]);
						return colors;
					}

					@Override
					public int[] getTableMergeRow() {

						// Copies the boxed flags into a primitive array with one entry per table
						// row.
						int [] arrStr = new int[vint.size()];
						for (int i = 0; i < arrStr.length; i++) {
							arrStr[i]= vint.get(i);
						}

						return arrStr;
					}

					@Override
					public String getToolTipForColor(Color col) {
						// Colors are matched by reference, not by equals. The second element of
						// the first matching row's label array is returned, or an empty string
						// when no row matches.
						for(int i = 0; i<vColor.size(); i++){
							Color bgClor = vColor.get(i); 
							if (col == bgClor && vstr.size()>i)
								return vstr.get(i)[1];
						}
						return "";
					}
				});
				multiRowTableCol.setFont(multiRowTableCol.getFont().deriveFont(9f));
				spaceListTable.add(multiRowTableCol, BorderLayout.WEST);

				// The spaces panel gets a fixed height of 310 pixels by setting minimum, preferred
				// and maximum sizes alike.
				pnlSpaces.setMinimumSize(new Dimension(spaceListTable.getWidth(), 310));
				pnlSpaces.setPreferredSize(new Dimension(spaceListTable.getWidth(), 310));
				pnlSpaces.setMaximumSize(new Dimension(spaceListTable.getWidth(), 310));
				pnlSpaces.add(spaceListTable,  new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				pnlSpaces.addFiller();
				addGui(pnlSpaces, new Insets(0, 0, 0, 0), NORTH, BOTH, 0.0);

				// totals panel /////////////////
				String[] headerText;
				int[] mergedColumnHeader2;
				// The totals layout uses the same period and renovation tests as the header. It
				// has 12 entries for a 2015–2019 non-renovation and 10 otherwise, and its "?"
				// placeholders mark the columns that updateTotalValues fills.
				if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()
						&& !(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019())) {
					if (ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(), SIMPLE_RENOVATION, BIG_RENOVATION)) {
						headerText = new String[] { Messages.getString("ventilationNewAirTotal") + ":", "", "?", "?", "", "", "","?","?" ,""  };
						mergedColumnHeader2 = new int[] {  0, 1, 10, 10, 10, 0, 1, 10, 10, 0};
					}else {
						headerText = new String[] { Messages.getString("ventilationNewAirTotal") + ":", "", "?", "?", "?", "", "", "","?","?","?" ,""  };
						mergedColumnHeader2 = new int[] {  0, 1, 10, 10, 10, 0, 0, 1, 10, 10,10, 0};
					}
				}else {
					headerText = new String[] { Messages.getString("ventilationNewAirTotal") + ":", "", "?", "?", "", "", "","?","?" ,""  };
					mergedColumnHeader2 = new int[] {  0, 1, 10, 10, 0, 0, 1, 10, 10, 0};
				}

				// Refreshing the totals cell recomputes the totals, and its inset follows the
				// strip exactly as the header's does.
				mth2 = new MultiTableCell(tableView.getTable(),  headerText,  mergedColumnHeader2)
				{
					@Override
					public void refreshAttributes() {
						updateTotalValues();
					}

					@Override
					protected int getTableLeftInsets() {
						return InstallationsHygienicVentilationAttributeEditor.this.multiRowTableCol != null ? InstallationsHygienicVentilationAttributeEditor.this.multiRowTableCol.getPreferredSize().width : super.getTableLeftInsets();
					}
				};
				// The font is derived from the header's font at 9.5 points, slightly larger than
				// the header's 9.
				mth2.setFont(mth.getFont().deriveFont(9.5f));
				mth2.setInsets(new Insets(-2, 0, 0, 0));
				// Fills the placeholders right away, so the row never shows "?" once the form is
				// built.
				updateTotalValues();
				spaceListTable.add(mth2, BorderLayout.SOUTH);

				// Buttons
				VentilationUtil.addSpacesButtons(this, AbstractElementUtil.isNewFrameQuestionNeeded(entity), entity);

				// Simultaneous debit label
				simultaneousDebits = new InfoLabel("info.label.ventilation.per.simultaneousDebits");
				addGui(simultaneousDebits);

				// The comments editor's label width is aligned with the widest label already on
				// this panel, so this has to come after every labelled attribute has been added.
				int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, getMaxWidth());
				commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);
				addFiller();

				// Validation runs first, then visibility and labels are set, and only then is the
				// table display started.
				commonValidation();
				updateAttributeVisibility();
				tableView.initEditorDisplay();
	}

	/**
	 * The indexes written here must match the "?" positions of the totals layout chosen for the
	 * same period. For example, a 2015–2019 non-renovation fills supply at 2, 3, 4 and extract at
	 * 8, 9, 10, which are the twelve-entry layout's placeholders. The values come from the service
	 * of the zone's first ventilation system.
	 */
	private void updateTotalValues()
	{
		VentilationSystem vs = entity.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().get(0);
		VentilationSystemService service = vs.getService();
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()
				&& !(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019())) {
			if (ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(), SIMPLE_RENOVATION, BIG_RENOVATION)) {
				mth2.setColumnText(2, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_MIN, vs));
				mth2.setColumnText(3, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_NEW, vs));
				// Without measured flows, the measured-supply column shows zero formatted with the
				// VENTILATION rounding scale instead of a computed total.
				boolean withMeasuredDebits =  isWithMeasuredDebitsForRbcBefore2019(entity.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().iterator().next());
				if (withMeasuredDebits)
				{
					mth2.setColumnText(4, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_MEASURED, vs));
				}
				else
				{
					mth2.setColumnText(4, UITools.formatDouble(0.0, VENTILATION.getRoundingScale(),3));
				}
				mth2.setColumnText(7, service.setTotalValue(HYGIENIC_VENTILATION_EXTRACT_MIN, vs));
				mth2.setColumnText(8, service.setTotalValue(HYGIENIC_VENTILATION_EXTRACT_NEW, vs));
			}else {
				mth2.setColumnText(2, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_MIN, vs));
				mth2.setColumnText(3, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_NEW, vs));
				boolean withMeasuredDebits =  isWithMeasuredDebitsForRbcBefore2019(entity.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().iterator().next());
				if (withMeasuredDebits) {
					mth2.setColumnText(4, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_MEASURED, vs));
				} else {
					mth2.setColumnText(4, UITools.formatDouble(0.0, VENTILATION.getRoundingScale(),3));
				}

				// This layout has one extra column, so the extract totals move to 8 and 9 and the
				// measured extract total takes 10.
				mth2.setColumnText(8, service.setTotalValue(HYGIENIC_VENTILATION_EXTRACT_MIN, vs));
				mth2.setColumnText(9, service.setTotalValue(HYGIENIC_VENTILATION_EXTRACT_NEW, vs));
				if (withMeasuredDebits) {
					mth2.setColumnText(10, service.setTotalValue(HYGIENIC_VENTILATION_EXTRACT_MEASURED, vs));
				}else {
					mth2.setColumnText(10, UITools.formatDouble( 0.0, VENTILATION.getRoundingScale(), 3));
				}
			}
		}else {

			// Outside the 2015–2019 window, residential entities show minimum and new totals for
			// both supply and extract. Non-residential entities show only the new totals, at
			// columns 4 and 7.
			if(entity.isResidential()) {
				mth2.setColumnText(2, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_MIN, vs));
				mth2.setColumnText(3, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_NEW, vs));
				mth2.setColumnText(7, service.setTotalValue(HYGIENIC_VENTILATION_EXTRACT_MIN, vs));
				mth2.setColumnText(8, service.setTotalValue(HYGIENIC_VENTILATION_EXTRACT_NEW, vs));
			} else {
				mth2.setColumnText(4, service.setTotalValue(HYGIENIC_VENTILATION_SUPPLY_NEW, vs));
				mth2.setColumnText(7, service.setTotalValue(HYGIENIC_VENTILATION_EXTRACT_NEW, vs));      	  
			} 
		}
	}

	@Override
	public void selectSpaceVentilation(SpaceVentilation space) {
		// Selects the table row of the given space ventilation.
		tableView.selectEntity( space );
	}

	/**
	 * Every message is hidden first and then shown only when its condition holds, so running this
	 * repeatedly always gives the state that matches current data. Where two conditions set the
	 * same label's key, the later one wins.
	 */
	public void updateAttributeVisibility()
	{
		boolean isRWRenovation = isRWSimpleOrBigRenovation(entity.getFunctionalZone());
		// ventType is null outside the RW/VL branch, so only that choice can be hidden for an RW
		// renovation.
		if (isRWRenovation && ventType != null) {
			ventType.visible(false);
		}

		infoLabel.setVisible(false);
		infoLabelVPV.setVisible(false);
		if (entity.getFunctionalZone().getService().isVLDefaultReportVentilationCalculation()) {
			infoLabelVPV.setVisible(true);
			infoLabelVPV.setMessageKey("ventilation.measuredDebit.no.VPV");
		}

		// Under 2019-or-later VL rules this replaces the key set just above, so the VPV label then
		// shows the "select no" message.
		if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019() && entity.getFunctionalZone().getService().isVLReportQuestionYesOrNotYet()) {
			infoLabelVPV.setVisible(true);
			infoLabelVPV.setMessageKey("all.ventielen.not.measured.select.no");
		}

		// Both messages are hidden here before the region-specific conditions below decide which
		// one to show.
		if (measuredDebitMessage != null) {
			measuredDebitMessage.setVisible(false);
		}
		if (measuredDebitMessageRBC != null) {
			measuredDebitMessageRBC.setVisible(false);
		}

		//the ventilationSystem
		VentilationSystem ventilationSystem = entity.getOneContextHolder(VentilationZone.class).getVentilationSystems().get(0);
		// The not-preferential notice appears only if the system is not preferential and at least
		// one residential space belongs to it.
		if(!  isPreferentialVentilation( ventilationSystem  )
				&& !getResidentialSpaces(ventilationSystem).isEmpty()) {
			infoLabel.setVisible(true);
		}
		// This shows the older message only for RB new buildings under pre-2019 rules, and only
		// when the dependency factory reports the measured-flows attribute as visible.
		if (entity.isRB() && entity.isNewBuilding() &&	attributeDependencyFactory(ventilationSystem, new EditorContext[0]).isVisible(IS_DEBIT_ENCODES_MESURES) && VersionDependantValues.getInstance().isRegulationRBCBefore2019()) {
			measuredDebitMessage.setVisible(true);
		}
		// The ventilation type is read again on each call, so the texts and popups below follow
		// the current choice.
		ElementAttributes vent = ventilationSystem.getAttributeValue(VENTILATION_TYPE, ElementAttributes.class);
		if (entity.isRB()&& VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019() && attributeDependencyFactory(ventilationSystem, new EditorContext[0]).isVisible(IS_DEBIT_ENCODES_MESURES) && (entity.isNewBuilding() || ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(), SIMPLE_RENOVATION, BIG_RENOVATION))) {
			measuredDebitMessageRBC.setVisible(true);
		}
		// For residential entities under 2015–2018 rules, simple extraction and simple
		// insufflation get a dedicated text; other types get the generic RB text.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && VersionDependantValues.getInstance().isRegulationRBCBefore2019() && entity.isResidential()) {
			if (isSimpleExtraction(vent) || isSimpleInsuflation(vent)) {
				measuredDebitMessage.setText("ventilation.measuredDebit_PER_2015_to_2018.RB.msg");
			} else {
				measuredDebitMessage.setText("ventilation.measuredDebit.RB.msg");
			}
		}
		// For 2019-or-later non-renovation residential entities with a mechanical type (double,
		// simple extraction or simple insufflation), the PER text replaces the key chosen in
		// initialize.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019() && !ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(), SIMPLE_RENOVATION, BIG_RENOVATION) && (entity.isResidential())) {
			if (vent != null && (isDouble(vent) || isSimpleExtraction(vent) || isSimpleInsuflation(vent)))
			{
				measuredDebitMessageRBC.setText("ventilation.measuredDebitPER.RB.2019.msg");
			}
		}
		// For RB simple-flow systems the attribute gets a mechanical-flows label. Every other case
		// gets the renovation-specific or default label and its own warning text.
		if(entity.isRB() && (isSimpleExtraction(vent) || isSimpleInsuflation(vent)) ) {
			is_debit.setLabelKey("IS_DEBIT_MECANIQUES_ENCODES_MESURES");
			is_debit.setPopupOption(new PopupOption(Messages.getString("warning.change.openings.debits.mesuresBandC.messages"),Messages.getString("warning.change.ventilation.title"),PopupOption.PopupIconType.CONFIRMATION)
			{
				@Override
				public boolean shouldShowPopup(Object newValue)
				{
					// The popup appears only when the new value is true, that is, when the user
					// switches to measured flows.
					return (Boolean)newValue;
				}
			});
		} 
		else {
			if(entity.isRB() && isDouble(vent) && ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(), SIMPLE_RENOVATION, BIG_RENOVATION)) {
				is_debit.setLabelKey("IS_DEBIT_ENCODES_MESURES_RBC_RENOV_2019");
			} else {
				is_debit.setLabelKey("IS_DEBIT_ENCODES_MESURES");
			}
			is_debit.setPopupOption(new PopupOption(Messages.getString("warning.change.openings.debits.mesures.message"),Messages.getString("warning.change.ventilation.title"),PopupOption.PopupIconType.CONFIRMATION)
			{
				@Override
				public boolean shouldShowPopup(Object newValue)
				{
					return (Boolean)newValue;
				}
			});

		}
		
		// For residential entities under the MC 2019 rules, a second popup can also appear
		// alongside the confirmation popup chosen above.
		if (entity.isResidential() && VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			is_debit.addAdditionalPopupOption(new PopupOption(Messages.getString("warning.change.debit.mesures.all.measured.message"), Messages.getString("warning.change.debit.mesures.all.measured.title"), PopupOption.PopupIconType.CONFIRMATION) { 

				@Override
				public boolean shouldShowPopup(Object newValue) {
					List<VentilationSystemProducer> producers = ventilationSystem.getProducers();
					// Gathers every system served by this system's producers into a set, so a
					// system shared by several producers counts once; this system is then removed.
					Set<VentilationSystem> ventilationSystems = producers.stream().map(VentilationSystemProducer::getVentilationSystems).flatMap(Collection::stream).collect(toSet());

					ventilationSystems.remove(ventilationSystem);
					// Example: a producer serves this system S and systems T and U, and both T and
					// U store TRUE. Setting S to FALSE raises the popup. If the producers serve
					// only S, the set is empty and nothing appears, and setting S to TRUE never
					// triggers it.
					if (newValue == Boolean.FALSE && !ventilationSystems.isEmpty() && ventilationSystems.stream().allMatch(system -> system.getAttributeValue(IS_DEBIT_ENCODES_MESURES, Boolean.class) == Boolean.TRUE)) {
						return true;
					}

					return false;
				} 

				@Override
				public String[] getPopupOptionType(Object newValue) {
					// Offers OK and Cancel, so the user can confirm or drop the change.
					return OK_CANCEL_OPTIONS;
				}
			}
			);
		}

		// The two documentation labels are updated last, and then the versioned SHOW_HIDE method
		// decides whether the simultaneous-flows label is shown.
		updateLabelKeyVentilationExigenceMaterial();
		updateLabelKeyVentilationIntensive();
		VersionInvoker.getInstance().invokeVersionedMethod(this, SHOW_HIDE);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Refreshes the table before recomputing visibility; the null check covers events that
		// arrive before initialize has set the table.
		if( tableView != null )
			tableView.refreshTable();
		updateAttributeVisibility();
	}

	@SuppressWarnings("unused")
	@CalculationVersion( version = V1, discriminator = SHOW_HIDE)
	public void updateAttributeVisibilityV1() {
		simultaneousDebits.setVisible(false);
	}

	@CalculationVersion( version = V2, discriminator = SHOW_HIDE )
	public void updateAttributeVisibilityV2() {
		// Hidden by default. It is shown for mechanical types (neither none nor natural) in RW or
		// VL new builds and changes of use, and in RBC new builds, BAN or very big renovations and
		// changes of use when isHVRHVN holds.
		simultaneousDebits.setVisible(false);

		final VentilationSystem vs = entity.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().get(0);

		// The label stays hidden when the zone has no first ventilation system.
		if (vs != null) {

			ElementAttributes ventilationType = vs.getAttributeValue(VENTILATION_TYPE, ElementAttributes.class);
			if( !isNone(ventilationType) && !isNatural(ventilationType)) {
				if (isRWConstructionOfType(entity.getFunctionalZone(), ConstructionType.NEW, ConstructionType.AFFECTATION_CHANGE) || 
						isVLConstructionOfType(entity.getFunctionalZone(), ConstructionType.NEW, ConstructionType.AFFECTATION_CHANGE)) {
					simultaneousDebits.setVisible(true);			
				}

				if (VersionDependantValues.getInstance().isHVRHVN() && ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(), ConstructionType.NEW, ConstructionType.BAN_OR_VERY_BIG_RENOVATION, ConstructionType.AFFECTATION_CHANGE)) {
					simultaneousDebits.setVisible(true);
				}

			}      	  
		}
	}

	// registering
	@Override
	public void addNotify()
	{
		// Registers for changes on any Space or SpaceVentilation and on the ventilation-type
		// attribute before the component joins the hierarchy, so the table and the messages follow
		// edits made elsewhere.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Space.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, SpaceVentilation.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, VENTILATION_TYPE);

		super.addNotify();
	}

	@Override
	public void refreshAttributes()
	{
		// Totals are recomputed before the inherited refresh, and the air-inlet visibility is set
		// afterwards so it is the last word on that attribute.
		updateTotalValues();
		tableView.getSelectedEntity();
		super.refreshAttributes();
		setAmeneesAirVisibility();
		
	}
	public GuiTableView getTableView()
	{
		return tableView;
	}

	/**
	 * Air inlets are shown only for natural or simple-extraction systems. The method does nothing
	 * when the ventilationSystem field was never set, which happens outside short and mid-long
	 * views; on the dummy attribute the call has no visible effect.
	 */
	private void setAmeneesAirVisibility()
	{
		if (ventilationSystem == null)
		{
			return;
		}
		IElementAttributes ventilationType = (IElementAttributes)ventilationSystem.getAttributeValue(VENTILATION_TYPE, ElementAttributes.class);
		if( isNatural(ventilationType)	|| isSimpleExtraction(ventilationType))
			ameneesAir.visible(true);
		else
			ameneesAir.visible(false);
	}

	private void updateLabelKeyVentilationExigenceMaterial() {
		// Only RB entities get a relabel, and only when they are common areas or RL_RBC zones that
		// fail the after-2023 public-organisation test. Residential entities get the PER key and
		// non-residential ones the PEN key.
		if (ventilationExigenceMaterial != null && 
			entity.isRB() && ((entity.isRL_RBC() && !entity.getFunctionalZone().isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()) || entity.isCommonAreas())) {
			if (entity.isResidential()) {
				ventilationExigenceMaterial.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PER");
			}
			else {
				ventilationExigenceMaterial.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PEN");
			}
		}
	}
	
	private void updateLabelKeyVentilationIntensive() {
		// These conditions match those under which initialize creates this attribute, so the PER
		// key is set whenever the field exists and isHVRHVN is false.
		if (ventilationExigenceVentIntensive != null && (entity.isRL_RBC() || entity.isCommonAreas()) && !VersionDependantValues.getInstance().isHVRHVN()) {
			ventilationExigenceVentIntensive.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE.PER");
		}
	}
	
}
