/*
 * Builds the reference list of heat exchangers from the EPBD workbook and keeps it in one shared
 * instance. constructList fetches the parsed rows for the heat-exchanger tab. It copies each row's
 * identifier, names, regulation flag, four test efficiency/flow pairs, bypass type and validity
 * dates into a HeatExchangerEPBD, tagged with Source.EPBD, and returns the new list. The cached
 * list is set up when the instance is created, while the test accessor rebuilds a list on every
 * call. getImporter supplies the Excel importer for this tab.
 */
package com.quasara.peb.epbd.heat_exchanger;

import com.quasara.peb.epbd.AbstractEPBDReferenceRecords;
import com.quasara.peb.epbd.ExcelImporter;
import com.quasara.peb.epbd.IEPBDRecord;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.util.measurement.Chrono;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HeatExchanger_EPBDReferenceRecords extends AbstractEPBDReferenceRecords<HeatExchangerEPBD> {

	/**
	 * Created eagerly during class initialisation, so the field initialiser for the list below
	 * runs at that moment.
	 */
	private static HeatExchanger_EPBDReferenceRecords instance = new HeatExchanger_EPBDReferenceRecords();

	public static HeatExchanger_EPBDReferenceRecords getInstance() {
		return instance;
	}

	private static final Logger log = LogManager.getLogger(HeatExchanger_EPBDReferenceRecords.class);

	/**
	 * Filled through the inherited createList with record checking turned off, and the same list
	 * object is handed to every caller of getHeatExchangers.
	 */
	private final List<HeatExchangerEPBD> heatExchangers = createList(false);

	public List<HeatExchangerEPBD> getHeatExchangers() {
		return heatExchangers;
	}

	/**
	 * Calls constructList directly, so each call reads the rows again and returns a new list,
	 * separate from the cached one.
	 */
	public List<HeatExchangerEPBD> getHeatExchangersForTest() {
		return constructList(false);
	}

	@Override
	protected List<HeatExchangerEPBD> constructList(boolean checkValidRecord) {

		// Without an EPBD file an empty, modifiable list is returned and no timing is started.
		if (!DatabaseServices.getInstance().getEpbdVersion().isEPBDFilePresent())
			return new ArrayList<HeatExchangerEPBD>();

		Chrono chrono = Chrono.at(HeatExchanger_EPBDReferenceRecords.class).measure("Loading EPBD from excel").start();

		List<IEPBDRecord> records = getRecords(new HeatExchanger_TabDefinition());
		chrono.slice("after get Records HeatExchanger");

		List<HeatExchangerEPBD> heatExchangerEPBDs = new ArrayList<HeatExchangerEPBD>();
		for (IEPBDRecord iepbdRecord : records) {
			// Rows failing isValidRecord are dropped only when checkValidRecord is true; with
			// false, every row returned by getRecords is converted.
			if (checkValidRecord && !isValidRecord(iepbdRecord)) {
				continue;
			}

			// The cast expects getRecords to yield HeatExchanger_Record objects for this tab
			// definition; any other record type throws ClassCastException here.
			HeatExchanger_Record record = (HeatExchanger_Record) iepbdRecord;
			HeatExchangerEPBD heatExchangerEPBD = new HeatExchangerEPBD();
			heatExchangerEPBD.setId(record.identifier);
			heatExchangerEPBD.setAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, false, Source.EPBD);
			heatExchangerEPBD.setManufacturer(record.brand);
			// The French product id serves as manufacturer identifier, default reference name and
			// French reference name; only the Dutch name comes from productId_nl.
			heatExchangerEPBD.setManufacturerIdentifier(record.productId_fr);
			heatExchangerEPBD.setReferenceName(record.productId_fr);
			heatExchangerEPBD.setReferenceName_fr(record.productId_fr);
			heatExchangerEPBD.setReferenceName_nl(record.productId_nl);
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, record.regulationType, Source.EPBD);

			// Each numbered efficiency is stored beside the flow of the same number, so pair 1
			// comes from sheet columns 12 and 13.
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_1, record.efficiency1, Source.EPBD);
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_1, record.flow1,Source.EPBD);
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_2, record.efficiency2, Source.EPBD);
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_2, record.flow2, Source.EPBD);
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_3, record.efficiency3, Source.EPBD);
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_3, record.flow3, Source.EPBD);
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_4, record.efficiency4, Source.EPBD);
			heatExchangerEPBD.setAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_4, record.flow4, Source.EPBD);
			
			setVentilatorByPass(heatExchangerEPBD, record);
			
			heatExchangerEPBD.setValidityStartDateEPBD(record.validityDateStart);
			heatExchangerEPBD.setValidityEndDateEPBD(record.validityDateEnd);  

			heatExchangerEPBDs.add(heatExchangerEPBD);
		}
		chrono.stop("All operation completed").report().summarizeToLog();
		return heatExchangerEPBDs;
	}

	/**
	 * Permits to set the heat exchanger by pass type
	 *
	 * @param elementReference - The heat exchanger EPBD
	 * @param recordEpbd - The record from EPBD
	 */
	private static void setVentilatorByPass(HeatExchangerEPBD elementReference, HeatExchanger_Record recordEpbd) {
		// The match is exact and case sensitive: "complet" sets BYPASS_COMPLET, while "Complet", a
		// padded value, any other text or null leaves VENTILATOR_BYPASS unset.
		if (recordEpbd.bypassFR == null)
			return;
		switch (recordEpbd.bypassFR) {
		case "incomplet":
			elementReference.setAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS,
					ElementAttributesExtend.BYPASS_INCOMPLET, Source.EPBD);
			break;
		case "aucun":
			elementReference.setAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS,
					ElementAttributesExtend.BYPASS_NONE, Source.EPBD);
			break;
		case "complet":
			elementReference.setAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS,
					ElementAttributesExtend.BYPASS_COMPLET, Source.EPBD);
			break;
		}
	}

	@Override
	public ExcelImporter getImporter() {
		// Returns a new importer on each call.
		return new HeatExchanger_ExcelImporter();
	}
}
