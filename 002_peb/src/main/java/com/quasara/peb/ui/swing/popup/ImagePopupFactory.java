package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.component.panel.BasicForm;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * Adds to a form the picture of an element's kind, as given by {@link IconsMap} for the element's
 * region. The picture follows the element's current values; clicking it pops up an enlarged
 * version.
 */
public final class ImagePopupFactory {

	private static final int ENLARGEMENT = 6;
	private static final Insets INSETS = new Insets(2, 5, 2, 5);

	private ImagePopupFactory() {
	}

	/**
	 * @param finalForm receives the form, if any, and the picture
	 * @param form      the form shown with the picture, may be null
	 * @param position  INLINE puts the picture at the right of the form, BELOW_FORM under it
	 */
	public static void addImageComponent(final BasicForm finalForm, final BasicForm form, final AbstractElement entity,
			final ImageLayoutPosition position) {
		final boolean inline = position == ImageLayoutPosition.INLINE;
		if (form != null) {
			finalForm.addGui(form, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, INSETS, 0, 0));
		}
		final JLabel image = new JLabel() {
			@Override
			public Icon getIcon() {
				return iconOf(entity);
			}
		};
		image.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		image.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final ImageIcon icon = iconOf(entity);
				if (icon != null) {
					final JPopupMenu popup = new JPopupMenu();
					popup.add(new JLabel(new ImageIcon(icon.getImage().getScaledInstance(icon.getIconWidth() * ENLARGEMENT,
							icon.getIconHeight() * ENLARGEMENT, Image.SCALE_SMOOTH))));
					popup.show(image, e.getX(), e.getY());
				}
			}
		});
		finalForm.addGui(image, new GridBagConstraints(inline ? 1 : 0, inline ? 0 : 1, 1, 1, 0.0, 0.0,
				inline ? GridBagConstraints.NORTHEAST : GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS, 0, 0));
	}

	/** No picture for an element without region. */
	private static ImageIcon iconOf(final AbstractElement entity) {
		return entity.getRegion() == null ? null : IconsMap.getIcon(entity, entity.getRegion());
	}
}
