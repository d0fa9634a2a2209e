/*
 * Shutter data access contract adding lookup of dependent windows and propagation of shutter
 * changes to them.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;

import java.util.List;

public interface ShutterDAO extends DAO<Shutter, Long>{

	List<Window> getWindows(Shutter shutter);
	
	void updateDependantObject(Shutter shutter);
}
