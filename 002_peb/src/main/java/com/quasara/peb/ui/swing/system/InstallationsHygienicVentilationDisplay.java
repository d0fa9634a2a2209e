/*
 * Lets a display be told which space ventilation to select.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.SpaceVentilation;

public interface InstallationsHygienicVentilationDisplay {
	public void selectSpaceVentilation(SpaceVentilation sv);
}
