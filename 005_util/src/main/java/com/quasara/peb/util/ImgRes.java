package com.quasara.peb.util;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImgRes {

	private static final Logger log = LogManager.getLogger(ImgRes.class);
	
	private static final ImgRes instance = new ImgRes();
	/*
	 *   PATHS
	 */
	private static final String IMAGE_PATH = "/imgs/";

	/*
	 *   ICON SIZES
	 */
	public static final int ICON_DEFAULT_HEIGHT = 16;
	public static final int ICON_DEFAULT_WIDTH = ICON_DEFAULT_HEIGHT;
	public static final int ICON_MEDIUM_SIZE = ICON_DEFAULT_HEIGHT * 2;
	/**
	 * Medium is 32 px and large is 48 px.
	 */
	public static final int ICON_LARGE_SIZE = ICON_MEDIUM_SIZE + ICON_DEFAULT_HEIGHT;

	private ImgRes() {
		// Singleton
	}

	private static final Map<String, ImageIcon> iconCache = new HashMap<>();

	/**
	 * Will return an icon either from the Svg or the Png declared StringId in PEBIcon enum.
	 * @param icon the enum
	 * @return The ImageIcon
	 */
	public static ImageIcon getIcon(PEBIcon icon) {
		return getIcon(icon.getId());
	}

	/**
	 * Will return an icon either from the Svg or the Png stored in /imgs/ resources,
	 * depending on the extension of the id. Loaded icons are cached.
	 * @param id stringId (with .svg or .png extension)
	 * @return The ImageIcon
	 */
	public static ImageIcon getIcon(String id) {
		if (id == null){
			return null;
		}
		ImageIcon icon = iconCache.get(id);
		try {
			if (icon == null) {
				// In debug mode, any non-SVG request is logged to encourage an SVG replacement.
				if (GlobalValues.isDebug && !id.endsWith(".svg")) {
					logSVGmessage(id, "icon");
				}
				if (id.endsWith(".svg") ) {
					icon = instance.getSvgIconDefaultSize(id);
				} else {
					// A missing PNG gives a null URL, which makes the ImageIcon constructor throw;
					// the catch below returns null and nothing is cached.
					icon = new ImageIcon(ImgRes.class.getResource(IMAGE_PATH + id));
				}
				// A missing SVG stores null here, but a null entry is reloaded on the next call
				// because get cannot tell it from an absent key.
				iconCache.put(id, icon);
			}
			return icon;
		} catch (Exception e) {
			log.error("Missing Image Resource : '%s%s'".formatted(IMAGE_PATH,id));
			return null;
		}
	}

	/**
	 * For Icons stored as both SVG/PNG, will return the SVG if exists, else the PNG
	 * @param iconName (with a.png extension), will look for a.svg first
	 * @return The ImageIcon
	 */
	public static ImageIcon getPNGasSVG(String iconName) {
		ImageIcon icon;
		if (iconName != null) {
			// Every "png" in the name is replaced, so "a.png" becomes "a.svg"; a missing SVG logs
			// a warning before the PNG fallback.
			String iconSvgName = iconName.replace("png", "svg");
			icon = instance.getSvgIconDefaultSize((iconSvgName));
			if (icon == null) {
				icon = getIcon(iconName);
			}
			return icon;
		} else {
			return null;
		}
	}

	/**
	 * Return the image.
	 * @param id the image
	 * @return the image
	 */
	public static Image getImage(String id) {
		ImageIcon icon = getIcon(id);
		return icon != null ? icon.getImage() : null;
	}

	/**
	 * Return a stream on the image resource.
	 * @param id the image id
	 * @return InputStream on the image
	 */
	public static InputStream getResourceAsStream(String id){
		if (GlobalValues.isDebug) {
			logSVGmessage(id, "resourceAsStream");
		}
		try {
			// A missing resource yields null from getResourceAsStream rather than an exception, so
			// callers must check for null.
			return ImgRes.class.getResourceAsStream(IMAGE_PATH + id);
		} catch (Exception e) {
			log.error("Missing Image Resource : '" + IMAGE_PATH + id + "'");
		}
		return null;
	}


	/**
	 * Returns a SVG Icon as FlatSVGIcon.
	 * @param id the icon Id
	 * @return the icon, or null if the resource is missing
	 */
	public ImageIcon getSvgIcon(String id) {
		String iconPath = IMAGE_PATH + id;
		URL resource = ImgRes.class.getResource(iconPath);
		if (resource == null){
			log.warn("Missing Image Resource : [{}]", iconPath);
			return null;
		}
        return new FlatSVGIcon(resource);
	}

	/**
	 * Returns a SVG Icon as FlatSVGIcon (16/16)
	 * @param id the icon Id
	 * @return the icon, or null if the resource is missing
	 */
	public ImageIcon getSvgIconDefaultSize(String id) {
		return getSvgIcon(id, ICON_DEFAULT_WIDTH, ICON_DEFAULT_HEIGHT);
	}

	/**
	 * Returns a SVG Icon as FlatSVGIcon with size param
	 * @param id the icon Id
	 * @param width the icon width
	 * @param height the icon height
	 * @return the icon, or null if the resource is missing
	 */
	public ImageIcon getSvgIcon(String id, int width, int height) {

		// The cast holds because getSvgIcon(String) only returns a FlatSVGIcon or null.
		FlatSVGIcon svgIcon = (FlatSVGIcon) getSvgIcon(id);
		if(svgIcon == null){
			return null;
		}
		return svgIcon.derive(width, height);
	}

	/**
	 * Returns a SVG Icon as FlatSVGIcon with size and color filter param
	 * @param id the icon Id
	 * @param width the icon width
	 * @param height the icon height
	 * @param colorFilter the additional color filter
	 * @return the icon, or null if the resource is missing
	 */
	public ImageIcon getSvgIcon(String id, int width, int height, FlatSVGIcon.ColorFilter colorFilter) {

		FlatSVGIcon svgIcon = (FlatSVGIcon) getSvgIcon(id);
		if(svgIcon == null){
			return null;
		}
		FlatSVGIcon resizedIcon = svgIcon.derive(width, height);
		// The filter is set on the derived copy, which is built from a freshly loaded icon on each
		// call.
		resizedIcon.setColorFilter(colorFilter);
		return resizedIcon;
	}


	private static void logSVGmessage(String id, String purpose) {
		StringBuilder callingStack = new StringBuilder();
		// Keeps only frames from com.quasara classes, at most 5, so the warning points at the
		// application caller.
		Arrays.stream(Thread.currentThread().getStackTrace())
				.filter(stackTraceElement -> stackTraceElement.toString().contains("com.quasara"))
				.limit(5)
				.forEach(stackTraceElement -> callingStack.append(stackTraceElement.toString()).append("\n"));
		log.warn("getting icon for {} : [{}], please foresee an SVG icon. Calling Stack : [{}]",purpose, id, callingStack.toString());
	}

	/**
	 * From any Swing. Icon converts to Buffer Image.
	 */
	public static BufferedImage toBufferedImage(Icon icon) {
		// Icon width and height must both be positive, or BufferedImage rejects them.
		BufferedImage bimage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

		// Draw the icon in the buffered image
		Graphics2D bGr = bimage.createGraphics();
		icon.paintIcon(null, bGr, 0, 0);
		bGr.dispose();

		return bimage;
	}

	public static ImgRes getInstance() {
		return instance;
	}

}
