/*
 * Draws a small compass: a dial icon with a pointer icon rotated by an element's orientation
 * attribute. The chosen dial and pointer styles are indexes into two static icon arrays. These
 * indexes are restored from application properties during construction and written back after each
 * click. A left click cycles the pointer style, and any other button cycles the dial. The angle is
 * read from the element on every paint, and subclasses can adjust it through doPostAngleOperation.
 */
package com.quasara.peb.ui.swing.component.layout;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class OrientationViewer extends JComponent {

	/**
	 * Icons drawn by paint; the click handlers reset them from the arrays by index.
	 */
	private ImageIcon backImage;
	private ImageIcon frontImage;
	/**
	 * Indexes into backImages and frontImages, which stay 0 unless valid saved values are loaded.
	 */
	private int backIdx = 0;
	private int frontIdx = 0;

	/**
	 * The icons are loaded once per class at medium icon size, giving six dial styles and ten
	 * pointer styles.
	 */
	private static final ImageIcon[] backImages = {
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_BACK_OR2.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_BACK_OR.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_BACK.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_BACK_C.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_BACK_COR.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_BACK_COR2.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
	};

	private static final ImageIcon[] frontImages = {
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT2.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT3.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT4.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT5.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT6.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT7.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT8.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT9.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE),
			ImgRes.getInstance().getSvgIcon(PEBIcon.ORIENTATION_FRONT10.getId(), ImgRes.ICON_MEDIUM_SIZE, ImgRes.ICON_MEDIUM_SIZE)

	};

	private final AbstractElement entity;
	private final IElementAttributes orientationAttr;

	public OrientationViewer(final AbstractElement ae, final IElementAttributes attribute) {
		this.entity = ae;
		this.orientationAttr = attribute;

		// Must run before the two lines below, which pick the icons from the loaded indexes.
		loadSavedCompass();

		this.backImage = backImages[backIdx];
		this.frontImage = frontImages[frontIdx];

		// The same minimum, preferred and maximum size keep layouts from stretching or shrinking
		// the component.
		final Dimension size = new Dimension(32, 32);
		setMinimumSize(size);
		setPreferredSize(size);
		setMaximumSize(size);
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				// BUTTON1 changes the pointer, and every other button changes the dial.
				if (e.getButton() == MouseEvent.BUTTON1) {
					changeFrontImage();
				}
				else {
					changeBackImage();
				}
				OrientationViewer.this.repaint();
				// Both indexes are persisted after every click through
				// SwingUtil.invokeInDispatchThreadIfNeeded.
				SwingUtil.invokeInDispatchThreadIfNeeded(OrientationViewer.this::savedCompass);
			}
		});

	}

	/**
	 * Stores both indexes as decimal strings under the keys that loadSavedCompass reads.
	 */
	private void savedCompass() {
		PropertiesHandler.getApplicationProperties().setProperty("prefered.compass.front", String.valueOf(frontIdx));
		PropertiesHandler.getApplicationProperties().setProperty("prefered.compass.back", String.valueOf(backIdx));
	}

	private void loadSavedCompass() {
		String tmp = PropertiesHandler.getApplicationProperties().getProperty("prefered.compass.front");
		if (tmp != null) {
			// A non-numeric value makes Integer.parseInt throw NumberFormatException, which
			// propagates out of the constructor.
			final int val = Integer.parseInt(tmp);
			// Out-of-range values are ignored, so the index stays 0.
			if ((val >= 0) && (val < frontImages.length)) {
				this.frontIdx = val;
			}
		}
		tmp = PropertiesHandler.getApplicationProperties().getProperty("prefered.compass.back");
		if (tmp != null) {
			final int val = Integer.parseInt(tmp);
			if ((val >= 0) && (val < backImages.length)) {
				this.backIdx = val;
			}
		}
	}

	private void changeBackImage() {
		// Wraps around; for example, index 5 of six dials becomes (5 + 1) % 6 = 0.
		backIdx = (backIdx + 1) % backImages.length;
		this.backImage = backImages[backIdx];
	}

	private void changeFrontImage() {
		frontIdx = (frontIdx + 1) % frontImages.length;
		this.frontImage = frontImages[frontIdx];
	}

	/**
	 * Replaces the drawn pointer without changing frontIdx, so the next left click picks frontIdx
	 * + 1 from the array again.
	 */
	public void setFrontImage(final ImageIcon frontImage) {
		this.frontImage = frontImage;
	}

	@Override
	public void paint(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		// The dial is always drawn at the origin; the pointer is drawn only when the attribute has
		// a value.
		g2.drawImage(backImage.getImage(), 0, 0, null);

		Double angle = entity.getAttributeValue(orientationAttr, Double.class);
		if (angle != null) {
			angle = doPostAngleOperation(angle);
			final AffineTransform at = new AffineTransform();
			// Converts degrees to radians and rotates about the dial's centre; for example, 90
			// gives π/2 around (width/2, height/2).
			at.rotate(angle * Math.PI / 180, backImage.getIconWidth() / 2d, backImage.getIconHeight() / 2d);
			g2.drawImage(frontImage.getImage(), at, null);
		}
	}

	/**
	 * Returns the angle unchanged; subclasses can override it to convert or offset the value
	 * before it is drawn.
	 */
	public Double doPostAngleOperation(final Double value) {
		return value;
	}

}
