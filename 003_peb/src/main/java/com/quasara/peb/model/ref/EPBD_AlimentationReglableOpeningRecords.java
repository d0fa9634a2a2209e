/*
 * Builds, once at class load, a fixed catalogue of adjustable supply openings from an inline table
 * and hands out that single list to callers. The private constructor walks each row of the table
 * and copies its text columns into setters. It stores its technical columns as attribute values
 * tagged with the EPBD source, parses the two validity dates and appends the finished object. The
 * only instance lives in a static final field, so getInstance never constructs anything and every
 * caller sees the same list. Nothing reloads or refreshes the list after construction.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A singleton class that stores all alimentation reglable openings at
 * initialisation in a list.
 */
public class EPBD_AlimentationReglableOpeningRecords {
	
	/**
	 * Created eagerly during class initialization, so the table is parsed exactly once, before the
	 * first getInstance call can return, and no lazy-init check is needed.
	 */
	private static final EPBD_AlimentationReglableOpeningRecords instance = new EPBD_AlimentationReglableOpeningRecords();

	/**
	 * Filled only by the constructor, in table order; the row order below is therefore the order
	 * callers iterate.
	 */
	private List<AlimentationReglableOpeningEPBD> alimentationReglableOpeningEPBDs;

	/**
	 * Always returns the same object; the first call to this method initializes the class and so
	 * triggers the whole table build.
	 */
	public static EPBD_AlimentationReglableOpeningRecords getInstance(){
		return instance;
	}

	/**
	 * Returns the field itself rather than a copy, so any add or remove by one caller is visible
	 * to every other caller of the singleton.
	 */
	public List<AlimentationReglableOpeningEPBD> getAlimentationReglableOpeningEPBDs() {
		return alimentationReglableOpeningEPBDs;
	}

	/**
	 * Private so the static field holds the only instance; all work here runs during class
	 * initialization, and an unchecked exception thrown here would surface as an
	 * ExceptionInInitializerError for the class.
	 */
	private EPBD_AlimentationReglableOpeningRecords(){
		alimentationReglableOpeningEPBDs = new ArrayList<AlimentationReglableOpeningEPBD>();

		// Each row has eleven columns, read by index in the loop: reference name, manufacturer,
		// manufacturer identifier, OAR class, the IS_LONGUER_VARIABLE flag, the
		// OPENING_DESIGNED_10PA flag, Q1_2pa, Q1_10pa, BOUCHE_MESURE_JOUR_L0, and validity start
		// and end as dd/MM/yy text. Rows mostly come as a 2Pa/10Pa pair for one product: the 2Pa
		// row has the 10Pa flag false, a Q1_2pa number and a null Q1_10pa, and the 10Pa row is the
		// reverse; the first row, for instance, stores 45.0 in Q1_2pa and leaves Q1_10pa null.
		// Adding a column means updating the index reads below.
		Object[][] ouvertures = {{"DucoTop60 ZR (50/190mm) 2Pa", "Duco", "DucoTop60 ZR (50/190mm)", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 45.0, null, -0.040, "29/01/13", "29/01/15"},
								 {"DucoTop60 ZR (50/190mm) 10Pa", "Duco", "DucoTop60 ZR (50/190mm)", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 43.0, -0.050, "29/01/13", "29/01/15"},
								 {"DucoTop 60 ZR v2013 2Pa", "Duco", "DucoTop 60 ZR v2013", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 64.5, null, -0.020, "22/04/13", "22/04/15"},
								 {"DucoTop 60 ZR v2013 10Pa", "Duco", "DucoTop 60 ZR v2013", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 49.8, -0.020, "22/04/13", "22/04/15"},
								 {"DucoTop 60 ZR AK v2013 2Pa", "Duco", "DucoTop 60 ZR AK v2013", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 64.5, null, -0.020, "22/04/13", "22/04/15"},
								 {"DucoTop 60 ZR AK v2013 10Pa", "Duco", "DucoTop 60 ZR AK v2013", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 49.8, -0.020, "22/04/13", "22/04/15"},
								 {"AR75 Small 2Pa", "Renson", "AR75 Small", ElementAttributes.OPENING__CLASSE_OAR_P4, true, false, 56.0, null, 0.050, "30/01/12", "30/01/14"},
								 {"AR75 Small 10Pa", "Renson", "AR75 Small", ElementAttributes.OPENING__CLASSE_OAR_P4, true, true, null, 64.0, 0.050, "30/01/12", "30/01/14"},
								 {"AR75 Medium 2Pa", "Renson", "AR75 Medium", ElementAttributes.OPENING__CLASSE_OAR_P4, true, false, 72.0, null, 0.050, "30/01/12", "30/01/14"},
								 {"AR75 Medium 10Pa", "Renson", "AR75 Medium", ElementAttributes.OPENING__CLASSE_OAR_P4, true, true, null, 80.0, 0.060, "30/01/12", "30/01/14"},
								 {"AR75 Large 2Pa", "Renson", "AR75 Large", ElementAttributes.OPENING__CLASSE_OAR_P4, true, false, 82.0, null, 0.050, "30/01/12", "30/01/14"},
								 {"AR75 Large 10Pa", "Renson", "AR75 Large", ElementAttributes.OPENING__CLASSE_OAR_P4, true, true, null, 89.0, 0.050, "30/01/12", "30/01/14"},
								 {"AR75 Extralarge 2Pa", "Renson", "AR75 Extralarge", ElementAttributes.OPENING__CLASSE_OAR_P4, true, false, 105.0, null, 0.050, "30/01/12", "30/01/14"},
								 {"AR75 Extralarge 10Pa", "Renson", "AR75 Extralarge", ElementAttributes.OPENING__CLASSE_OAR_P4, true, true, null, 116.0, 0.050, "30/01/12", "30/01/14"},
								 {"AR90 2Pa", "Renson", "AR90", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 66.0, null, 0.130, "30/01/12", "30/01/14"},
								 {"AR90 10Pa", "Renson", "AR90", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 69.0, 0.110, "30/01/12", "30/01/14"},
								 {"THM90 Evo 2Pa", "Renson", "THM90 Evo", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 52.0, null, 0.050, "30/01/12", "30/01/14"},
								 {"THM90 Evo 10Pa", "Renson", "THM90 Evo", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 58.0, 0.220, "30/01/12", "30/01/14"},
								 {"Invisivent Evo 2Pa", "Renson", "Invisivent Evo", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 53.0, null, 0.100, "30/01/12", "30/01/14"},
								 {"Invisivent Evo 10Pa", "Renson", "Invisivent Evo", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 53.0, 0.110, "30/01/12", "30/01/14"},
								 {"Invisivent Evo HF 2Pa", "Renson", "Invisivent Evo HF", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 67.0, null, 0.080, "30/01/12", "30/01/14"},
								 {"Invisivent Evo HF 10Pa", "Renson", "Invisivent Evo HF", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 60.0, 0.090, "30/01/12", "30/01/14"},
								 {"Invisivent Evo AK Basic 2Pa", "Renson", "Invisivent Evo AK Basic", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 58.0, null, 0.040, "30/01/12", "30/01/14"},
								 {"Invisivent Evo AK Basic 10Pa", "Renson", "Invisivent Evo AK Basic", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 56.0, 0.010, "30/01/12", "30/01/14"},
								 {"Invisivent Evo AK High 2Pa", "Renson", "Invisivent Evo AK High", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 44.0, null, 0.060, "30/01/12", "30/01/14"},
								 {"Invisivent Evo AK High 10Pa", "Renson", "Invisivent Evo AK High", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 43.0, 0.030, "30/01/12", "30/01/14"},
								 {"Screenvent Mistral AK Small 2Pa", "Renson", "Screenvent Mistral AK Small", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 73.0, null, 0.070, "30/01/12", "30/01/14"},
								 {"Screenvent Mistral AK Small 10Pa", "Renson", "Screenvent Mistral AK Small", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 70.0, 0.070, "30/01/12", "30/01/14"},
								 {"Screenvent Mistral AK Medium 2Pa", "Renson", "Screenvent Mistral AK Medium", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 70.0, null, 0.060, "30/01/12", "30/01/14"},
								 {"Screenvent Mistral AK Medium 10Pa", "Renson", "Screenvent Mistral AK Medium", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 43.0, -0.180, "30/01/12", "30/01/14"},
								 {"Screenvent Mistral AK Large 2Pa", "Renson", "Screenvent Mistral AK Large", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 70.0, null, 0.080, "30/01/12", "30/01/14"},
								 {"Screenvent Mistral AK Large 10Pa", "Renson", "Screenvent Mistral AK Large", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 69.0, 0.090, "30/01/12", "30/01/14"},
								 {"Tunal 45 ep- 2Pa", "Tunal", "Tunal 45 ep-", ElementAttributes.OPENING__CLASSE_OAR_P0, true, false, 44.0, null, 0.030, "05/11/12", "05/11/14"},
								 {"Tunal 45 ep- 10Pa", "Tunal", "Tunal 45 ep-", ElementAttributes.OPENING__CLASSE_OAR_P0, true, true, null, 101.0, 0.030, "05/11/12", "05/11/14"},
								 {"Tunal 65 ep-FL 2Pa", "Tunal", "Tunal 65 ep-FL", ElementAttributes.OPENING__CLASSE_OAR_P0, true, false, 50.0, null, 0.030, "05/11/12", "05/11/14"},
								 {"Tunal 65 ep-FL 10Pa", "Tunal", "Tunal 65 ep-FL", ElementAttributes.OPENING__CLASSE_OAR_P0, true, true, null, 114.0, 0.030, "05/11/12", "05/11/14"},
								 {"Tunal 65 ep-HD 2Pa", "Tunal", "Tunal 65 ep-HD", ElementAttributes.OPENING__CLASSE_OAR_P0, true, false, 65.0, null, 0.040, "05/11/12", "05/11/14"},
								 {"Tunal 65 ep-HD 10Pa", "Tunal", "Tunal 65 ep-HD", ElementAttributes.OPENING__CLASSE_OAR_P0, true, true, null, 147.0, 0.040, "05/11/12", "05/11/14"},
								 {"Tunal 75 ep-L 2Pa", "Tunal", "Tunal 75 ep-L", ElementAttributes.OPENING__CLASSE_OAR_P0, true, false, 76.0, null, 0.020, "05/11/12", "05/11/14"},
								 {"Tunal 75 ep-L 10Pa", "Tunal", "Tunal 75 ep-L", ElementAttributes.OPENING__CLASSE_OAR_P0, true, true, null, 173.0, 0.030, "05/11/12", "05/11/14"},
								 {"Tunal 75 ep-S 2Pa", "Tunal", "Tunal 75 ep-S", ElementAttributes.OPENING__CLASSE_OAR_P0, true, false, 50.0, null, 0.020, "05/11/12", "05/11/14"},
								 {"Tunal 75 ep-S 10Pa", "Tunal", "Tunal 75 ep-S", ElementAttributes.OPENING__CLASSE_OAR_P0, true, true, null, 115.0, 0.030, "05/11/12", "05/11/14"},
								 {"Tunal 75 ep-XL 2Pa", "Tunal", "Tunal 75 ep-XL", ElementAttributes.OPENING__CLASSE_OAR_P0, true, false, 105.0, null, 0.060, "05/11/12", "05/11/14"},
								 {"Tunal 75 ep-XL 10Pa", "Tunal", "Tunal 75 ep-XL", ElementAttributes.OPENING__CLASSE_OAR_P0, true, true, null, 238.0, 0.060, "05/11/12", "05/11/14"},
								 {"Tunal 75 ep-ZR 2Pa", "Tunal", "Tunal 75 ep-ZR", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 70.0, null, 0.020, "05/11/12", "05/11/14"},
								 {"Tunal 75 ep-ZR 10Pa", "Tunal", "Tunal 75 ep-ZR", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 59.0, -0.070, "05/11/12", "05/11/14"},
								 {"Tunal 80 ep- 2Pa", "Tunal", "Tunal 80 ep-", ElementAttributes.OPENING__CLASSE_OAR_P0, true, false, 75.0, null, 0.020, "05/11/12", "05/11/14"},
								 {"Tunal 80 ep- 10Pa", "Tunal", "Tunal 80 ep-", ElementAttributes.OPENING__CLASSE_OAR_P0, true, true, null, 167.0, 0.010, "05/11/12", "05/11/14"},
								 {"Tunal 80 ep-ZR 2Pa", "Tunal", "Tunal 80 ep-ZR", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 53.0, null, 0.020, "05/11/12", "05/11/14"},
								 {"Tunal 80 ep-ZR 10Pa", "Tunal", "Tunal 80 ep-ZR", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 67.0, 0.070, "05/11/12", "05/11/14"},
								 {"Tunal Top ep-ZR 2Pa", "Tunal", "Tunal Top ep-ZR", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 59.0, null, 0.040, "05/11/12", "05/11/14"},
								 {"Tunal Top ep-ZR 10Pa", "Tunal", "Tunal Top ep-ZR", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 77.0, 0.070, "05/11/12", "05/11/14"},
								 {"Rolvent Volet ST-1001 2Pa", "Wilms", "Rolvent Volet ST-1001", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 51.0, null, 0.030, "08/04/13", "08/04/15"},
								 {"Rolvent Volet ST-1001 10Pa", "Wilms", "Rolvent Volet ST-1001", ElementAttributes.OPENING__CLASSE_OAR_P3, true, true, null, 66.0, 0.060, "08/04/13", "08/04/15"},
								 {"Rolvent Screen ST-1001 2Pa", "Wilms", "Rolvent Screen ST-1001", ElementAttributes.OPENING__CLASSE_OAR_P3, true, false, 59.0, null, 0.050, "08/04/13", "08/04/15"}
								};

		// One object per row; nothing deduplicates rows, so two rows with the same reference name
		// would both be added.
		for (Object[] ouverture : ouvertures) {
			AlimentationReglableOpeningEPBD alimentationReglableOpeningEPBD = new AlimentationReglableOpeningEPBD();
			// Columns 0 to 2 are cast to String; a row holding another type there would throw
			// ClassCastException inside the constructor, while a null passes the cast.
			alimentationReglableOpeningEPBD.setReferenceName((String)ouverture[0]);alimentationReglableOpeningEPBD.setManufacturer((String)ouverture[1]);alimentationReglableOpeningEPBD.setManufacturerIdentifier((String)ouverture[2]);
			// Columns 3 and 4 are passed as raw Objects without a cast or check; every attribute
			// set here carries Source.EPBD.
			alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.OPENING__CLASSE_OAR, ouverture[3], Source.EPBD);alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE, ouverture[4], Source.EPBD);
			// Column 6 is null on 10Pa rows and is passed through as null, not replaced by zero.
			alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.OPENING_DESIGNED_10PA, ouverture[5], Source.EPBD);alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.Q1_2pa, ouverture[6], Source.EPBD);
			// Likewise column 7 is null on 2Pa rows; column 8 may be negative, as in the first
			// row's -0.040, and is stored as given.
			alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.Q1_10pa, ouverture[7], Source.EPBD);alimentationReglableOpeningEPBD.setAttributeValue(ElementAttributes.BOUCHE_MESURE_JOUR_L0, ouverture[8], Source.EPBD);
			
			// Both dates share one try block: if the start date fails to parse, the end date is
			// not set either, whereas a bad end date leaves the start date already set.
			try {
				// A two-digit yy year is resolved by SimpleDateFormat into a century window placed
				// around the time of parsing, and its default lenient mode rolls out-of-range days
				// or months into the next field instead of failing.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
				alimentationReglableOpeningEPBD.setValidityStartDateEPBD(dateFormat.parse((String)ouverture[9]));
				alimentationReglableOpeningEPBD.setValidityEndDateEPBD(dateFormat.parse((String)ouverture[10]));
			} catch (ParseException e) {
				// The failure is only printed; the row is still added below with whichever dates
				// were set.
				e.printStackTrace();
			}
			
			// Runs whether or not date parsing succeeded, so once the constructor completes the
			// list has one entry per table row.
			alimentationReglableOpeningEPBDs.add(alimentationReglableOpeningEPBD);
		}		
	}

}
