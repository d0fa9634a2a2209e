/*
 * Model element carrying a BufferedImage plus the name of its image format, which can be null.
 */
package com.quasara.peb.model.core;

import java.awt.image.BufferedImage;

public interface ImageContainer extends IElement {
    public BufferedImage getImageData();

    public void setImageData(BufferedImage imageData);

    boolean isImageFormatNull();

    void setImageFormat(String imageFormat);

    String getImageFormat();
}
