/*
 * Acts as a filter between an image producer and its consumer. setDimensions sizes a source buffer
 * and announces the larger rotated size, both setPixels overloads copy every delivered pixel into
 * that buffer as default RGB, and imageComplete computes the whole rotated image and sends it
 * downstream in one call. Nothing reaches the consumer before the source is complete, which is why
 * the announced hints and colour model describe a single top-down delivery.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Image filter turning an image by an angle in radians around its centre. The result is sized to
 * hold the whole turned image; uncovered pixels are transparent.
 */
public class RotateFilter extends ImageFilter {

	private final double sin;
	private final double cos;
	private int srcWidth;
	private int srcHeight;
	private int dstWidth;
	private int dstHeight;
	private int[] source;

	public RotateFilter(final double angle) {
		sin = Math.sin(angle);
		cos = Math.cos(angle);
	}

	@Override
	public void setDimensions(final int width, final int height) {
		srcWidth = width;
		srcHeight = height;
		// The bounding box of the turned rectangle. For example, 100x50 turned by pi/2 gives
		// 50x100, and turned by pi/4 gives round(70.71+35.36)=106 for both sides.
		dstWidth = (int) Math.round(Math.abs(width * cos) + Math.abs(height * sin));
		dstHeight = (int) Math.round(Math.abs(width * sin) + Math.abs(height * cos));
		source = new int[width * height];
		consumer.setDimensions(dstWidth, dstHeight);
	}

	@Override
	public void setColorModel(final ColorModel model) {
		// Pixels are converted to default ARGB as they arrive, so downstream always gets that
		// model whatever the source uses.
		consumer.setColorModel(ColorModel.getRGBdefault());
	}

	@Override
	public void setHints(final int hints) {
		// Downstream receives one complete top-down pass. Only the single-frame flag is carried
		// over from the source.
		consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | (hints & SINGLEFRAME));
	}

	@Override
	public void setPixels(final int x, final int y, final int w, final int h, final ColorModel model, final byte[] pixels, final int off,
			final int scansize) {
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// & 0xff reads the byte as an unsigned index from 0 to 255 into the colour model.
				// The buffer must already have been sized by setDimensions.
				source[(y + j) * srcWidth + x + i] = model.getRGB(pixels[off + j * scansize + i] & 0xff);
			}
		}
	}

	@Override
	public void setPixels(final int x, final int y, final int w, final int h, final ColorModel model, final int[] pixels, final int off,
			final int scansize) {
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				source[(y + j) * srcWidth + x + i] = model.getRGB(pixels[off + j * scansize + i]);
			}
		}
	}

	@Override
	public void imageComplete(final int status) {
		// Failures are passed on without any pixels.
		if (status == IMAGEERROR || status == IMAGEABORTED) {
			consumer.imageComplete(status);
			return;
		}
		final int[] result = new int[dstWidth * dstHeight];
		for (int y = 0; y < dstHeight; y++) {
			// Coordinates relative to the image centre, taken at pixel centres through the +0.5.
			final double ry = y + 0.5 - dstHeight / 2.0;
			for (int x = 0; x < dstWidth; x++) {
				final double rx = x + 0.5 - dstWidth / 2.0;
				// inverse rotation of the target pixel centre gives the source pixel
				final int sx = (int) Math.floor(cos * rx + sin * ry + srcWidth / 2.0);
				final int sy = (int) Math.floor(-sin * rx + cos * ry + srcHeight / 2.0);
				// Targets whose source point falls outside the image stay 0, which is fully
				// transparent in default ARGB.
				if (sx >= 0 && sx < srcWidth && sy >= 0 && sy < srcHeight) {
					result[y * dstWidth + x] = source[sy * srcWidth + sx];
				}
			}
		}
		consumer.setPixels(0, 0, dstWidth, dstHeight, ColorModel.getRGBdefault(), result, 0, dstWidth);
		consumer.imageComplete(status);
	}
}
