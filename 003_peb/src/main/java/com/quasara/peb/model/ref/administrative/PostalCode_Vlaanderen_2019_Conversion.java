/*
 * Holds a fixed table of fifteen rows, each made of five strings, that ties a postal code and a
 * local name-and-code pair to the group name-and-code pair it falls under. The constructor fills
 * the inherited records array. The static instance, built eagerly when the class loads, is the
 * table that getInstance hands out.
 */
package com.quasara.peb.model.ref.administrative;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PostalCode_Vlaanderen_2019_Conversion extends AbstractPostalCodeRefData implements IPostalCodeRef {

	@SuppressWarnings("unused")
	private static final Logger log = LogManager.getLogger(PostalCode_Vlaanderen_2019_Conversion.class);
	/**
	 * Created at class load, so getInstance never returns null. The public constructor still lets
	 * callers build separate copies holding an identical table.
	 */
	private static PostalCode_Vlaanderen_2019_Conversion instance = new PostalCode_Vlaanderen_2019_Conversion();

	public PostalCode_Vlaanderen_2019_Conversion() {
		// Column order is postal code, group name, group code, local name, local code. For
		// example, postal code 9910 places Knesselare 44029 under Aalter 44084, and several rows
		// share one group.
		records = new Object[][] { /** 2019 **/
				{ "9880", "Aalter", "44084", "Aalter", "44001" },
				{ "9910", "Aalter", "44084", "Knesselare", "44029" },
				{ "9930", "Lievegem", "44085", "Zomergem", "44080" },
				{ "9920", "Lievegem", "44085", "Lovendegem", "44036" },
				{ "9950", "Lievegem", "44085", "Waarschoot", "44072" },
				{ "9800", "Deinze", "44083", "Deinze", "44011" },
				{ "9850", "Deinze", "44083", "Nevele", "44049" },
				{ "9770", "Kruisem", "45068", "Kruishoutem", "45017" },
				{ "9750", "Kruisem", "45068", "Zingem", "45057" },
				{ "3670", "Oudsbergen", "72042", "Meeuwen-Gruitrode", "72040" },
				{ "3660", "Oudsbergen", "72042", "Opglabbeek", "71047" },
				{ "3910", "Pelt", "72043", "Neerpelt", "72025" },
				{ "3900", "Pelt", "72043", "Overpelt", "72029" },
				{ "2870", "Puurs–Sint-Amands", "12041", "Puurs", "12030" },
				{ "2890", "Puurs–Sint-Amands", "12041", "Sint-Amands", "12034" },
		};
	}

	/**
	 * Returns the single preloaded instance instead of building a new table on each call.
	 */
	public static PostalCode_Vlaanderen_2019_Conversion getInstance() {
		return instance;
	}
}
