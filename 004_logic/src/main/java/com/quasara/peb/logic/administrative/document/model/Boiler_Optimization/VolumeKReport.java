/*
 * Keeps a snapshot of one VolumeK: its name and five calculation results (K level, lost surface,
 * level value, RU level value, density), all read through Utils in the constructor. The getters
 * return these stored strings, so a result recalculated after construction is not reflected until
 * a new report is built.
 */
package com.quasara.peb.logic.administrative.document.model.Boiler_Optimization;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.result.Calculation;

public class VolumeKReport
{
	private VolumeK volumeK = null;
	private String name;
	private String calculationLevelKValue = null;
	private String calculationLevelSurfaceLostValue = null;
	private String calculationLevelValue = null;
	private String calculationLevelValueRU = null;
	private String calculationDensity = null;

	public VolumeKReport(VolumeK volumeK)
	{
		this.volumeK = volumeK;
		// A null volumeK fails here with NullPointerException before any result is read.
		this.name = volumeK.getName();
		// Each result string may be null, which is why isCalculationLevelValueNotNull exists.
		this.calculationLevelKValue = Utils.getCalculationResult(volumeK, Calculation.LEVEL_K);
		this.calculationLevelSurfaceLostValue = Utils.getCalculationResult(volumeK, Calculation.LEVEL_SURFACE_LOST);
		this.calculationLevelValue = Utils.getCalculationResult(volumeK, Calculation.LEVEL_VALUE);
		this.calculationLevelValueRU = Utils.getCalculationResult(volumeK, Calculation.LEVEL_VALUER_U);
		this.calculationDensity = Utils.getCalculationResult(volumeK, Calculation.DENSITY);
	}

	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Tests only the stored LEVEL_VALUE result; the other four results may still be null.
	 */
	public boolean isCalculationLevelValueNotNull()
	{
		return this.calculationLevelValue != null;
	}

	/**
	 * @return volumeK
	 */
	public VolumeK getVolumeK()
	{
		return volumeK;
	}

	/**
	 * @return calculationLevelKValue
	 */
	public String getCalculationLevelKValue()
	{
		return calculationLevelKValue;
	}

	/**
	 * @return calculationLevelSurfaceLostValue
	 */
	public String getCalculationLevelSurfaceLostValue()
	{
		return calculationLevelSurfaceLostValue;
	}

	/**
	 * @return calculationLevelValue
	 */
	public String getCalculationLevelValue()
	{
		return calculationLevelValue;
	}

	/**
	 * @return calculationLevelValueRU
	 */
	public String getCalculationLevelValueRU()
	{
		return calculationLevelValueRU;
	}

	/**
	 * @return calculationDensity
	 */
	public String getCalculationDensity()
	{
		return calculationDensity;
	}
}
