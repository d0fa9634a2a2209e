/*
 * Paints a header band above a JTable with each column's label centered over it, while columns
 * flagged as merged share one wider cell carrying the first column's label. Flags come from
 * colMerged: a value of 10 or more draws a grid-colored frame, and a value whose last digit is 1
 * joins that column to the cell on its left. Height comes from label line counts, widths from the
 * live column model, and column resizes trigger a repaint.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.panel.BasicForm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

@SuppressWarnings("serial")
public class MultiTableCell extends BasicForm{
	/**
	 * Required label height; -1 until first measured.
	 */
	private int prefferedHeigth= -1;
	private JTable table;
	private String[] dataLabel;
	private int[] colMerged;
	private Color backGroundColor = UIManager.getColor("TableHeader.background");
	private static Color gridColor = UIManager.getColor("Table.gridColor");
	private Insets insets;


	public MultiTableCell(JTable table, String[] columnLabel,int[] colMerged) {
		super("MultiTableCell-"+table.getName());
		insets= new Insets(0, 0, 0, 0);
		this.table= table;
		this.colMerged= colMerged;

		this.dataLabel= columnLabel;
		// columnMarginChanged fires when a column is resized, so repainting here keeps cells
		// aligned with the table columns.
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener(){

			@Override
			public void columnAdded(TableColumnModelEvent e) {}

			@Override
			public void columnMoved(TableColumnModelEvent e) {}
			

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
					repaint();
				
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {}
			
		});
	
	}
	@Override
	public Dimension getPreferredSize() {
		Dimension dim= super.getPreferredSize();
		Graphics2D g= (Graphics2D) getGraphics();

		// Measured once from the current graphics and cached; each paint refreshes it.
		if (prefferedHeigth<=0){
			prefferedHeigth= getRequireHeigth(g.getFontMetrics());
		}

		// Two pixels are added above and below the label height.
		dim.height= 2+ prefferedHeigth+2;
		
		return dim;
	}
	@Override
	public Dimension getMinimumSize() {
		
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		

		Graphics2D g = (Graphics2D) graphics;
		Font font = getFont();
		FontMetrics fm= g.getFontMetrics(font);
		prefferedHeigth= getRequireHeigth(fm);
		//centrage du texte
		int heigth= prefferedHeigth;
		g.setColor(this.backGroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		int colCount= table.getColumnModel().getColumnCount();
		
		// A zero left inset is replaced by getTableLeftInsets(), changing the insets object
		// itself, so subclasses can shift the band.
		if(insets.left==0)
			insets.left=getTableLeftInsets();
		int x= insets.left;
		int y= insets.top;
		for(int i=0; i< colCount; i++){
			// Columns beyond the colMerged array are neither drawn nor counted in x.
			if (colMerged.length>i){
				int width= table.getColumnModel().getColumn(i).getWidth();
				int count= 0;
				//tester sur toutes les colonnes fusionnées
				 boolean hasBorder = colMerged[i]>=10;
				 
				 // Adds the widths of following columns whose flag ends in 1. Example: flags
				 // {10,11,11,0} make columns 0 to 2 one framed cell under label 0; i then jumps to
				 // 2 and column 3 is drawn alone without a frame.
				 for(int j= i+1;colMerged.length> j+count && colMerged[j+count]%10==1;count++){
								width+=  table.getColumnModel().getColumn(j+count).getWidth();
				 }					 
				 if (count>0){
					if (hasBorder){
						g.setColor(gridColor);
						g.drawRect(x, y, width,  heigth+Math.abs(insets.top)+Math.abs(insets.bottom));
					}

					if (dataLabel[i]!=null && !dataLabel[i].equals("")){
						String [] lines= dataLabel[i].split("<br>");
						int wt =0;
						int ht= fm.getHeight();
						for (int k = 0; k < lines.length; k++) {
							double sw = fm.getStringBounds(lines[k], g).getWidth();
							g.setColor(isEnabled() ? PebColor.BLACK.getColor():PebColor.GRAY.getColor());
							// Multi-line labels stack down from one font height; a single line is
							// centered using half the required height plus the descent.
							g.drawString(lines[k], x+ (int)(width/2.0-sw/2),lines.length>1 ? ht :2+(heigth/2)+ fm.getDescent()+1);
							wt=(int) Math.max(sw, wt);
							ht+= fm.getHeight();
						}
					}
					 x+=width;
					i+= count;
				 }
				 else{
					 //n'encadrer que si le masque est supérieur ou égal à 10
						if (hasBorder){
							g.setColor(gridColor);
							g.drawRect(x, y, width,  heigth+Math.abs(insets.top)+Math.abs(insets.bottom));
						}

						if (dataLabel[i]!=null && !dataLabel[i].equals("")){
							 
							String [] lines= dataLabel[i].split("<br>");
							int wt =0;
							// Unlike merged cells, the first line here is raised by the bottom
							// inset.
							int ht= fm.getHeight()-insets.bottom;
							for (int k = 0; k < lines.length; k++) {
								double sw = fm.getStringBounds(lines[k], g).getWidth();
								g.setColor(isEnabled() ? PebColor.BLACK.getColor():PebColor.GRAY.getColor());
								g.drawString(lines[k], x+ (int)(width/2.0-sw/2),lines.length>1 ? ht :2+(heigth/2)+ fm.getDescent()+1);
								wt=(int) Math.max(sw, wt);
								ht+= fm.getHeight();
							}
						}
						 x+=width;
				 }
			 
		 	}
		}
	
	}
	
	/**
	 * Single lines get 4 pixels of padding, multi-line labels none. Example: font height 14 gives
	 * 18 for one line and 28 for two. The field is set to the maximum plus 4, but callers
	 * overwrite it with the returned value.
	 */
	private int getRequireHeigth(FontMetrics fm){
		int maxHeigth= 0;
		for(int i= 0;i< dataLabel.length;i++){
				if(dataLabel[i]!=null && !dataLabel[i].equals("")){
				
				String [] lines= dataLabel[i].split("<br>");
				if (lines.length>1){
					 maxHeigth= Math.max(maxHeigth,fm.getHeight()*lines.length);
				}else{
					 maxHeigth= Math.max(maxHeigth,fm.getHeight()+4);
				}
				 
			}
		}		
		prefferedHeigth=maxHeigth+4;
		return  maxHeigth;
	}
	
	/**
	 * Out-of-range indexes are ignored, and no repaint is requested.
	 */
	public void setColumnText(int column, String value){
		if(dataLabel.length>column)
			dataLabel[column]= value;
	}
	/**
	 * Subclasses override this to shift the band; it is used only while the left inset is zero.
	 */
	protected int getTableLeftInsets(){
		return 0;
	}
	public void setInsets(Insets insets) {
		this.insets = insets;
	}
}
