/*
 * Builds AlimentationReglableOpeningEPBD library elements from the EPBD spreadsheet and keeps them
 * in a singleton. Building the singleton calls createList, which runs constructList. constructList
 * fetches rows through AlimentationReglableOpening_ExcelImporter and turns each row into at most
 * two elements, one for the 2 Pa data and one for the 10 Pa data. It skips a pressure whose q1
 * value is missing. When no EPBD file is present, the list is empty.
 */
package com.quasara.peb.epbd.alimentation_reglable_opening;

import com.quasara.peb.epbd.AbstractEPBDReferenceRecords;
import com.quasara.peb.epbd.ExcelImporter;
import com.quasara.peb.epbd.IEPBDRecord;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.util.StringTools;
import com.quasara.peb.util.measurement.Chrono;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AlimentationReglableOpening_EPBDReferenceRecords extends AbstractEPBDReferenceRecords<AlimentationReglableOpeningEPBD> {

	/**
	 * Created during class initialization, so the spreadsheet is read the first time this class is
	 * touched.
	 */
	private static AlimentationReglableOpening_EPBDReferenceRecords instance = new AlimentationReglableOpening_EPBDReferenceRecords();

	public static AlimentationReglableOpening_EPBDReferenceRecords getInstance() {
		return instance;
	}

	private static final Logger log = LogManager.getLogger(AlimentationReglableOpening_EPBDReferenceRecords.class);

	/**
	 * Filled once, when the singleton is built. Passing false keeps rows whose validity has
	 * already ended. All callers share this same list object.
	 */
	private final List<AlimentationReglableOpeningEPBD> alimentationReglableOpenings = createList(false);

	public List<AlimentationReglableOpeningEPBD> getAlimentationReglableOpenings() {
		return alimentationReglableOpenings;
	}

	/**
	 * Rebuilds the list from the spreadsheet on each call. Because it bypasses createList, it
	 * leaves the version source unset.
	 */
	public List<AlimentationReglableOpeningEPBD> getAlimentationReglableOpeningsForTest(){
		return constructList(false);
	}

	@Override
	protected List<AlimentationReglableOpeningEPBD> constructList(boolean checkValidRecord) {
		// Without an EPBD file there is nothing to read, so an empty list is returned and no
		// timing is logged.
		if(!DatabaseServices.getInstance().getEpbdVersion().isEPBDFilePresent()){
			return new ArrayList<>();
		}

		Chrono chrono = Chrono.at(AlimentationReglableOpening_EPBDReferenceRecords.class).measure("Loading EPBD from excel").start();

		List<IEPBDRecord> records = getRecords(new AlimentationReglableOpening_TabDefinition());
		chrono.slice("after get Records Alimentation Openings");
		List<AlimentationReglableOpeningEPBD> alimentationReglableOpeningEPBDs = new ArrayList<>();

		for(IEPBDRecord record : records) {
			if(checkValidRecord)
				if(!isValidRecord(record)){
					continue;
				}
			// The cast holds because getImporter supplies the importer that builds only
			// AlimentationReglableOpening_Record rows. Example: a row with both q1 values yields
			// two elements with the same id, named "X 2Pa" and "X 10Pa"; a row with only q1_10pa
			// yields one.
			AlimentationReglableOpeningEPBD opening2PA = getElementFromRecord((AlimentationReglableOpening_Record) record, PressureValue.PRESSURE_VALUE_2PA);
			AlimentationReglableOpeningEPBD opening10Pa = getElementFromRecord((AlimentationReglableOpening_Record) record, PressureValue.PRESSURE_VALUE_10PA);
			if(opening2PA!=null) {
				alimentationReglableOpeningEPBDs.add(opening2PA);
			}
			if(opening10Pa!=null) {
				alimentationReglableOpeningEPBDs.add(opening10Pa);
			}
		}

		chrono.stop("All operation completed").report().summarizeToLog();

		return alimentationReglableOpeningEPBDs;
	}

	/**
	 * Selects which half of a row becomes an element; the description is appended to the product
	 * id to form the element's names.
	 */
	private enum PressureValue{
		PRESSURE_VALUE_2PA("2Pa"),
		PRESSURE_VALUE_10PA("10Pa"),
		;

		private final String description;

		PressureValue(String description) {
			this.description = description;
		}
	}


	/**
	 * Returns null when the chosen pressure has no q1 value; the common attributes have already
	 * been set on that discarded element by then.
	 */
	private static AlimentationReglableOpeningEPBD getElementFromRecord(AlimentationReglableOpening_Record record, PressureValue pressureValue) {
		AlimentationReglableOpeningEPBD alimentationReglableOpeningEPBD = new AlimentationReglableOpeningEPBD();
		alimentationReglableOpeningEPBD.setId(record.identifier);
		alimentationReglableOpeningEPBD.setReferenceName(record.productId_fr + " " + pressureValue.description);
		alimentationReglableOpeningEPBD.setReferenceName_fr(record.productId_fr + " " + pressureValue.description);
		alimentationReglableOpeningEPBD.setReferenceName_nl(record.productId_fr + " " + pressureValue.description);
		alimentationReglableOpeningEPBD.setManufacturerIdentifier(record.productId_fr);
		alimentationReglableOpeningEPBD.setManufacturer(record.brand);
		// Throws IllegalArgumentException for an unknown regulation text. It is not caught here,
		// so it aborts the whole list build.
		alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.OPENING__CLASSE_OAR, classOARStringToAttribute(record.autoregulationType), Source.EPBD);
		alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE, true, Source.EPBD);

		// OPENING_DESIGNED_10PA tells apart the two elements built from one row; each element gets
		// its own q1 and its own L0 value.
		switch (pressureValue){
			case PRESSURE_VALUE_2PA:
				if (record.q1_2pa == null) {
					return null;
				}
				alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.OPENING_DESIGNED_10PA, false, Source.EPBD);
				alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.Q1_2pa, record.q1_2pa, Source.EPBD);
				alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.BOUCHE_MESURE_JOUR_L0, record.l0_2pa, Source.EPBD);
				break;
			case PRESSURE_VALUE_10PA:
				if (record.q1_10pa == null) {
					return null;
				}
				alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.OPENING_DESIGNED_10PA, true, Source.EPBD);
				alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.Q1_10pa, record.q1_10pa, Source.EPBD);
				alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.BOUCHE_MESURE_JOUR_L0, record.l0_10pa, Source.EPBD);
				break;
		}

		alimentationReglableOpeningEPBD.setValidityStartDateEPBD(record.validityDateStart);
		alimentationReglableOpeningEPBD.setValidityEndDateEPBD(record.validityDateEnd);

		return alimentationReglableOpeningEPBD;
	}

	/**
	 * The text passes through StringTools.simplify and is then trimmed before matching, so the
	 * case labels compare against that form. Three spellings map to P0, and P1 to P4 each map one
	 * to one.
	 */
	private static ElementAttributes classOARStringToAttribute(String autoRegulationType) {
		autoRegulationType = StringTools.simplify(autoRegulationType);
		switch (autoRegulationType.trim()) {
			case "indetermine":
			case "sans_regulatisation":
			case "P0":
				return ElementAttributes.OPENING__CLASSE_OAR_P0;
			case "P1":
				return ElementAttributes.OPENING__CLASSE_OAR_P1;
			case "P2":
				return ElementAttributes.OPENING__CLASSE_OAR_P2;
			case "P3":
				return ElementAttributes.OPENING__CLASSE_OAR_P3;
			case "P4":
				return ElementAttributes.OPENING__CLASSE_OAR_P4;
			default:
				throw new IllegalArgumentException("unknown regulation type " + autoRegulationType);
		}
	}

	@Override
	public ExcelImporter getImporter() {
		return new AlimentationReglableOpening_ExcelImporter();
	}
}
