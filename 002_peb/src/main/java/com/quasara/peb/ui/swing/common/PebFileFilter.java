package com.quasara.peb.ui.swing.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Define PEB file filter.
 */
public abstract class PebFileFilter extends FileFilter
{
    /**
     * Whether the given file is accepted by this filter.
     * @param f the file to test.
     * @return true whether the given file is accepted by this filter, false otherwise.
     */
    @Override
    public abstract boolean accept(File f);

    /**
     * The description of this filter. For example: "JPG and GIF Images"
     * @return the description of this filter.
     **/
    @Override
    public abstract String getDescription();
    
    /**
     * Return the file default filter suffix.
     * @return the file default filter suffix.
     */
    public abstract String getDefaultSuffix();
    
    /**
     * Return the file suffix allowed by this filter.
     * @return the file suffix allowed by this filter.
     */
    public abstract String[] getAllowedSuffix();
}
