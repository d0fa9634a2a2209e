/*
 * Holds the raw cell values of one heat-exchanger row as read by the importer, which assigns the
 * package-private fields directly. The identifier, product ids and validity dates it also carries
 * are inherited from AbstractEPBDRecord. The reference-records builder later copies these fields
 * into a HeatExchangerEPBD, and toString feeds the validator's debug messages.
 */
package com.quasara.peb.epbd.heat_exchanger;

import com.quasara.peb.epbd.AbstractEPBDRecord;
import com.quasara.peb.model.versionning.VersionDependantValues;

class HeatExchanger_Record extends AbstractEPBDRecord  {

	@SuppressWarnings("unused")
	String brand;
	
	@SuppressWarnings("unused")
	Boolean regulationType;

	/**
	 * Flow and efficiency share a number: flowN and efficiencyN come from adjacent columns and
	 * become the matching V_EPBD_VALUE_N and N_TEST_EPBD_VALUE_N attributes.
	 */
	@SuppressWarnings("unused")
	Double flow1;
	
	@SuppressWarnings("unused")
	Double efficiency1;

	@SuppressWarnings("unused")
	Double flow2;
	
	@SuppressWarnings("unused")
	Double efficiency2;
	
	@SuppressWarnings("unused")
	Double flow3;
	
	@SuppressWarnings("unused")
	Double efficiency3;
	
	@SuppressWarnings("unused")
	Double flow4;
	
	@SuppressWarnings("unused")
	Double efficiency4;
	
	@SuppressWarnings("unused")
	String category;

	/**
	 * Raw French bypass label; only "incomplet", "aucun" and "complet" are turned into a bypass
	 * attribute.
	 */
	@SuppressWarnings("unused")
	String bypassFR;


	@Override public String toString() {
		// Both branches print the same fields except bypassFR, which appears only when
		// VersionDependantValues reports MC 2019 or later.
		if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
			return
					"HeatExchanger_Record{" +
					"brand='" + brand + '\'' +"" +
					", identifier="	+ identifier +
					", productId_fr='" + productId_fr + '\'' +
					", productId_nl='" + productId_nl + '\'' +
					", regulationType=" + regulationType +
					", flow1=" + flow1 + ", efficiency1=" + efficiency1 +
					", flow2=" + flow2 + ", efficiency2=" + efficiency2 +
					", flow3=" + flow3 + ", efficiency3=" + efficiency3 +
					", flow4=" + flow4 + ", efficiency4=" + efficiency4 +
					", category='" + category + '\'' +
					", bypassFR" + bypassFR +
					", validityDateStart=" + validityDateStart +
					", validityDateEnd=" + validityDateEnd +
					'}';
		} else {
			// Version of the toString for the EPBD version below MC 2019
			return
					"HeatExchanger_Record{" +
							"brand='" + brand + '\'' +"" +
							", identifier="	+ identifier +
							", productId_fr='" + productId_fr + '\'' +
							", productId_nl='" + productId_nl + '\'' +
							", regulationType=" + regulationType +
							", flow1=" + flow1 + ", efficiency1=" + efficiency1 +
							", flow2=" + flow2 + ", efficiency2=" + efficiency2 +
							", flow3=" + flow3 + ", efficiency3=" + efficiency3 +
							", flow4=" + flow4 + ", efficiency4=" + efficiency4 +
							", category='" + category + '\'' +
							", validityDateStart=" + validityDateStart +
							", validityDateEnd=" + validityDateEnd +
							'}';
		}
	}
}
