/*
 * Loads and serialises the images attached to buildings and functional zones. Each instance
 * registers itself with the project holder notifier. After a project loads, it reads each
 * building's image and those of the building's functional zones from the project zip. Entries are
 * named prefix + PEB identifier + "." + image format. getImage turns an image container back into
 * bytes. It flattens transparency onto white when no format is set, and falls back to a JPEG
 * without alpha if the normal write fails.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ImageContainer;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.exception.PebProjectHolderException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collection;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImageService extends PebProjectHolderListenerAdapter {

	private static final ImageService instance = new ImageService();

	public static final String BUILD_IMG_PREFIX = "building_img_";
	
	public static final String PEB_UNIT_IMG_PREFIX = "peb_unit_img_";
	
	private static Logger log = LogManager.getLogger(ImageService.class);
	
	public static ImageService getInstance() {
		return instance;
	}
	
	public ImageService() {
		PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(this);
	}
	
	@Override
	public void notifyPostLoading(final PebProjectHolder projectHolder) throws PebProjectHolderException {
		// VL projects skip image loading entirely.
		if (EnergyStructureModel.getInstance().getProject().isVL()) {
			return;
		}
		for(final Building building : EnergyStructureModel.getInstance().getBuildings()) {
			// For example, identifier B1 with format png gives building_img_B1.png, the same name
			// getImageFileName builds.
			final String buildingImageFileName = ImageService.BUILD_IMG_PREFIX + building.getPebIdentifer() + "."+building.getImageFormat();
			setImageData(projectHolder, buildingImageFileName, building);
			final Collection<FunctionalZone> functionalZones = AbstractElementUtil.getAllElement(building, FunctionalZone.class);
			for(final FunctionalZone functionalZone : functionalZones) {
				final String fzImageFileName =  ImageService.PEB_UNIT_IMG_PREFIX+functionalZone.getPebIdentifer()+"."+functionalZone.getImageFormat();
				setImageData(projectHolder, fzImageFileName, functionalZone);
			}
		}
	}

	private void setImageData(final PebProjectHolder projectHolder, String fileName, final ImageContainer imageContainer) {
		try {
			final File in = FileHelper.getFileFromZip(projectHolder.getFile(), fileName);
			imageContainer.setImageData(ImageIO.read(in));
		} catch(Exception e) {
			// Any failure, including a missing zip entry, is only logged at debug level and leaves
			// the container's image as it was.
			log.debug("no image found named: " + fileName);
		}
	}
	
	public String getImageFileName(Building building) {
		return ImageService.BUILD_IMG_PREFIX + building.getPebIdentifer()+"."+building.getImageFormat();
	}
	
	public String getImageFileName(FunctionalZone functionalZone) {
		return ImageService.PEB_UNIT_IMG_PREFIX + functionalZone.getPebIdentifer()+"."+functionalZone.getImageFormat();
	}
	
	public byte[] getImage(ImageContainer imageContainer) {
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedImage bufferedImage = imageContainer.getImageData();

			// Images without a format are first drawn onto an opaque white RGB copy.
			if(imageContainer.isImageFormatNull()){
				bufferedImage = removeTransparency(imageContainer);
			}

			try{
				// A false return, meaning no writer for the format, is turned into an exception so
				// it takes the same JPEG fallback as a write error.
				if (!ImageIO.write(bufferedImage, imageContainer.getImageFormat(), baos)) {
					throw new IllegalStateException("no writer for format: " + imageContainer.getImageFormat());
				}
			} catch (Exception e) {
				try {
					int width = bufferedImage.getWidth();
					int height = bufferedImage.getHeight();

					// This type has no alpha channel, so the copied ARGB pixels lose their alpha
					// byte.
					BufferedImage outputBufferedImage = new BufferedImage( width,
							height, BufferedImage.TYPE_3BYTE_BGR );

					// Read the pixels of the source image
					int[] px = new int[width * height];
					// Reads all pixels into one array with scanline stride equal to the width; for
					// example, a 100×50 image gives 5000 ints.
					bufferedImage.getRGB(0, 0, width, height, px, 0, width);

					// Copy them into an image without alpha channel
					outputBufferedImage.setRGB(0, 0, width, height, px, 0, width);

					// Write as jpg
					ImageIO.write(outputBufferedImage, "jpg", baos );

				} catch (Exception iex) {
					log.error("After changing to 3Byte BGR type, cannot save the data for this imageContainer : "+ imageContainer.getName());
					// Rethrown into the outer catch, which logs again and returns null.
					throw iex;
				}
			}
			
			baos.flush();
			return baos.toByteArray();
		}
		catch(Exception e){
			log.error("cannot save the data for this imageContainer: "+ imageContainer.getName(),e);
			// Callers receive null rather than an exception when no bytes can be produced.
			return null;
		}
	}
	
	private BufferedImage removeTransparency(ImageContainer imageContainer){
		BufferedImage imageData = imageContainer.getImageData();
	    BufferedImage copy = new BufferedImage(imageData.getWidth(), imageData.getHeight(), BufferedImage.TYPE_INT_RGB);
	    Graphics2D g2d = copy.createGraphics();
	    g2d.setColor(Color.WHITE);
	    // Filling with white first makes transparent source pixels come out white, because the
	    // opaque copy cannot keep them transparent.
	    g2d.fillRect(0, 0, copy.getWidth(), copy.getHeight());
	    g2d.drawImage(imageData, 0, 0, null);
	    // Releases the graphics context once drawing is done.
	    g2d.dispose();
	    return copy;
	}

}
