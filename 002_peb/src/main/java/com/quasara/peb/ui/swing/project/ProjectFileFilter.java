/*
 * File chooser filter that lists directories and files whose names end in .peb, and reports that
 * suffix as both the default and the only allowed one.
 */
package com.quasara.peb.ui.swing.project;

import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.util.Messages;

import java.io.File;

public class ProjectFileFilter extends PebFileFilter {

    protected final String suffix = ".peb";

    /** Accept all directories and all PEB files. */
    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        // The variable holds the whole lowercased name, not just the extension, so "Plan.PEB"
        // passes as well as "plan.peb".
        String extension = f.getName().toLowerCase();
        return extension.endsWith(suffix);
    }

    /** The description of this filter. */
    @Override
    public String getDescription() {
        return Messages.getString("ProjectFileFilter.FilterDesc") + " (" + suffix + ")";
    }

    @Override
    public String getDefaultSuffix() {
        return suffix;
    }

    @Override
    public String[] getAllowedSuffix() {
        return new String[]{suffix};
    }
}
