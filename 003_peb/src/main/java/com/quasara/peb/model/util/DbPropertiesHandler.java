/*
 * Exposes the database driver, URLs and credentials held by DbPropertiesService as instance
 * getters, each asking the service singleton again on every call, so nothing is cached here.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.services.DbPropertiesService;

public class DbPropertiesHandler {
	public String getDriverClassName(){
		return DbPropertiesService.getInstance().getDriverClassName();
	}
	
	public String getUrl(){
		return DbPropertiesService.getInstance().getUrl();
	}
	
	public String getProjectUrl(){
		return DbPropertiesService.getInstance().getProjectUrl();
	}
	
	public String getUsername(){
		return DbPropertiesService.getInstance().getUsername();
	}
	
	public String getPassword(){
		return DbPropertiesService.getInstance().getPassword();
	}
}
