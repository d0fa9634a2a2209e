/*
 * Renders table cells as text with a one-space left pad, a tooltip and a highlight border for
 * highlighted rows. It also offers helpers that subclasses can use to show lists, formatted
 * numbers, unknown values or greyed cells. The table must be a GTable, since row highlighting is
 * queried through it.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.util.RoundingService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * rendu de cellule de table par défaut, affiche la représentation en chaine de caractère de la valeur
 */
@SuppressWarnings("serial")
public class PebDefaultTableCellRenderer extends CommonPebTableCellRenderer{
	/**
	 * Only stored and returned here.
	 */
	private  String helpKey;

	public PebDefaultTableCellRenderer() {
		super();
	}


	public PebDefaultTableCellRenderer(Font f) {
		super(f);
	}

	public PebDefaultTableCellRenderer(int alignement) {
		super();
		setHorizontalAlignment(alignement);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected,hasFocus, row, column);
		if (customFont!=null)
			setFont(customFont);
		
		String val= String.valueOf(value);

		// Editable cells return the result of updateComponentWithIcon, after getting the highlight
		// border when their row is highlighted.
		if(table.isCellEditable(row, column)){

			if (((GTable) table).isRowHighLighted(row))
				setBorder(UIHighLightingService.highLightedBorder);

			return updateComponentWithIcon(val);
			
		}
		else{

			boolean hasEmptyValue = val==null||value==null;

			if(hasEmptyValue){
				setText("");
			}
			else{
				//pour les textes mulilignes
				setText(val.startsWith("<html>")? val : " "+val);

				// The tooltip shows the value without the leading space.
				setToolTipText(val);
			}
			setEnabled(table.isEnabled());
		}


		// Only non-editable cells reach this point.
		if (((GTable) table).isRowHighLighted(row))
			setBorder(UIHighLightingService.highLightedBorder);
		return this;
	}


	/**
	 * Text joins elements with ", " after one leading space, and the tooltip puts one element per
	 * line. Example: ["a","b"] gives text " a, b" and a two-line tooltip. An empty list shows the
	 * unknown marker, and alignment becomes left in both cases.
	 */
	protected void displayList(List<String> list) {
		if(list.isEmpty()) 
			setUnknownValue();
		else{
			StringBuilder textBuilder = new StringBuilder();
			StringBuilder tooltipBuilder = new StringBuilder();
			for(String element: list){
				textBuilder.append(element).append(", ");
				tooltipBuilder.append(element).append("\n");
			}
			String text = textBuilder.toString();
			String tooltip = tooltipBuilder.toString();
			if(text.endsWith(", ")) text = " " + text.substring(0,text.length()-2);
			setText(text);
			if(tooltip.endsWith("\n")) tooltip = tooltip.substring(0,tooltip.length()-1);
			setToolTipText(tooltip);
		}

		setHorizontalAlignment(SwingConstants.LEFT);
	}


	protected void setUnknownValue() {

		// RED_INT_MARK comes from the superclass; the tooltip shows a question mark.
		setText(RED_INT_MARK);
		setToolTipText("?");
	}

	protected void setTextAndTooltip(String text){
		setText(text);
		setToolTipText(text); 
	}

	/**
	 * Clears text, tooltip and icon and paints the background gray.
	 */
	protected void greyCell() {
		setTextAndTooltip(null);
		setIcon(null);
		setBackground(Color.gray);
	}

	protected void setAndFormat(Double val) {
		// Null shows the unknown marker; otherwise the value goes through
		// RoundingService.formatDouble with both numeric arguments 2.
		if(val==null) setUnknownValue();
		else {
			setTextAndTooltip(RoundingService.formatDouble(val, 2,2));
		}
	}


	public String getHelpKey() {
		return helpKey;
	}


	public void setHelpKey(String helpKey) {
		this.helpKey = helpKey;
	}

}
