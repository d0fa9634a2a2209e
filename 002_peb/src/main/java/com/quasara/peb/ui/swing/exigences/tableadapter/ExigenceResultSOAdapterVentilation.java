/*
 * Shows one table row per ventilation exigence result, one row per space, with the space name, its
 * usable surface, six supply/extract flows, the openings present, the overall verdict and the
 * fine. getColumnValue passes the whole VENTILATION exigence to columns 2 to 9 and the
 * ExigenceResult to column 10. The renderers from getColumnRenderer cast that value back and read
 * both the flow and its OK/NOK status from the VentilationSOExigenceResult held by the exigence's
 * fine. The column index constants must stay in step with the order in which init adds headers,
 * because every per-column method switches on the same indexes.
 */
package com.quasara.peb.ui.swing.exigences.tableadapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.VentilationSOExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.VENTILATION_fine_SO;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table adapter over ExigenceResult rows; it holds no row state of its own beyond the header
 * renderer cache and the cell font.
 */
public class ExigenceResultSOAdapterVentilation extends AbstractTableAdapter<ExigenceResult> {

	/**
	 * The two leading columns are public while the rest are private; together they form the
	 * contiguous range 0 to 10 that init builds in order.
	 */
	public static final int COL_USAGE_SURFACE = 1;
	public static final int	COL_NAME = 0;
	
	/**
	 * Each opening type has a short label (_STR), joined with commas for the cell text, and a tip
	 * form (_TIP), joined with newlines for the cell tooltip; both are read once when the class
	 * loads.
	 */
	private static final String OAR_STR= Messages.getString( "OAR"); //$NON-NLS-1$
	private static final String OAR_TIP = Messages.getStringTip("OAR"); //$NON-NLS-1$
	private static final String OAM_STR = Messages.getString("OAM");  //$NON-NLS-1$
	private static final String OAM_TIP= Messages.getStringTip("OAM"); //$NON-NLS-1$
	
	private static final String OAREC_STR = Messages.getString("OARec"); //$NON-NLS-1$
	private static final String OAREC_TIP = Messages.getStringTip("OARec"); //$NON-NLS-1$
	private static final String OEM_STR = Messages.getString("OEM"); //$NON-NLS-1$
	private static final String OEM_TIP = Messages.getStringTip("OEM"); //$NON-NLS-1$
	
	private static final String OER_STR = Messages.getString("OER"); //$NON-NLS-1$
	private static final String OER_TIP = Messages.getStringTip("OER"); //$NON-NLS-1$
	private static final String OEREC_STR = Messages.getString("OERec"); //$NON-NLS-1$
	private static final String OEREC_TIP= Messages.getStringTip("OERec"); //$NON-NLS-1$
	
	private static final String OT_STR = Messages.getString("OT"); //$NON-NLS-1$
	private static final String OT_TIP= Messages.getStringTip("OT"); //$NON-NLS-1$
	

	// Exigence result columns
	private static final int COL_ALIM_NEW = 2;
	/**
	 * Columns 2 to 7 come in supply/extract pairs (new, recycled, transferred); the range tests in
	 * getColumnValue and the width methods assume these indexes are consecutive.
	 */
	private static final int COL_EXTR_NEW = 3;
	
	private static final int COL_ALIM_RECYCLED = 4;
	private static final int COL_EXTR_RECYCLED = 5;
	
	private static final int COL_ALIM_TRANSFERED = 6;
	private static final int COL_EXTR_TRANSFERED = 7;
	
	/**
	 * Index 8 lies inside getColumnValue's 2..8 range, so it also receives the VENTILATION object.
	 */
	private static final int COLL_DISPOSITIFS = 8;
	private static final int COL_RESULT = 9;
	/**
	 * This index only has a header when init adds the fine column.
	 */
	private static final int COL_FINE = 10;
	

	//Renderers for header
	private TableCellRenderer tableHeaderRenderer= null;
	/**
	 * The look-and-feel table font is read once per adapter and handed to the centered renderer of
	 * the surface column.
	 */
	private Font font= UIManager.getFont("Table.font"); //$NON-NLS-1$

	
	public ExigenceResultSOAdapterVentilation(AbstractElement element) {
		super(true, element);
	}
	
	@Override
	public Object getColumnValue(ExigenceResult entity, int index) {
		// Every row's exigence is cast to VENTILATION, so a row holding another exigence type
		// throws ClassCastException here, whatever the column.
		VENTILATION ventilation = (VENTILATION) entity.getExigence();
		
		Space space = ventilation.getSpace();
		if(index==COL_NAME) {
			// With no space, the name cell shows a single blank.
			return ventilation.getSpace() == null ? " " : space.getName(); //$NON-NLS-1$
		} else if(index==COL_USAGE_SURFACE) { //surface	
			// The usable surface is formatted by the inherited formatDouble with both scale
			// arguments 0.
			return formatDouble(space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class), 0, 0);
		} else if (index >= COL_ALIM_NEW && index <= COLL_DISPOSITIFS ) { //renderer pour Dispositifs and for supply new and supply recycled and supply transfered
			// The renderers for columns 2 to 8 need both the flow values and the fine's result, so
			// they receive the exigence itself rather than a formatted value.
			return ventilation;
		}
		else if(index == COL_RESULT){ //renderer pour le resultat
			return ventilation;
		}
		else if(index == COL_FINE){//renderer pour la pénalité
			// The fine renderer needs the result's verdict (NOT_APPLICABLE, NOK or risk) as well
			// as the exigence's fine, so it gets the whole ExigenceResult.
			return entity;
		}
		else{
			// Any index outside 0 to 10 yields null.
			return null;
		}
	}
	/**
	 * Headers are appended in the exact order of the column constants. Most use centered two-line
	 * HTML, with the label on the first line and the bracketed unit on the second.
	 */
	@Override
	public void init(AbstractElement element) {
		columns.add(Messages.getAttribLabel("spaces"));//name //$NON-NLS-1$
		columns.add("<html><center>" +Messages.getString("surface") +"<br>["+Messages.getAttribUnit(ElementAttributes.USAGE_SURFACE.name())+"]</center></html>"); //surface usage //$NON-NLS-1$ //$NON-NLS-2$
		// The new-air columns take their short label and unit from the matching Calculation
		// entries.
		columns.add("<html><center>" +Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getShortLabel()+"<br> ["+Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getUnit()+"]</center></html>a1"); //$NON-NLS-1$ //$NON-NLS-2$
		columns.add("<html><center>" +Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getShortLabel()+"<br> ["+Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getUnit()+"]</center></html>e1");//$NON-NLS-1$ //$NON-NLS-2$
		// The recycled and transfer columns reuse the same generic supply/evacuation labels and
		// differ only by unit. The full Calculation labels in getColumnToolTip are what tell them
		// apart.
		columns.add("<html><center>" +Messages.getString("Alimentation")+"<br> ["+Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getUnit()+"]</center></html>a2"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		columns.add("<html><center>" +Messages.getString("Evacuation")+"<br> ["+Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getUnit()+"]</center></html>e2");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		columns.add("<html><center>" +Messages.getString("Alimentation")+"<br> ["+Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getUnit()+"]</center></html>a3"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		columns.add("<html><center>" +Messages.getString("Evacuation")+"<br> ["+Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE.getUnit()+"]</center></html>e3");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		columns.add(Messages.getString("exigence.dispositif"));//$NON-NLS-1$ //$NON-NLS-2$
		columns.add(Messages.getString("exigence.result")); //$NON-NLS-1$
		// The fine header is skipped only when the element is RS_RBC and the regulation is before
		// 2015. In that case only ten headers exist.
		if(!element.isRS_RBC() || !VersionDependantValues.getInstance().isRegulationRBCBefore2015()){
			columns.add("<html><center>" +Messages.getString("exigence.fine.short")+"<br>["+Messages.getString("exigence.fine.unit")+"]</center></html>");//$NON-NLS-1$
		}
	}

	/**
	 * Returns a new renderer object on every call. Columns 2 to 7 share one pattern: a UITools
	 * label, right-aligned text, OK/NOK colouring in bold, and the error text as tooltip.
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if(index==COL_USAGE_SURFACE) {
			// Surface values are centered and use the font read at construction.
			return new CenteredTableCellRenderer(font);
		}
		if(index==COL_ALIM_NEW) {
				return new DefaultTableCellRenderer(){

				
				@Override
				public Component getTableCellRendererComponent(JTable table, 
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					// The UITools label is built fresh for each cell, so colour and font changes
					// made below do not carry over to other cells.
					JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);
					VENTILATION ventilation = (VENTILATION)value;
					// The per-flow verdicts are reached by casting the exigence's fine to
					// AbstractFine and its result to VentilationSOExigenceResult.
					VentilationSOExigenceResult result = (VentilationSOExigenceResult)((AbstractFine)ventilation.getFine()).getResult();

					// Supply-new is the only flow column with no "/" branch: it always shows the
					// number, using VENTILATION's rounding scale and 3 as the second formatDouble
					// argument.
					l.setText(formatDouble(ventilation.getSupplyNew(),VENTILATION.getRoundingScale(), 3));
					ExigenceResult.RESULT res = result.getResultSupplyNew();
					// Only OK and NOK change colour and make the text bold; any other verdict
					// keeps the label's default foreground.
					if(res == ExigenceResult.RESULT.OK){
						l.setForeground(PebColor.EXIGENCE_OK.getColor());
						l.setFont(l.getFont().deriveFont(Font.BOLD));
					} else if(res == ExigenceResult.RESULT.NOK){
						l.setForeground(PebColor.EXIGENCE_NOK.getColor());
						l.setFont(l.getFont().deriveFont(Font.BOLD));
					}

					l.setToolTipText(result.getErrorSupplyNew());
					l.setHorizontalAlignment(JLabel.RIGHT);					
					return l;
				}
			};
		} 
		if(index==COL_EXTR_NEW) {
			return new DefaultTableCellRenderer(){

				/* (non-Javadoc)
				 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
				 */
				@Override
				public Component getTableCellRendererComponent(JTable table, 
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);
					
					VENTILATION ventilation = (VENTILATION)value;
					// When any ventilation opening of the space is inactive, the cell shows "/"
					// with no colour and no tooltip; only the alignment is still set.
					if(!AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace())){
						l.setText("/"); //$NON-NLS-1$
					}else{
						VentilationSOExigenceResult result = (VentilationSOExigenceResult)((AbstractFine)ventilation.getFine()).getResult();
						l.setText(formatDouble(ventilation.getExtractNew(),VENTILATION.getRoundingScale(), 3));
						ExigenceResult.RESULT res = result.getResultExtractNew();
						if(res == ExigenceResult.RESULT.OK){
							l.setForeground(PebColor.EXIGENCE_OK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						} else if(res == ExigenceResult.RESULT.NOK){
							l.setForeground(PebColor.EXIGENCE_NOK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						}

						l.setToolTipText(result.getErrorExtractNew());
					}
					l.setHorizontalAlignment(JLabel.RIGHT);
					return l;

				}
			};
		} 
		if(index==COL_ALIM_RECYCLED) {
			return new DefaultTableCellRenderer(){

				/* (non-Javadoc)
				 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
				 */
				@Override
				public Component getTableCellRendererComponent(JTable table, 
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);
					VENTILATION ventilation = (VENTILATION)value;
					// Supply-recycled shows "/" only if both tests hold: some opening is inactive,
					// and the space's service is not one with supply new, transfer and recycled.
					// For example, a space with an inactive opening whose service returns true
					// still shows its numeric recycled supply.
					if(!AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace()) &&
							!ventilation.getSpace().getService().isSpaceWithSupplyNewTransferAndRecycled()){
						l.setText("/"); //$NON-NLS-1$
					}else{
						VentilationSOExigenceResult result = (VentilationSOExigenceResult)((AbstractFine)ventilation.getFine()).getResult();
						ExigenceResult.RESULT res = result.getResultSupplyRecycled();
						l.setText(formatDouble(ventilation.getSupplyRecycled(),VENTILATION.getRoundingScale(), 3));
						if(res == ExigenceResult.RESULT.OK){
							l.setForeground(PebColor.EXIGENCE_OK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						} else if(res == ExigenceResult.RESULT.NOK){
							l.setForeground(PebColor.EXIGENCE_NOK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						}

						l.setToolTipText(result.getErrorSupplyRecycled());
					}
					l.setHorizontalAlignment(JLabel.RIGHT);
					return l;
				}
			};
		} if(index==COL_EXTR_RECYCLED) {
			return new DefaultTableCellRenderer(){

				/* (non-Javadoc)
				 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
				 */
				@Override
				public Component getTableCellRendererComponent(JTable table, 
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);
					VENTILATION ventilation = (VENTILATION)value;
					// Extract-recycled uses the plain active-openings test, without the service
					// exception used by the supply columns.
					if(!AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace())){
						l.setText("/"); //$NON-NLS-1$
					}else{
						VentilationSOExigenceResult result = (VentilationSOExigenceResult)((AbstractFine)ventilation.getFine()).getResult();
						l.setText(formatDouble(ventilation.getExtractRecycled(),VENTILATION.getRoundingScale(), 3));
						ExigenceResult.RESULT res = result.getResultExtractRecycled();
						if(res == ExigenceResult.RESULT.OK){
							l.setForeground(PebColor.EXIGENCE_OK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						} else if(res == ExigenceResult.RESULT.NOK){
							l.setForeground(PebColor.EXIGENCE_NOK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						}

						l.setToolTipText(result.getErrorExtractRecycled());
					}
					l.setHorizontalAlignment(JLabel.RIGHT);
					return l;

				}
			};
		}if(index==COL_ALIM_TRANSFERED) {
			return new DefaultTableCellRenderer(){

			
				@Override
				public Component getTableCellRendererComponent(JTable table, 
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);
					VENTILATION ventilation = (VENTILATION)value;
					// Same two-part test as the recycled supply column: "/" needs inactive
					// openings and a service without supply new, transfer and recycled.
					if(!AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace()) && 
							!ventilation.getSpace().getService().isSpaceWithSupplyNewTransferAndRecycled()){
						l.setText("/"); //$NON-NLS-1$
					}else{
						VentilationSOExigenceResult result = (VentilationSOExigenceResult)((AbstractFine)ventilation.getFine()).getResult();

						l.setText(formatDouble(ventilation.getSupplyTransfered(),VENTILATION.getRoundingScale(), 3));
						ExigenceResult.RESULT res =result.getResultSupplyTransfered();
						if(res == ExigenceResult.RESULT.OK){
							l.setForeground(PebColor.EXIGENCE_OK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						} else if(res == ExigenceResult.RESULT.NOK){
							l.setForeground(PebColor.EXIGENCE_NOK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						}
						l.setToolTipText(result.getErrorSupplyTransfered());
					}
					l.setHorizontalAlignment(JLabel.RIGHT);
					return l;
				}
			};
		} if(index==COL_EXTR_TRANSFERED) {

			return new DefaultTableCellRenderer(){

				@Override
				public Component getTableCellRendererComponent(JTable table, 
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);
					VENTILATION ventilation = (VENTILATION)value;
					// Extract-transferred falls back to "/" on the active-openings test alone.
					if(!AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace())){
						l.setText("/"); //$NON-NLS-1$
					}else{
						VentilationSOExigenceResult result = (VentilationSOExigenceResult)((AbstractFine)ventilation.getFine()).getResult();
						ExigenceResult.RESULT res = result.getResultExtractTransfered();
						l.setText(formatDouble(ventilation.getExtractTransfered(),VENTILATION.getRoundingScale(), 3));
						if(res == ExigenceResult.RESULT.OK){
							l.setForeground(PebColor.EXIGENCE_OK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						} else if(res == ExigenceResult.RESULT.NOK){
							l.setForeground(PebColor.EXIGENCE_NOK.getColor());
							l.setFont(l.getFont().deriveFont(Font.BOLD));
						}
						l.setToolTipText(result.getErrorExtractTransfered());
					}
					l.setHorizontalAlignment(JLabel.RIGHT);
					return l;
				}
			};
		}
		// The openings cell lists how many visible openings of each type the space has.
		if(index==COLL_DISPOSITIFS) {
			return  new DefaultTableCellRenderer(){

				@Override
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean selected, boolean focused, int row,
						int col) {

					VENTILATION ventilation = (VENTILATION)value;
					JLabel lbl = UITools.createTableCellRenderer(selected, focused, true);
				

					// Element 0 is the cell text and element 1 the tooltip. The tooltip is null
					// when no opening was counted, which clears any tooltip on the reused label.
					String[] s = getOpeningsOverview(ventilation);
					lbl.setText(s[0]);
					lbl.setToolTipText(s[1]);

					// Left-aligned because the text is a list, unlike the right-aligned numeric
					// flow columns.
					lbl.setHorizontalAlignment(JLabel.LEFT);
					
					return lbl;
				}};

		}
		if(index == COL_RESULT){//renderer pour le resultat
			return new DefaultTableCellRenderer(){

				
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int row, int column) {
					
					// The superclass call sets up this renderer's own label state. This renderer
					// then returns itself, unlike the flow columns, which return a UITools label.
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					VENTILATION ventilation = (VENTILATION)value;
					VentilationSOExigenceResult result = (VentilationSOExigenceResult)((AbstractFine)ventilation.getFine()).getResult();
					
					// Icon and text are copied from the label that ExigencesGraphicTools builds
					// for the overall verdict; the built label itself is not shown.
					JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(result.getResult());
					
					setOpaque(true);
					// Opacity and background are set explicitly so the cell uses the UITools table
					// colours instead of the default renderer's.
					setBackground(isSelected?UITools.TABLE_SEL_BCKG:UITools.TABLE_BCKG);
					setIcon(temp.getIcon());
					setText(temp.getText());
					// The tooltip is the verdict's toString.
					setToolTipText(result.getResult().toString()); 
					setHorizontalAlignment(SwingConstants.CENTER);
					return this;
				}
			};
		}
		if(index == COL_FINE){//renderer pour la pénalité
			// Fine column renderer: blank when not applicable, "0" when there is no fine amount,
			// otherwise the rounded amount.
			return new DefaultTableCellRenderer() {

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					
					ExigenceResult exigenceResult = (ExigenceResult) value;
					// The fine is read from the exigence and cast to VENTILATION_fine_SO.
					VENTILATION_fine_SO fine = (VENTILATION_fine_SO)exigenceResult.getExigence().getFine();
					
					// A NOT_APPLICABLE result shows an empty cell with no tooltip.
					if(exigenceResult == null ||
							exigenceResult.getResult() == ExigenceResult.RESULT.NOT_APPLICABLE){
						setText("");//$NON-NLS-1$
						setToolTipText(null);
					} else if(fine.getValue() == null || fine.getValue() == 0){
						setText("0");//$NON-NLS-1$
						setToolTipText(null);
					} else{
						// Non-zero amounts are formatted with both scale arguments 0. The fine's
						// description appears as tooltip only when the verdict is NOK or risk.
						setText(formatDouble(fine.getValue(), 0, 0));
						if(exigenceResult.getResult().isNokOrRisk())
						{
							setToolTipText(fine.getDescription());
						} else {
							setToolTipText(null);
						}
					}
					
					setOpaque(true);
					setBackground(isSelected ? UITools.TABLE_SEL_BCKG : UITools.TABLE_BCKG);
					
					setHorizontalAlignment(SwingConstants.RIGHT);
					
					return this;
				}
				
			};
			
		}
		
		// Every other index, including the name column, falls back to the superclass renderer.
		return super.getColumnRenderer(index);
	}
	
	/**
	 * Gets the openings overview.
	 *
	 * @param ventilation the ventilation
	 * @return the openings overview
	 */
	private String[] getOpeningsOverview(VENTILATION ventilation) {
		// sb collects the cell text and tt the tooltip text; both are filled in the same fixed
		// type order.
		StringBuffer sb = new StringBuffer();
		StringBuffer tt = new StringBuffer();
		// The openings come from the space's ventilation, not from the exigence.
		List<AbstractOpeningVentilation> lstOpenings = ventilation.getSpace().getSpaceVentilation().getOpenings();
		int OARCount = 0;
		int OAMcount = 0;
		int OTCount = 0;
		int OARecCount = 0;
		int OERCount = 0;
		int OEMcount = 0;
		int OERecCount = 0;
		for (AbstractOpeningVentilation opening : lstOpenings) {
			// Only visible openings are counted. Each one is counted once, in the first type
			// branch it matches; types outside the seven listed are ignored.
			if (AbstractElementUtil.isOpeningVisible(opening))
				if (opening instanceof AlimentationMecaniqueOpening) {
					OAMcount++;
				} else if (opening instanceof AlimentationReglableOpening) {
					OARCount++;
				} else if (opening instanceof AlimentationRecyclingOpening) {
					OARecCount++;
				} else if (opening instanceof EvacuationMecaniqueOpening) {
					OEMcount++;
				} else if (opening instanceof EvacuationReglableOpening) {
					OERCount++;
				} else if (opening instanceof EvacuationRecyclingOpening) {
					OERecCount++;
				} else if (opening instanceof TransferOpening) {
					OTCount++;
				}
		}
		// Types are appended in a fixed order (OAM, OAR, OARec, OEM, OER, OERec, OT), whatever the
		// order of the list. For example, two visible OAM and one OT give "2 OAM, 1 OT, " in sb
		// before trimming.
		if (OAMcount > 0) {
			sb.append(OAMcount).append(" ").append(OAM_STR).append(", ");  //$NON-NLS-1$//$NON-NLS-2$
			tt.append(OAMcount).append(" ").append(OAM_TIP).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (OARCount > 0) {
			sb.append(OARCount).append(" ").append(OAR_STR).append(", ");  //$NON-NLS-1$//$NON-NLS-2$
			tt.append(OARCount).append(" ").append(OAR_TIP).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (OARecCount > 0) {
			sb.append(OARecCount).append(" ").append(OAREC_STR).append(", ");  //$NON-NLS-1$//$NON-NLS-2$
			tt.append(OARecCount).append(" ").append(OAREC_TIP).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (OEMcount > 0) {
			sb.append(OEMcount).append(" ").append(OEM_STR).append(", ");  //$NON-NLS-1$//$NON-NLS-2$
			tt.append(OEMcount).append(" ").append(OEM_TIP).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (OERCount > 0) {
			sb.append(OERCount).append(" ").append(OER_STR).append(", ");  //$NON-NLS-1$//$NON-NLS-2$
			tt.append(OERCount).append(" ").append(OER_TIP).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (OERecCount > 0) {
			sb.append(OERecCount).append(" ").append(OEREC_STR).append(", ");  //$NON-NLS-1$//$NON-NLS-2$
			tt.append(OERecCount).append(" ").append(OEREC_TIP).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (OTCount > 0) {
			sb.append(OTCount).append(" ").append(OT_STR).append(", ");  //$NON-NLS-1$//$NON-NLS-2$
			tt.append(OTCount).append(" ").append(OT_TIP).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String val = sb.toString();
		// The trailing ", " is removed and a leading space is added, so the example becomes " 2
		// OAM, 1 OT". With no openings counted, val stays an empty string.
		if(val.endsWith(", ")) //$NON-NLS-1$
			val = " " + val.substring(0,val.length()-2); //$NON-NLS-1$

		String valtt = tt.toString();
		// Only the final newline is dropped, leaving one type per tooltip line.
		if(valtt.endsWith("\n")) //$NON-NLS-1$
			valtt = valtt.substring(0,valtt.length()-1);

		// An empty tooltip becomes null so that Swing shows no tooltip at all.
		if(valtt.trim().length()==0)
			valtt = null;

		return new String[]{val,valtt};
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#isShowTableHeader()
	 */
	@Override
	public boolean isShowTableHeader() {
		// This table always shows its header, because the multi-line headers carry the units.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnMinimumWidth(int)
	 */
	@Override
	public int getColumnMinimumWidth(int index) {
		// Minimum widths are set here only for the name and surface columns; all others use the
		// superclass values.
		if(index==COL_NAME) {
			return 55; //name
		} else if(index==COL_USAGE_SURFACE) {
			return 60; //surface
		}else{
			return super.getColumnMinimumWidth(index);
		}
	}
		
	/* (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnMaximumWidth(int)
	 */
	@Override
	public int getColumnMaximumWidth(int index) {
		// The name and openings columns get no maximum here and use the superclass value.
		if(index==COL_USAGE_SURFACE) {
			return 60; //surface
		} else if(index==COL_ALIM_NEW || index==COL_EXTR_NEW) {
			return 85; //supply new and extract new
		} else if (index >= COL_ALIM_RECYCLED && index <= COL_EXTR_TRANSFERED ) {
			// The four recycled and transfer columns (4 to 7) share a maximum of 74 and a
			// preferred width of 72.
			return 74;
		} else if(index == COL_RESULT){//RESULTAT
			return 60;
		} else if(index == COL_FINE){//Pénalités
			return 80;
		} else{
			return super.getColumnMaximumWidth(index);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnPreferredWidth(int)
	 */
	@Override
	public int getColumnPreferredWidth(int index) {
		// Preferred widths; the name column is the only one left to the superclass.
		if(index==COL_USAGE_SURFACE) {
			return 80; //surface
		} else if(index==COL_ALIM_NEW || index==COL_EXTR_NEW) {
			return 85; //supply new and extract new
		} else  if (index >= COL_ALIM_RECYCLED  && index <= COL_EXTR_TRANSFERED ){
			return 72;
		}else if (index == COLL_DISPOSITIFS) {
			return 100;
		}else if (index == COL_RESULT) {
			return 60;//RESULTAT
		} else if(index == COL_FINE){
			return 65;//Pénalités
		} else{
			return super.getColumnPreferredWidth(index);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnToolTip(int)
	 */
	@Override
	public String getColumnToolTip(int index) {
		// Column tooltips give the full label behind each short header, such as the surface label
		// followed by its unit, or the full Calculation label for each flow.
		if(index==COL_USAGE_SURFACE) {
			return Messages.getAttribLabel("USAGE_SURFACE.PEN")+" "+Messages.getAttribUnit(ElementAttributes.USAGE_SURFACE.name()); //$NON-NLS-1$ //$NON-NLS-2$
		} 
		if(index==COL_ALIM_NEW) {
			return Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getLabel();
		} 
		if(index==COL_EXTR_NEW) {
			return Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getLabel();
		} 
		if(index==COL_ALIM_RECYCLED) {
			return Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getLabel();
		} 
		if(index==COL_EXTR_RECYCLED) {
			return Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getLabel();
		} 
		if(index==COL_ALIM_TRANSFERED) {
			return Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getLabel();
		} 
		if(index==COL_EXTR_TRANSFERED) {
			return Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE.getLabel();
		} 
		if(index==COLL_DISPOSITIFS) {
			return Messages.getStringTip("exigence.dispositif"); //$NON-NLS-1$
		}
		if(index ==COL_RESULT ){
			return Messages.getString("exigence.result"); //$NON-NLS-1$
		}
		// The fine tooltip uses its own message key, separate from the "exigence.fine.short"
		// header text.
		if(index ==COL_FINE){
			return Messages.getString("exigence.fine.ind"); //$NON-NLS-1$
		}
		return super.getColumnToolTip(index);
	}
	
	/* (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getTableHeaderRenderer(javax.swing.JTable)
	 */
	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// The header renderer is built on the first call by wrapping the table header's default
		// renderer and the table font. It is then cached, so later calls, even with another table,
		// return that first instance.
		if(tableHeaderRenderer == null)
			tableHeaderRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(),table.getFont());
		return tableHeaderRenderer;
	}

}
