/*
 * A Ventilator variant that can link a HeatExchangerEPBD and carries an EPBD version date. It maps
 * only VENTILATOR_MAX_POWER and VENTILATOR_CLASSIFICATION. The heat exchanger link and
 * hasHeatExchanger both depend on the isHeatExchangerVentilatorLinkable version switch. Its size
 * limits match Ventilator's, but its name limit is validated automatically.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Date;

public class VentilatorEPBD extends Ventilator implements IEPBDElement {

	private HeatExchangerEPBD heatExchangerEPBD;
	private Date epbdVersionSource;

	@Override
	public void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.VENTILATOR_MAX_POWER);
		converter.mapFieldAttributte(ElementAttributes.VENTILATOR_CLASSIFICATION);
	}

	public HeatExchangerEPBD getHeatExchangerEPBD() {
		if (!VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()) {
			// When the version forbids the link, reading it also erases the stored exchanger, so
			// switching the version back later does not restore it.
			heatExchangerEPBD = null;
		}

		return heatExchangerEPBD;
	}

	public Boolean hasHeatExchanger() {
		if (!VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()) {
			return false;
		}

		// Depends only on the classification being DOUBLE_FLUX_WITH_RC, not on whether an
		// exchanger object is linked.
		return getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION) == ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC;
	}

	public void setHeatExchangerEPBD(HeatExchangerEPBD heatExchangerEPBD) {
		// Linking a heat exchanger marks the ventilation system as having at least one ventilator for voluntary ventilation
		if (heatExchangerEPBD != null && getVentilationSystemReference() != null) {
			getVentilationSystemReference().setAttributeValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, true);
		}
		// The link is stored even when the version forbids it; getHeatExchangerEPBD discards it on
		// the next read. Setting null does not reset the attribute set above.
		this.heatExchangerEPBD = heatExchangerEPBD;
	}

	// <editor-fold desc="Region LocalizedField">
	@Size(region = Region.VL, fieldName = "name", max = 128, reason = "EPBS/EPBA VentilatorenGedetailleerd > ventilator.Naam")
	@Override
	public String getName() {
		return super.getName();
	}

	@Size(region = Region.VL, fieldName = "manufacturer", max = 256, reason = "EPBS/EPBA VentilatorenGedetailleerd > ventilator.merktoestel")
	@Override
	public String getManufacturer() {
		return super.getManufacturer();
	}

	@Size(region = Region.VL, fieldName = "manufacturerIdentifier", max = 256, reason = "EPBS/EPBA VentilatorenGedetailleerd > ventilator.productidtoestel")
	@Override
	public String getManufacturerIdentifier() {
		return super.getManufacturerIdentifier();
	}
	// </editor-fold>

	// <editor-fold desc="Region EPBD">

	@Override
	public Date getEpbdVersionSource() {
		return epbdVersionSource;
	}

	@Override
	public void setEpbdVersionSource(Date epbdVersionSource) {
		this.epbdVersionSource = epbdVersionSource;
	}
	// </editor-fold>
}
