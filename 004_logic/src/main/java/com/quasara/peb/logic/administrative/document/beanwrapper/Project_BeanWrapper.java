/*
 * Wraps Subdivision_Project data in bean wrappers, either with the model's no-argument constructor
 * or with the building passed in; the wrapper itself holds no state.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Project;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;

public class Project_BeanWrapper 
{
	public Project_BeanWrapper()
	{}
	
	public ExtendedBeanWrapperImpl getAllBuildingsBeanWrapper()
	{
		Subdivision_Project subdivision_project = new Subdivision_Project();
				
		return new ExtendedBeanWrapperImpl(subdivision_project);
	}
	
	/**
	 * The argument is passed through untyped; the model constructor decides what it accepts.
	 */
	public ExtendedBeanWrapperImpl getOneBuildingsBeanWrapper(Object building)
	{
		Subdivision_Project subdivision_project = new Subdivision_Project(building);
				
		return new ExtendedBeanWrapperImpl(subdivision_project);
	}
}
