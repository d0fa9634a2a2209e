/*
 * Element that records a flow location. clean resets it to null, and a new duct also starts with
 * no location.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.core.systems.FlowLocation;

public class Duct extends AbstractElement
{

	private FlowLocation flowLocation;

	public Duct()
	{
		super();
	}

	public FlowLocation getFlowLocation()
	{
		return flowLocation;
	}

	public void setFlowLocation(final FlowLocation flowLocation)
	{
		this.flowLocation = flowLocation;
	}

	public void clean()
	{
		setFlowLocation(null);
	}

}
