/*
 * Builds the meter result table for E_ETECH_METER entries, one row per subsystem with meters,
 * either a heat production system or a cooling installation. getColumnValue returns formatted text
 * for most columns but hands the whole subsystem to column 3, and the renderer lists that
 * subsystem's meters as coloured HTML; column 5 gets a RESULT drawn as an icon. The three width
 * overrides fix column 3 at 275, and the helper exigenceApplicable decides whether the fine column
 * shows the amount, "-" or "?". The if-blocks, the width checks and the renderer's indices all
 * depend on the header order set in init.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_POWER;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET;
import static com.quasara.peb.model.attr.ElementAttributesExtend.COOL_SURFACE_NET;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ET_GENERATOR_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.HEAT_SURFACE_NET;
import static com.quasara.peb.model.attr.ElementAttributesExtend.IS_INSTALLED_AND_CONFORM;
import static com.quasara.peb.model.attr.ElementAttributesExtend.IS_PRESENT;
import static com.quasara.peb.model.attr.ElementAttributesExtend.METER_TYPE;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechMeterTableAdapter extends AbstractTableAdapter<E_ETECH_METER> {

	public static final String RGB_BLACK = "rgb(0,0,0)";
	public static final String RGB_GREEN = "rgb(0,180,0)";
	public static final String RGB_RED = "rgb(255,0,0)";
	
	@Override
	public void init() {
		columns.add(Messages.getString("e_etech.generator.name"));
		columns.add(Messages.getString("e_etech.generator.type"));
		columns.add(Messages.getString("e_etech.generator.power"));
		columns.add(Messages.getString("e_etech.generator.meters"));
		// The net surface header combines a translated label, an "inst,net" subscript and the unit
		// of HEAT_SURFACE_NET, wrapped in HTML so the subscript renders.
		columns.add("<html>" + Messages.getString("e_etech.generator.surface.net") +
				"<sub>inst,net</sub>[" + Messages.getAttribUnit("HEAT_SURFACE_NET") + "]</html>");
		columns.add(Messages.getString("e_etech.result"));
		columns.add("<html>" + Messages.getString("e_etech.fine") + "[€]</html>");
	}
	
	@Override
	public Object getColumnValue(E_ETECH_METER entity, int columnIndex) {
		// The counter is post-incremented per test, so columns 0 to 6 are name, generator type,
		// power, subsystem, net surface, result and fine.
		int compteurColonne = 0;
		if(entity != null) {
			ET_SubSystemWithMeters system =  entity.getEt_system();
			
			//caption
			if (columnIndex == compteurColonne++)
				return system.getName();
			//generator type
			if (columnIndex == compteurColonne++) 
				if (system instanceof ET_HeatProductionSystem && system.getAttributeValue(ET_GENERATOR_TYPE, ElementAttributesExtend.class) != null) {
					// A heat production system with a generator type shows that type's label, a
					// cooling installation shows a fixed translated name, and anything else shows
					// "-". Every path returns, so the unbraced nested if cannot fall through to
					// the next column.
					return ((ElementAttributesExtend)system.getAttributeValue(ET_GENERATOR_TYPE, ElementAttributesExtend.class)).getAttribLabel();
				}
				else if (system instanceof ET_InstallationCooling) {
					return Messages.getString("InstallationTechnicCooling");
				}
				else
				{
					return "-";
				}
			//generator power
			if (columnIndex == compteurColonne++) 
				if (system.needsElectricalPowerAttribute())
					return formatDouble((Double)system.getAttributeValue(GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET, Double.class), 0);	
				else
					return formatDouble((Double)system.getAttributeValue(GENERATOR_POWER, Double.class), 0);    
			// Column 3 returns the subsystem itself rather than text, so the renderer can read its
			// meters.
			if (columnIndex == compteurColonne++)
				return system;
			//surface net inst
			if (columnIndex == compteurColonne++) {
				// Heat production reads HEAT_SURFACE_NET and cooling reads COOL_SURFACE_NET, with
				// "?" when the value is unset. Any other subsystem returns nothing here; later
				// tests cannot match column 4, so null is returned.
				if (system instanceof ET_HeatProductionSystem) {
					Double heatSurfaceNet = (Double) system.getAttributeValue(HEAT_SURFACE_NET, Double.class); 
					if(heatSurfaceNet != null) {
						return formatDouble(heatSurfaceNet);
					}
					else {
						return "?";
					}
				}
				else if (system instanceof ET_InstallationCooling) {
					Double coolSurfaceNet = (Double) system.getAttributeValue(COOL_SURFACE_NET, Double.class); 
					if(coolSurfaceNet != null) {
						return formatDouble(coolSurfaceNet);
					}
					else {
						return "?";
					}
				}
			}
			//results
			if (columnIndex == compteurColonne++) {
				AbstractFine fine = (AbstractFine)entity.getFine();
				return fine.getResult().getResult();
			}
			if (columnIndex == compteurColonne++) {
				// The fine amount is formatted before exigenceApplicable chooses whether it is
				// shown.
				return exigenceApplicable(entity, formatDouble(entity.getFine().getValue()), "-", "?");
			}
		}	
		return null; 
	}
	
	
	@Override
	public int getColumnMinimumWidth(int columnIndex)
	{
		// Minimum, maximum and preferred width are all 275 for column 3, so the meter list keeps a
		// fixed width; other columns use the superclass values.
		if(columnIndex == 3)
		{
			return 275;
		}
		else
			return super.getColumnMinimumWidth(columnIndex);
    }
	
	@Override
	public int getColumnMaximumWidth(int columnIndex)
	{
		if(columnIndex == 3)
		{
			return 275;
		}
        else
        	return super.getColumnMaximumWidth(columnIndex);
    }

	@Override
	public int getColumnPreferredWidth(int columnIndex)
    {
		if(columnIndex == 3)
		{
			return 275;
		}
		else
			return super.getColumnPreferredWidth(columnIndex);
    }
	
	/**
	 * isApplicable returns a Boolean that may be null. true gives the applicable text, false the
	 * not-applicable text and null the not-calculated text; in the fine column, false therefore
	 * shows "-".
	 */
	private String exigenceApplicable(E_ETECH_METER entity, String applicable, String notApplicable, String notCalculate) {
		ET_SubSystemWithMeters et_system = entity.getEt_system();
		if (entity.isApplicable(et_system) != null) {
			if (entity.isApplicable(et_system))
				return applicable;
			else
				return notApplicable;
			
		}
		else
			return notCalculate;
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}
	
	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		return new TableCellRenderer() {
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				java.awt.Component comp = null;
				JLabel lbl = new JLabel();
				// Meters are listed comma-separated, each label coloured by its flags. An unset
				// IS_PRESENT is black and false is red. When present, an unset
				// IS_INSTALLED_AND_CONFORM is black, true is green and false is red.
				if (column == 3 && value instanceof ET_SubSystemWithMeters) { // 3 est la colonne des meters
					StringBuilder txt = new StringBuilder();
					txt.append("<html>");
					
					ET_SubSystemWithMeters et_subSystemWithMeters = (ET_SubSystemWithMeters) value;
					// getMeters is called with an empty options array; a subsystem without meters
					// shows the "geen.meters" message instead.
					if (et_subSystemWithMeters.getMeters(new ServiceOptions[] {}).isEmpty()==false){

						// The separator starts empty and becomes ", " after the first meter, so no
						// comma leads the list.
						String prefix = "";
						for (ET_Meter meter: et_subSystemWithMeters.getMeters(new ServiceOptions[] {})) {
							txt.append(prefix);
							prefix = ", ";
							if (meter.getAttributeValue(IS_PRESENT, Boolean.class) == null) {
								txt.append("<span style=\"color:black\">");
							}
							else if (meter.getAttributeValue(IS_PRESENT, Boolean.class)) {
								if (meter.getAttributeValue(IS_INSTALLED_AND_CONFORM, Boolean.class) == null) {
									txt.append("<span style=\"color:black\">");
								}								
								else if (meter.getAttributeValue(IS_INSTALLED_AND_CONFORM, Boolean.class)) {
									txt.append("<span style=\"color:green\">");
								}								
								else {
									txt.append("<span style=\"color:red\">");
								}								

							}
							else {
								txt.append("<span style=\"color:red\">");                                                                           
							}
							
							// The meter's METER_TYPE value is cast to ElementAttributesExtend, and
							// its label is written inside the coloured span.
							txt.append(((ElementAttributesExtend)meter.getAttributeValue(METER_TYPE, ElementAttributesExtend.class)).getAttribLabel());
							txt.append("</span>");
						}
					}
					else {
						txt.append(Messages.getString("geen.meters"));
					}	
					txt.append("</html>");
					lbl.setText(txt.toString());
				}
				else if (column == 5 && value instanceof RESULT) { // 5 est la colonne result
					RESULT ex_result = (RESULT) value;
					if (ex_result != null) {
						JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(ex_result);
						lbl.setIcon(temp.getIcon());
						if (ex_result == RESULT.NOT_APPLICABLE) {
							lbl.setText("-");
						}
                        else{
							lbl.setText("");
						}
						lbl.setToolTipText(value.toString());						
					}

				}
				else
				{
					if (value != null )
					{
						lbl.setText(value.toString());
					}
					else
					{
						lbl.setText("?");
					}
				}
				
				// Only the name column is left-aligned.
				if (column == 0)
				{
					lbl.setHorizontalAlignment(SwingConstants.LEFT);
				}
				else
				{
					lbl.setHorizontalAlignment(SwingConstants.CENTER);
				}
				comp = lbl;
				return comp;
			}
 
		};
	}
}
