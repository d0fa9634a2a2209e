/*
 * Holds a fixed table of twenty-eight rows in the same five-string layout, listing each local name
 * and code under a shared group name and code. The constructor stores the rows in the inherited
 * records array. An eagerly built static instance is what getInstance returns.
 */
package com.quasara.peb.model.ref.administrative;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PostalCode_Vlaanderen_2025_Conversion extends AbstractPostalCodeRefData implements IPostalCodeRef {

	private static final Logger log = LogManager.getLogger(PostalCode_Vlaanderen_2025_Conversion.class);
	/**
	 * Built when the class is first loaded, so every call to getInstance yields this one object.
	 * Separate instances made through the public constructor each carry their own copy of the
	 * table.
	 */
	private static PostalCode_Vlaanderen_2025_Conversion instance = new PostalCode_Vlaanderen_2025_Conversion();

	public PostalCode_Vlaanderen_2025_Conversion() {
		// Rows are listed group by group, with each group's rows kept together.
		records = new Object[][] { /** 2025 **/
				{ "2000", "Antwerpen", "11002", "Antwerpen", "11002" },
				{ "2150", "Antwerpen", "11002", "Borsbeek", "11007" },
				{ "1570", "Pajottegem", "23106", "Galmaarden", "23023" },
				{ "1755", "Pajottegem", "23106", "Gooik", "23024" },
				{ "1540", "Pajottegem", "23106", "Herne", "23032" },
				{ "8755", "Wingene", "37021", "Ruiselede", "37012" },
				{ "8750", "Wingene", "37021", "Wingene", "37018" },
				{ "8760", "Tielt", "37022", "Meulebeke", "37007" },
				{ "8700", "Tielt", "37022", "Tielt", "37015" },
				{ "9840", "Nazareth-De Pinte", "44086", "De Pinte", "44012" },
				{ "9810", "Nazareth-De Pinte", "44086", "Nazareth", "44048" },
				{ "9080", "Lochristi", "44087", "Lochristi", "44034" },
				{ "9185", "Lochristi", "44087", "Wachtebeke", "44073" },
				{ "9160", "Lokeren", "46029", "Lokeren", "46014" },
				{ "9180", "Lokeren", "46029", "Moerbeke", "44045" },
				{ "9090", "Merelbeke-Melle", "44088", "Melle", "44040" },
				{ "9820", "Merelbeke-Melle", "44088", "Merelbeke", "44043" },
				{ "9120", "Beveren-Kruibeke-Zwijndrecht", "46030", "Beveren", "46003" },
				{ "9150", "Beveren-Kruibeke-Zwijndrecht", "46030", "Kruibeke", "46013" },
				{ "2070", "Beveren-Kruibeke-Zwijndrecht", "46030", "Zwijndrecht", "11056" },
				{ "3740", "Bilzen-Hoeselt", "73110", "Bilzen", "73006" },
				{ "3730", "Bilzen-Hoeselt", "73110", "Hoeselt", "73032" },
				{ "3840", "Tongeren-Borgloon", "73111", "Borgloon", "73009" },
				{ "3700", "Tongeren-Borgloon", "73111", "Tongeren", "73083" },
				{ "3945", "Tessenderlo-Ham", "71071", "Ham", "71069" },
				{ "3980", "Tessenderlo-Ham", "71071", "Tessenderlo", "71057" },
				{ "3500", "Hasselt", "71072", "Hasselt", "71022" },
				{ "3720", "Hasselt", "71072", "Kortessem", "73040" },
		};
	}

	/**
	 * Returns the shared preloaded table rather than constructing a fresh one per call.
	 */
	public static PostalCode_Vlaanderen_2025_Conversion getInstance() {
		return instance;
	}
}
