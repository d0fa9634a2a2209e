/*
 * Holds the text, icon, id and display policy for one cell and turns them into a label on request.
 * getLabel builds a new DefaultTableCellRenderer on each call and sets only what the policy
 * allows. The horizontal text position is applied only when both text and icon are shown.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Definition des position du text dans une cellules ou label
 * 
 */
public class TextIcon{
	/**
	 *  Définition des politiques d'afficheages d'une cellule icon ou text
	 */
	public static enum IconTextPolicy{
		/**
		 *  Afficher juste l'icon
		 */
		IconOnly,
		/**
		 *  Afficher juste le text
		 */
		TextOnly,
		/**
		 * Afficher les deux 
		 */
		Text_Icon};
		/**
		 * Each constant carries the matching SwingConstants value that getLabel passes to the
		 * label.
		 */
		public static enum TextPosition{
			/**
			 * Positionnement horizontal à Gauche
			 */
			LEFT(SwingConstants.LEFT),

			/**
			 *  Positionnement horizontal à droite
			 */
			RIGHT(SwingConstants.RIGHT);
			int pos;

			TextPosition(int pos) {
				this.pos= pos;
			}
			public int getPos() {
				return pos;
			}
		};
		
		/**
		 * Constructors that take no policy keep TextOnly, so getLabel leaves their icon out.
		 */
		public IconTextPolicy policy = IconTextPolicy.TextOnly;
		public ImageIcon icon ;
		public String text;
		public String id;
		public TextPosition horizontalTextPosition = TextPosition.LEFT;
		
		
		public TextIcon(IconTextPolicy policy, ImageIcon icon, String text, String id, TextPosition horizontalTextPosition) {
			super();
			this.policy = policy;
			this.icon = icon;
			this.text = text;
			this.id = id;
			this.horizontalTextPosition = horizontalTextPosition;
		}

		/**
		 * The text position keeps its LEFT default.
		 */
		public TextIcon(IconTextPolicy policy, ImageIcon icon, String text, String id) {
			super();
			this.policy = policy;
			this.icon = icon;
			this.text = text;
			this.id = id;
		}
		
		
		


		public TextIcon(ImageIcon icon, String text, String id) {
			super();
			this.icon = icon;
			this.text = text;
			this.id = id;
		}

		/**
		 * The text doubles as the id.
		 */
		public TextIcon(String text,ImageIcon icon) {
			super();
			this.text = text;
			this.icon= icon;
			id= text;
		}
		
		public JLabel getLabel() {
			DefaultTableCellRenderer lbl = new DefaultTableCellRenderer();
			// A null policy would fail in this switch; the default branch returns an empty label.
			switch (policy) {
			case IconOnly:
				lbl.setIcon(icon);
				break;
			case TextOnly:
				lbl.setText(text);
				break;
			case Text_Icon:
				lbl.setText(text);
				lbl.setIcon(icon);
				
				lbl.setHorizontalTextPosition(horizontalTextPosition.getPos());
				break;
			default:
				break;
			}
			return lbl;
		}
		
	}
