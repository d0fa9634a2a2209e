/*
 * Two placements for an image: inline, or below the form.
 */
package com.quasara.peb.ui.swing.popup;

public enum ImageLayoutPosition {

    INLINE, BELOW_FORM;
}
