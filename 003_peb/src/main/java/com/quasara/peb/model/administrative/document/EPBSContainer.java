/*
 * Document container contract that also exposes a name, track number, code, and an image with its
 * name.
 */
package com.quasara.peb.model.administrative.document;

import com.quasara.peb.model.core.DocumentElementsContainer;

import java.awt.image.BufferedImage;

public interface EPBSContainer extends DocumentElementsContainer
{
	@Override
	String getName();
	String getTrackNumber();
	BufferedImage getImageData();
	String getImageName();
	String getCode();
}
