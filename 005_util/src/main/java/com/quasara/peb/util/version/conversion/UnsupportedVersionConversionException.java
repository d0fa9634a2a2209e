/*
 * Checked exception for a project XML conversion that cannot run, thrown by the conversion service
 * when the source version is null, empty or fails its supported-version check.
 */
package com.quasara.peb.util.version.conversion;

public class UnsupportedVersionConversionException extends Exception {

    public UnsupportedVersionConversionException() {
    }

    public UnsupportedVersionConversionException(String message) {
        super(message);
    }

    public UnsupportedVersionConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedVersionConversionException(Throwable cause) {
        super(cause);
    }
}
