/*
 * Model element that records the functional part holding it; the location starts out null and
 * changes only through the setter.
 */
package com.quasara.peb.model.core;

public class CombilusHeatExchanger extends AbstractElement
{

	private FunctionalPart functionalPartLocation;

	public CombilusHeatExchanger()
	{
		super();
	}

	public FunctionalPart getFunctionalPartLocation()
	{
		return functionalPartLocation;
	}

	public void setFunctionalPartLocation(FunctionalPart functionalPartLocation)
	{
		this.functionalPartLocation = functionalPartLocation;
	}

}
