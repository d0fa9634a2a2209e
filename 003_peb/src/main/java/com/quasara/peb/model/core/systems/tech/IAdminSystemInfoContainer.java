/*
 * Contract for objects holding an AdminSystemInfo that can be read and replaced.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.core.AdminSystemInfo;

public interface IAdminSystemInfoContainer {
	AdminSystemInfo getAdminSystemInfo();
	
	void setAdminSystemInfo(AdminSystemInfo adminSystemInfo);
}
