/*
 * Paints a vertical strip beside a JTable that groups consecutive rows into blocks. Each block
 * shows either a label rotated counter-clockwise or a category number, over a gradient toward the
 * block's color. Labels, merge flags and colors are read from the MergeTableRowListener on every
 * paint. Block positions follow the table's row heights, header height and viewport scroll. While
 * painting, it records the top y of each block and row together with its color, and the hover and
 * press tooltips use that list to find the color under the pointer and ask the controller for the
 * matching text.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * la classe permet, à partir des données d'un model,
 * d'afficher un regroupement de lignes sous forme de titre.
 * elle peut aussi afficher un identifiant de catégorie.
 * @see MergeTableRowListener
 */
@SuppressWarnings("serial")
public class MultiRowTableColumn extends JPanel implements MouseMotionListener{
	private JTable table;
	
	/**
	 * pour afficher un ballon au survol dessiner sur les cellules rames
	 * 
	 */
	private List<Object[]> virtualCellCoordinates;
	private Color backGroundColor = UIManager.getColor("TableHeader.background");
	@SuppressWarnings("unused")
	private static Color color = UIManager.getColor ("Table.gridColor");
	/**
	 * Strip width without margins; zero until first computed, and recomputed on every paint.
	 */
	private int prefferedWidth;
	private int margin = 1;
	private MergeTableRowListener rowModelController;
	private String [] [] labels;
	private boolean drawCatId= false;
	private JScrollPane scroll;
	/**
	 * Color found by the last getColorAt call, or null when the pointer is outside every recorded
	 * block.
	 */
	private Color lastMousePointCol;
	/**
	 * Popup opened by a mouse press; kept so the next press or the release can dispose of it.
	 */
	private Window tipWindow;
	/**
	 * Offsets applied to single-line labels only: left moves the text across the strip, top moves
	 * it along the block.
	 */
	private Insets textInsets = new Insets(-2,0,0,0);
	
	/**
	 * @param table la table à paramétrer
	 * @param rowModelController mdel contrôleur permettant d'afficher le label voulut
	 */
	public MultiRowTableColumn(JTable table, MergeTableRowListener rowModelController) {
		super();
		this.table= table;
		
		this.rowModelController= rowModelController;
		// A non-null tooltip text registers the panel with the Swing tooltip manager, so
		// getToolTipText(MouseEvent) below is consulted on hover.
		setToolTipText(" ");
		table.getModel().addTableModelListener(new TableModelListener() {
			
			@Override
			public void tableChanged(TableModelEvent e) {
				repaint();
			}
		});
		// The table must already sit inside a JScrollPane when this is built, because its viewport
		// gets a listener right away; viewport moves repaint the strip so blocks stay aligned with
		// scrolled rows.
		scroll = UITools.getParentComponent(table,JScrollPane.class);
		scroll.getViewport().addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e ) {
				 repaint();
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// On press, the tooltip text for the point is shown in a new window owned by the
				// main frame at the pointer's screen position, replacing any window left from an
				// earlier press.
				String tt=getToolTipText(e);	
				JToolTip jtt= new JToolTip();
				jtt.setTipText(tt);
				jtt.setLocation(e.getPoint());
			jtt.setVisible(true);
			if(tipWindow!=null) tipWindow.dispose();
			Window w= new Window(GuiContext.instance().getMainFrame());
			tipWindow= w;
			w.setLayout(new BorderLayout());
			w.add(jtt, BorderLayout.CENTER);
			w.setLocation(e.getLocationOnScreen());
			w.pack();
			w.setVisible(true);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// The hover text shows while the button is held.
				if(tipWindow!=null) tipWindow.dispose();
			}

			
		
			
		});
		addMouseMotionListener(this);
	}

	///capturé les mouves et envoié un évevent ctrl+F1 pour dischairger
	//le ballon d'aide si la sourise bout de cellule à cellule
	@Override
	public void mouseDragged(MouseEvent e) {
		
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Every move posts a synthetic Ctrl+F1 key press to this panel.
		dispatchEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 
				0,InputEvent.CTRL_MASK, KeyEvent.VK_F1));
		
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim= super.getPreferredSize();
		Graphics2D g= (Graphics2D) getGraphics();

		// Width is computed once from the component's current font metrics and cached;
		// paintComponent refreshes the cache.
		if (prefferedWidth<=0){
			prefferedWidth= getRequireWidth(g.getFontMetrics());
		}	
		// Example: margin 1 and a required width of 32 give a preferred width of 34.
		dim.width= prefferedWidth+ 2*margin;
		return dim;
	}
	/**
	 * Because labels are drawn rotated, a label's extent across the strip is the font height times
	 * its line count; lines are split on "<br>" and only the first entry of each label row is
	 * measured. Example: font height 15, margin 1 and a two-line label give 15*2+2 = 32.
	 */
	private  int getRequireWidth(FontMetrics fm){
		int maxWidth= 0;	
		labels= rowModelController.getTableLabels();
		for(int i= 0;i< labels.length;i++){
			if(labels[i]!=null&& !labels[i].equals("")){		
				
				String [] lines= labels[i][0].split("<br>");
				if (lines.length>1){
					maxWidth= Math.max(maxWidth,fm.getHeight()*lines.length+2*margin);
				}else{
					maxWidth=Math.max(maxWidth,fm.getHeight()+2*margin);
		
				}

			}
		}	
		return maxWidth;
	}
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * trace les labels de lignes fournis par le rowModel
	 * @see MergeTableRowListener
	 */
	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		

		// Width, labels, merge flags and colors are re-read on each paint, so controller changes
		// show without extra calls.
		prefferedWidth= getRequireWidth(graphics.getFontMetrics(graphics.getFont()));
		labels= rowModelController.getTableLabels();
		int [] rowMerged= rowModelController.getTableMergeRow();

		Font font = getFont();
		g.setColor(this.backGroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		int rowCount= table.getModel().getRowCount();
		int width, height;
		// Blocks start below the header height; the clip keeps scrolled-up blocks from drawing
		// into that band.
		int y= table.getTableHeader().getHeight();
		
		g.setClip(0, y, getWidth(), getHeight()-y);
		//offset pour le décalage en G de la colonne qui ne suit pas le scroll
		if(scroll!=null)
			y-= scroll.getViewport().getViewPosition().y;

		// Rebuilt on every paint, so tooltip lookups follow the last painted layout; it stays
		// empty when the controller returns no colors.
		virtualCellCoordinates= new ArrayList<Object[]>();
		width= prefferedWidth;
		int curCat = 0;
		int count=0;
		FontMetrics fm= g.getFontMetrics(font);
		Color[] bgClors= rowModelController.getBackgroundColor();

		for (int i= 0; i<rowCount;i++){
			count= 0;
			height= table.getRowHeight(i);
			
			
			 // Counts the rows after i whose merge flag is 1; they join row i's block. Example:
			 // flags {0,1,1,0} give count 2 at i=0, so the block is three times row 0's height.
			 for(int j= i+1;rowMerged.length> j+count && rowMerged[j+count]==1;count++);
			 
			int width1= width+ (margin*2);

			// Every merged row is given row i's height.
			int height1= height*(count+1);
			if(bgClors!=null){
				// The gradient runs from the header background at the left edge to the row's color
				// at about three quarters of the width.
				GradientPaint gradient = new GradientPaint(0, 0, backGroundColor, width1/1.3f, 0,bgClors[i], false);
				g.setPaint(gradient);
				g.fillRect(1, y+1, width1-1, height1-1);
				
				//stoquer les cordonnes des cellules se trouvant dans les rames ainsi que les coordonés des rames
				virtualCellCoordinates.add(new Object[]{y,bgClors[i]});

				// k=0 repeats the block top, and each later entry is the top of the next row in
				// the block, so the recorded y values never decrease.
				for (int k=0;k<count+1; k++){
					virtualCellCoordinates.add(new Object[]{y+(k*height),bgClors[i]});
				}
			}

			if(drawCatId ){
				String str=String.valueOf(curCat);
				
				double strWidth= fm.getStringBounds(str, g).getWidth();
				// Text is white on colors darker than the dark gray reference and black otherwise,
				// or when no colors exist.
				g.setColor(bgClors!=null && UITools.isDarker(bgClors[i],PebColor.DARK_GRAY.getColor()) ? PebColor.WHITE.getColor(): PebColor.BLACK.getColor());
				g.drawString(str, (int) (width1/2-strWidth/2.0)+2, y+ height1/2+fm.getAscent()/2);
			}
			else{
				int sy= y+(margin*4)+2;
	
				String [] lines= labels[i][0].split("<br>");
				g.setColor(bgClors!=null && UITools.isDarker(bgClors[i],PebColor.DARK_GRAY.getColor()) ? PebColor.WHITE.getColor(): PebColor.BLACK.getColor());
				if (lines.length==1){

					double strWidth;
				
					strWidth= fm.getStringBounds(lines[0], g).getWidth();
					// The rotated line is centered across the strip and along the block: its start
					// moves down by half the block height minus half the text width, then shifts
					// by textInsets.
					UITools.drawRotatedCounterClockString(g, lines[0], 6 + width1/2-fm.getHeight()/2 +textInsets.left, (int) (sy + margin*2+(height*(count+1)/2.0-strWidth/2.0)) +textInsets.top);
				}
				else{
					for (int k = 0; k < lines.length; k++) {
						double strWidth= fm.getStringBounds(lines[k], g).getWidth();
						// Several lines sit side by side across the strip, one font height apart
						// and centered as a group; textInsets is not applied.
						UITools.drawRotatedCounterClockString(g, lines[k], 6 + width1/2-fm.getHeight()*lines.length/2 + k*fm.getHeight(), (int) (y + margin*2+(height*(count+1)/2.0-strWidth/2.0)));
					
					}
				}
			}
			// Skips the merged rows; with the loop's own i++, the next row handled is the first
			// one after the block (row 3 in the example above).
			y+=height*(count+1);
			i+=count;
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		return getToolTipText(event.getPoint());
	}
	/**
	 * The lookup sets lastMousePointCol; an empty string is returned when no recorded block covers
	 * the point.
	 */
	private String getToolTipText(Point point) {
		getColorAt(point);
		if(lastMousePointCol!=null)
		 return rowModelController.getToolTipForColor(lastMousePointCol);
		return "";
	}


	/**
	 * Finds the interval between consecutive recorded y values that contains p.y; past the last
	 * entry, that entry's color applies down to the panel height. Example: entries 20, 20, 40, 60
	 * with height 100 and p.y 70 match no interval, so entry 60 is used.
	 */
	private Color getColorAt(Point p) {
		lastMousePointCol= null;
		if(virtualCellCoordinates!=null && labels!=null && virtualCellCoordinates.size()>0){

			int i;
			for(i=0;i< virtualCellCoordinates.size()-1;i++){
				
				int coord= (Integer)virtualCellCoordinates.get(i)[0];
				//si la cordonée y du curseur est entre 2 cordonés 
						 if (p.y>= coord && p.y<(Integer)virtualCellCoordinates.get(i+1)[0]){
									lastMousePointCol= (Color) virtualCellCoordinates.get(i)[1];
								
				 break;
				}
			}		
			if (lastMousePointCol==null && p.y>= (Integer) virtualCellCoordinates.get(i)[0] && p.y< getHeight()){				
				lastMousePointCol= (Color) virtualCellCoordinates.get(i)[1];
			}	
		}
		return lastMousePointCol;
	}

	@Override
		public Point getToolTipLocation(MouseEvent e) {
		// While the pointer stays over the same color instance as the last lookup, null keeps
		// Swing's default placement; otherwise the tip goes to the mouse position. The left side
		// is read before getColorAt refreshes the field.
		if((lastMousePointCol!=null && lastMousePointCol==getColorAt(e.getPoint()))) return null;
			return getMousePosition();
		}

	public void setTextInsets(Insets textInsets) {
		this.textInsets = textInsets;
	}
}
