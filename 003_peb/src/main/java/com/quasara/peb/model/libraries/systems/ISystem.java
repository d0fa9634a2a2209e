package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.core.IElement;

/**
 * This interface is used to display a common list (all elements having this interface) of elements usually referred as <em>Library</em>.
 */
public interface ISystem extends IElement, IMultiSplit {
	
	/** @return The manufacturer of this system */
	public String getManufacturer();
	
	/**
	 * HeatExchanger caps the manufacturer and the identifier at 256 characters in region VL.
	 */
	public void setManufacturer(String manufacturer);
	
	/** @return The manufacturer identifier of this system */
	public String getManufacturerIdentifier();
	
	public void setManufacturerIdentifier(String manufacturerId);

}
