/*
 * Builds a clickable picture label for a form. The label works out its icon and text from the
 * element on every call, so a changed picture shows after a repaint. A click builds a fresh popup
 * with choose and remove items for picture holders, and an enlarge item when there is an icon.
 * Choosing reads an image file into the element and removing clears it; both mark the project
 * changed and refresh the label.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ImageContainer;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Adds to a form the picture of an element: its own picture (the unit's photo that the documents
 * carry) when it holds one, else the picture of its kind given by {@link IconsMap} for its region.
 * Clicking it pops up a menu to choose or remove the element's picture, or to enlarge it.
 */
public final class ImagePopupFactory {

	/**
	 * ENLARGEMENT multiplies the sides of the kind's picture; THUMBNAIL_WIDTH caps the width at
	 * which the element's own picture is shown.
	 */
	private static final int ENLARGEMENT = 6;
	private static final Insets INSETS = new Insets(2, 5, 2, 5);
	private static final int THUMBNAIL_WIDTH = 160;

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
			// The form takes column 0 of row 0 and all extra width; the picture goes in column 1
			// of that row, or in column 0 of row 1.
			finalForm.addGui(form, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, INSETS, 0, 0));
		}
		// The getters are overridden rather than set once, so every paint shows the element's
		// current picture.
		final JLabel image = new JLabel() {
			@Override
			public Icon getIcon() {
				return iconOf(entity);
			}

			/** Without its own picture, the element offers to choose one. */
			@Override
			public String getText() {
				return entity instanceof ImageContainer && ((ImageContainer) entity).getImageData() == null
						? Messages.getString("ImagePopup.choose") : null;
			}
		};
		image.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		image.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final JPopupMenu popup = new JPopupMenu();
				if (entity instanceof ImageContainer) {
					final ImageContainer container = (ImageContainer) entity;
					final JMenuItem choose = new JMenuItem(Messages.getString("ImagePopup.choose"));
					choose.addActionListener(a -> choosePicture(image, container));
					popup.add(choose);
					final JMenuItem remove = new JMenuItem(Messages.getString("ImagePopup.remove"));
					// Remove is disabled when there is no picture to remove.
					remove.setEnabled(container.getImageData() != null);
					remove.addActionListener(a -> {
						container.setImageData(null);
						container.setImageFormat(null);
						ActionsFacade.setChanged(true);
						image.revalidate();
						image.repaint();
					});
					popup.add(remove);
				}
				// The icon is looked up at click time; an element with no picture and no region
				// gets no enlarge item.
				final ImageIcon icon = iconOf(entity);
				if (icon != null) {
					final JMenuItem enlarge = new JMenuItem(Messages.getString("ImagePopup.enlarge"));
					enlarge.addActionListener(a -> {
						final JPopupMenu enlarged = new JPopupMenu();
						enlarged.add(new JLabel(enlarged(entity, icon)));
						// The enlarged picture pops up at the same click point, using the mouse
						// event captured by the lambda.
						enlarged.show(image, e.getX(), e.getY());
					});
					popup.add(enlarge);
				}
				popup.show(image, e.getX(), e.getY());
			}
		});
		finalForm.addGui(image, new GridBagConstraints(inline ? 1 : 0, inline ? 0 : 1, 1, 1, 0.0, 0.0,
				inline ? GridBagConstraints.NORTHEAST : GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS, 0, 0));
	}

	/** The element's own picture, scaled down; else its kind's picture (none without region). */
	private static ImageIcon iconOf(final AbstractElement entity) {
		if (entity instanceof ImageContainer && ((ImageContainer) entity).getImageData() != null) {
			final BufferedImage picture = ((ImageContainer) entity).getImageData();
			// A picture narrower than the cap keeps its width: 120 px stays 120 and 800 px becomes
			// 160; the height of -1 keeps the aspect ratio.
			final int width = Math.min(THUMBNAIL_WIDTH, picture.getWidth());
			return new ImageIcon(picture.getScaledInstance(width, -1, Image.SCALE_SMOOTH));
		}
		return entity.getRegion() == null ? null : IconsMap.getIcon(entity, entity.getRegion());
	}

	/** The own picture at full size; the kind's picture magnified. */
	private static ImageIcon enlarged(final AbstractElement entity, final ImageIcon icon) {
		if (entity instanceof ImageContainer && ((ImageContainer) entity).getImageData() != null) {
			return new ImageIcon(((ImageContainer) entity).getImageData());
		}
		// A 16x16 icon becomes 96x96.
		return new ImageIcon(icon.getImage().getScaledInstance(icon.getIconWidth() * ENLARGEMENT,
				icon.getIconHeight() * ENLARGEMENT, Image.SCALE_SMOOTH));
	}

	/** The format is the file's extension, which names the picture in the saved project. */
	private static void choosePicture(final JLabel image, final ImageContainer container) {
		final JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(Messages.getString("ImagePopup.filter"), "jpg", "jpeg", "png", "gif"));
		if (chooser.showOpenDialog(image) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File file = chooser.getSelectedFile();
		try {
			final BufferedImage picture = ImageIO.read(file);
			// ImageIO.read returns null when no reader recognises the file; that case is reported
			// and nothing is stored.
			if (picture == null) {
				JOptionPane.showMessageDialog(image, Messages.getString("ImagePopup.notAPicture", file.getName()),
						Messages.getString("ImagePopup.choose"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			final String name = file.getName();
			container.setImageData(picture);
			// For "photo.JPG" the format is "jpg"; for a name without a dot, lastIndexOf gives -1
			// and the whole name, lower-cased, is used.
			container.setImageFormat(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
			ActionsFacade.setChanged(true);
			image.revalidate();
			image.repaint();
		} catch (final IOException ex) {
			// Read errors go to the common exception display, and the element keeps its old
			// picture.
			DefaultExceptionHandler.displayThrowable(Thread.currentThread(), ex);
		}
	}
}
