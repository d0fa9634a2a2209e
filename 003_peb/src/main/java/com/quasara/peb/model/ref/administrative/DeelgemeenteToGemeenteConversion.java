/*
 * Rewrites the postal code and town of an address or participant so that they name a main
 * municipality, using two lookup tables filled once in the constructor. One table maps a
 * main-municipality postal code to its name. The other maps a sub-municipality postal code to the
 * postal code of its main municipality. Both public convert methods pass the current postal code
 * to getHoofdGemeente, which checks the name table first and otherwise follows one hop through the
 * sub-municipality table; on a hit they overwrite code and town in place. A shared instance is
 * built when the class is initialized and returned by getInstance, while the public constructor
 * also allows separate instances with their own tables.
 */
package com.quasara.peb.model.ref.administrative;

import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.libraries.administrative.Participant;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Converts the postal code and city name of an address or participant that lies in a Flemish deelgemeente to the
 * postal code and name of its hoofdgemeente. Unknown postal codes are left untouched.
 */

public class DeelgemeenteToGemeenteConversion {
	/**
	 * Result of a successful lookup. postalCode is the code to write back: the input itself when
	 * it is a main-municipality code, or the mapped code when it is a sub-municipality code.
	 * hoofdgemeente is the name read from the name table for that code.
	 */
	private record HoofdGemeente(String postalCode, String hoofdgemeente) {}

	/**
	 * Static logger, initialized before instance because static fields are initialized in textual
	 * order; the constructor does not log, so building the shared instance does not depend on it.
	 */
	private static final Logger log = LogManager.getLogger( DeelgemeenteToGemeenteConversion.class );
	// Postal code > Gemeente name
	private Map<String, String> hoofdGemeentePerPostalCode = new HashMap<>();
	// Postal code of Deelgemeente > Postal code of Hoofdgemeente
	private Map<String, String> deelgemeentenPerPostalCode = new HashMap<>();

	/**
	 * Built eagerly during class initialization, so the first call to getInstance already returns
	 * filled tables; no method in this class reassigns it.
	 */
	private static DeelgemeenteToGemeenteConversion instance= new DeelgemeenteToGemeenteConversion();

	/**
	 * Fills both tables with literal entries, and no other method in the class writes to them, so
	 * after construction lookups only read. Entries are grouped per main municipality: one put
	 * into the name table for the main code, followed by puts into the sub table whose values
	 * point at that main code. Because both are HashMaps, the order of puts only matters for a
	 * repeated key in the same map, where the later put replaces the earlier value; each code
	 * therefore holds at most one name and one target code.
	 */
	public DeelgemeenteToGemeenteConversion(){
		// Typical group: 1500 resolves directly to itself with name Halle, while 1501 and 1502
		// miss in the name table, map to 1500 in the sub table and then take the name Halle, so an
		// address with 1502 ends up as 1500 Halle.
		hoofdGemeentePerPostalCode.put("1500", "Halle");
		deelgemeentenPerPostalCode.put("1501", "1500"); // Buizingen (Halle)
		deelgemeentenPerPostalCode.put("1502", "1500"); // Lembeek (Halle)

		// 1541 has no name entry of its own, so it resolves through 1540 and receives code 1540,
		// not one of the other codes that also carry the name Pajottegem.
		hoofdGemeentePerPostalCode.put("1540", "Pajottegem");
		deelgemeentenPerPostalCode.put("1541", "1540"); // Herne naar Pajottegem

		hoofdGemeentePerPostalCode.put("1547", "Bever");
		hoofdGemeentePerPostalCode.put("1560", "Hoeilaart");
		// Several main codes share one name, for example 1540, 1570 and 1755 all map to
		// Pajottegem. A code found directly in the name table keeps its own value, so 1570 stays
		// 1570 and only the town becomes Pajottegem.
		hoofdGemeentePerPostalCode.put("1570", "Pajottegem");

		hoofdGemeentePerPostalCode.put("1600", "Sint-Pieters-Leeuw");
		deelgemeentenPerPostalCode.put("1601", "1600"); // Ruisbroek
		deelgemeentenPerPostalCode.put("1602", "1600"); // Vlezenbeek


		hoofdGemeentePerPostalCode.put("1620", "Drogenbos");
		hoofdGemeentePerPostalCode.put("1630", "Linkebeek");
		hoofdGemeentePerPostalCode.put("1640", "Sint-Genesius-Rode");
		hoofdGemeentePerPostalCode.put("1650", "Beersel");
		deelgemeentenPerPostalCode.put("1651", "1650"); // Lot
		deelgemeentenPerPostalCode.put("1652", "1650"); // Alsemberg
		deelgemeentenPerPostalCode.put("1653", "1650"); // Dworp
		deelgemeentenPerPostalCode.put("1654", "1650"); // Huizingen
		hoofdGemeentePerPostalCode.put("1670", "Pepingen");
		deelgemeentenPerPostalCode.put("1671", "1670"); // Bogaarden naar Pepingen
		deelgemeentenPerPostalCode.put("1673", "1670"); // Beert naar Pepingen
		deelgemeentenPerPostalCode.put("1674", "1670"); // Bellingen (Halle-Vilvoorde) naar Pepingen

		hoofdGemeentePerPostalCode.put("1700", "Dilbeek");
		deelgemeentenPerPostalCode.put("1701", "1700"); // Groot-Bijgaarden naar Dilbeek
		deelgemeentenPerPostalCode.put("1702", "1700"); // Groenenberg naar Dilbeek
		deelgemeentenPerPostalCode.put("1703", "1700"); // Schepdaal naar Dilbeek
		// The Zellik code 1731 misses in the name table, maps to 1730 and becomes 1730 with town
		// Asse.
		hoofdGemeentePerPostalCode.put("1730", "Asse");
		deelgemeentenPerPostalCode.put("1730", "1730");
		deelgemeentenPerPostalCode.put("1731", "1730"); // Zellik

		hoofdGemeentePerPostalCode.put("1740", "Ternat");
		deelgemeentenPerPostalCode.put("1741", "1740"); // Wambeek naar Ternat
		// 1742 has no trailing note but resolves exactly like 1741: both become 1740 with town
		// Ternat.
		deelgemeentenPerPostalCode.put("1742", "1740");

		hoofdGemeentePerPostalCode.put("1745", "Opwijk");
		hoofdGemeentePerPostalCode.put("1750", "Lennik");
		hoofdGemeentePerPostalCode.put("1755", "Pajottegem");
		hoofdGemeentePerPostalCode.put("1760", "Roosdaal");
		deelgemeentenPerPostalCode.put("1761", "1760");   //Borchtlombeek > Roosdaal
		hoofdGemeentePerPostalCode.put("1770", "Liedekerke");

		hoofdGemeentePerPostalCode.put("1780", "Wemmel");
		deelgemeentenPerPostalCode.put("1785", "1780");
		hoofdGemeentePerPostalCode.put("1785", "Merchtem");
		hoofdGemeentePerPostalCode.put("1790", "Affligem");
		hoofdGemeentePerPostalCode.put("1800", "Vilvoorde");
		hoofdGemeentePerPostalCode.put("1820", "Steenokkerzeel");
		hoofdGemeentePerPostalCode.put("1830", "Machelen (Bt.)");
		deelgemeentenPerPostalCode.put("1831", "1830");   //Diegem > Machelen
		hoofdGemeentePerPostalCode.put("1840", "Londerzeel");
		hoofdGemeentePerPostalCode.put("1850", "Grimbergen");
		deelgemeentenPerPostalCode.put("1851", "1850");   //Humbeek > Grimbergen
		deelgemeentenPerPostalCode.put("1852", "1850");   //Beigem > Grimbergen
		deelgemeentenPerPostalCode.put("1853", "1850");   //Strombeek-Bever > Grimbergen
		hoofdGemeentePerPostalCode.put("1860", "Meise");
		deelgemeentenPerPostalCode.put("1861", "1860");   //Wolvertem > Meise
		hoofdGemeentePerPostalCode.put("1880", "Kapelle-op-den-Bos");
		hoofdGemeentePerPostalCode.put("1910", "Kampenhout");
		hoofdGemeentePerPostalCode.put("1930", "Zaventem");
		deelgemeentenPerPostalCode.put("1932", "1930");   //Sint-Stevens-Woluwe > Zaventem
		deelgemeentenPerPostalCode.put("1933", "1930");   //Sterrebeek > Zaventem
		hoofdGemeentePerPostalCode.put("1950", "Kraainem");
		hoofdGemeentePerPostalCode.put("1970", "Wezembeek-Oppem");
		hoofdGemeentePerPostalCode.put("1980", "Zemst");
		deelgemeentenPerPostalCode.put("1981", "1980");   //Eppegem > Zemst
		deelgemeentenPerPostalCode.put("1982", "1980");   //Weerde > Zemst
		// Each Antwerpen code entered below in the sub table is rewritten to 2000. For example
		// 2100 misses in the name table, maps to 2000, and the address leaves as 2000 Antwerpen.
		hoofdGemeentePerPostalCode.put("2000", "Antwerpen");
		deelgemeentenPerPostalCode.put("2018", "2000");   //Antwerpen > Antwerpen
		deelgemeentenPerPostalCode.put("2020", "2000");   //Lillo > Antwerpen
		deelgemeentenPerPostalCode.put("2030", "2000");   //Luchtbal > Antwerpen
		deelgemeentenPerPostalCode.put("2040", "2000");   //Berendrecht > Antwerpen
		deelgemeentenPerPostalCode.put("2050", "2000");
		deelgemeentenPerPostalCode.put("2060", "2000");   //Antwerpen > Antwerpen
		deelgemeentenPerPostalCode.put("2100", "2000");   //Deurne > Antwerpen
		deelgemeentenPerPostalCode.put("2140", "2000");   //Borgerhout > Antwerpen
		deelgemeentenPerPostalCode.put("2170", "2000");   //Merksem > Antwerpen
		deelgemeentenPerPostalCode.put("2180", "2000");   //Ekeren > Antwerpen
		deelgemeentenPerPostalCode.put("2600", "2000");   //Berchem > Antwerpen
		deelgemeentenPerPostalCode.put("2610", "2000");   //Wilrijk > Antwerpen
		deelgemeentenPerPostalCode.put("2660", "2000");   //Hoboken > Antwerpen
		// The stored name is written into the town field verbatim when 2070 is converted, so this
		// combined name replaces whatever town the record held, and the code stays 2070.
		hoofdGemeentePerPostalCode.put("2070", "Beveren-Kruibeke-Zwijndrecht");  //heeft ook deel van naam Zwijndrecht
		hoofdGemeentePerPostalCode.put("2110", "Wijnegem");
		// 2150 is a key of the name table rather than a sub-table entry toward 2000, so on
		// conversion it keeps its own postal code and only the town becomes Antwerpen.
		hoofdGemeentePerPostalCode.put("2150", "Antwerpen");
		hoofdGemeentePerPostalCode.put("2160", "Wommelgem");
		hoofdGemeentePerPostalCode.put("2200", "Herentals");

		hoofdGemeentePerPostalCode.put("2220", "Heist-op-den-Berg");
		deelgemeentenPerPostalCode.put("2221", "2220");   //Booischot > Heist-op-den-Berg
		deelgemeentenPerPostalCode.put("2222", "2220");   //Itegem > Heist-op-den-Berg
		deelgemeentenPerPostalCode.put("2223", "2220");   //Wiekevorst > Heist-op-den-Berg

		hoofdGemeentePerPostalCode.put("2230", "Herselt");
		hoofdGemeentePerPostalCode.put("2235", "Hulshout");
		hoofdGemeentePerPostalCode.put("2240", "Zandhoven");
		deelgemeentenPerPostalCode.put("2242", "2240");   //Sint-Job-in-'t-Goor > Zandhoven
		deelgemeentenPerPostalCode.put("2243", "2240");   //Pulle > Zandhoven
		hoofdGemeentePerPostalCode.put("2250", "Olen");
		hoofdGemeentePerPostalCode.put("2260", "Westerlo");
		hoofdGemeentePerPostalCode.put("2270", "Herenthout");
		hoofdGemeentePerPostalCode.put("2275", "Lille");

		hoofdGemeentePerPostalCode.put("2280", "Grobbendonk");
		deelgemeentenPerPostalCode.put("2288", "2280");   //Bouwel

		hoofdGemeentePerPostalCode.put("2290", "Vorselaar");
		hoofdGemeentePerPostalCode.put("2300", "Turnhout");
		hoofdGemeentePerPostalCode.put("2310", "Rijkevorsel");

		// Lookups depend only on the map entries, not on numeric closeness: 2328 is several
		// numbers away from 2320 yet maps to it, so 2328 becomes 2320 Hoogstraten.
		hoofdGemeentePerPostalCode.put("2320", "Hoogstraten");
		deelgemeentenPerPostalCode.put("2321", "2320");   //Meer > Hoogstraten
		deelgemeentenPerPostalCode.put("2322", "2320");   //Minderhout > Hoogstraten
		deelgemeentenPerPostalCode.put("2323", "2320");   //Wortel > Hoogstraten
		deelgemeentenPerPostalCode.put("2328", "2320");   //Meerle > Hoogstraten
		hoofdGemeentePerPostalCode.put("2330", "Merksplas");
		hoofdGemeentePerPostalCode.put("2340", "Beerse");
		hoofdGemeentePerPostalCode.put("2350", "Vosselaar");
		hoofdGemeentePerPostalCode.put("2360", "Oud-Turnhout");
		hoofdGemeentePerPostalCode.put("2370", "Arendonk");

		hoofdGemeentePerPostalCode.put("2380", "Ravels");
		deelgemeentenPerPostalCode.put("2381", "2380");   //Weelde > Ravels
		deelgemeentenPerPostalCode.put("2382", "2380");   //Poppel > Ravels

		hoofdGemeentePerPostalCode.put("2387", "Baarle-Hertog");
		hoofdGemeentePerPostalCode.put("2390", "Malle");
		hoofdGemeentePerPostalCode.put("2400", "Mol");
		hoofdGemeentePerPostalCode.put("2430", "Laakdal");
		deelgemeentenPerPostalCode.put("2431", "2430");   //Veerle > Laakdal
		hoofdGemeentePerPostalCode.put("2440", "Geel");
		hoofdGemeentePerPostalCode.put("2450", "Meerhout");
		hoofdGemeentePerPostalCode.put("2460", "Kasterlee");
		hoofdGemeentePerPostalCode.put("2470", "Retie");
		hoofdGemeentePerPostalCode.put("2480", "Dessel");

		hoofdGemeentePerPostalCode.put("2490", "Balen");
		deelgemeentenPerPostalCode.put("2491", "2490");   //Olmen > Balen
		hoofdGemeentePerPostalCode.put("2500", "Lier");
		hoofdGemeentePerPostalCode.put("2520", "Ranst");

		hoofdGemeentePerPostalCode.put("2530", "Boechout");
		deelgemeentenPerPostalCode.put("2531", "2530");   //Vremde > Boechout

		hoofdGemeentePerPostalCode.put("2540", "Hove");
		hoofdGemeentePerPostalCode.put("2547", "Lint");
		hoofdGemeentePerPostalCode.put("2550", "Kontich");
		hoofdGemeentePerPostalCode.put("2560", "Nijlen");
		hoofdGemeentePerPostalCode.put("2570", "Duffel");
		hoofdGemeentePerPostalCode.put("2580", "Putte");
		hoofdGemeentePerPostalCode.put("2590", "Berlaar");
		hoofdGemeentePerPostalCode.put("2620", "Hemiksem");
		hoofdGemeentePerPostalCode.put("2627", "Schelle");
		hoofdGemeentePerPostalCode.put("2630", "Aartselaar");
		hoofdGemeentePerPostalCode.put("2640", "Mortsel");
		hoofdGemeentePerPostalCode.put("2650", "Edegem");

		// 2811 resolves to 2800 Mechelen. Codes between the listed ones, such as 2810, have no
		// entry in either table and are left unchanged by the convert methods.
		hoofdGemeentePerPostalCode.put("2800", "Mechelen");
		deelgemeentenPerPostalCode.put("2801", "2800");   //Heffen naar Mechelen
		deelgemeentenPerPostalCode.put("2811", "2800");   //Hombeek (Mechelen) naar Mechelen
		deelgemeentenPerPostalCode.put("2812", "2800");   //Muizen naar Mechelen
		hoofdGemeentePerPostalCode.put("2820", "Bonheiden");
		hoofdGemeentePerPostalCode.put("2830", "Willebroek");
		hoofdGemeentePerPostalCode.put("2840", "Rumst");
		hoofdGemeentePerPostalCode.put("2845", "Niel");
		hoofdGemeentePerPostalCode.put("2850", "Boom");

		hoofdGemeentePerPostalCode.put("2860", "Sint-Katelijne-Waver");
		deelgemeentenPerPostalCode.put("2861", "2860");   //Onze-Lieve-Vrouw-Waver > Sint-Katelijne-Waver
		// Name strings are written into the town field exactly as they appear here, including the
		// dash character and its spacing. 2870 and 2890 both end up with this identical town text
		// while each keeps its own code.
		hoofdGemeentePerPostalCode.put("2870", "Puurs – Sint-Amands");
		hoofdGemeentePerPostalCode.put("2880", "Bornem");
		hoofdGemeentePerPostalCode.put("2890", "Puurs – Sint-Amands");
		hoofdGemeentePerPostalCode.put("2900", "Schoten");
		hoofdGemeentePerPostalCode.put("2910", "Essen");
		hoofdGemeentePerPostalCode.put("2920", "Kalmthout");
		hoofdGemeentePerPostalCode.put("2930", "Brasschaat");
		hoofdGemeentePerPostalCode.put("2940", "Stabroek");
		hoofdGemeentePerPostalCode.put("2950", "Kapellen (Antw.)");
		hoofdGemeentePerPostalCode.put("2960", "Brecht");
		hoofdGemeentePerPostalCode.put("2970", "Schilde");
		hoofdGemeentePerPostalCode.put("2980", "Zoersel");
		hoofdGemeentePerPostalCode.put("2990", "Wuustwezel");

		// The Leuven group: 3001, 3010, 3012 and 3018 each miss in the name table and become 3000
		// with town Leuven.
		hoofdGemeentePerPostalCode.put("3000", "Leuven");
		deelgemeentenPerPostalCode.put("3001", "3000");   //Heverlee > Leuven
		deelgemeentenPerPostalCode.put("3010", "3000");   //Kessel-Lo > Leuven
		deelgemeentenPerPostalCode.put("3012", "3000");   //Wilsele > Leuven
		deelgemeentenPerPostalCode.put("3018", "3000");   //Wijgmaal > Leuven
		hoofdGemeentePerPostalCode.put("3020", "Herent");
		hoofdGemeentePerPostalCode.put("3040", "Huldenberg");

		hoofdGemeentePerPostalCode.put("3050", "Oud-Heverlee");
		deelgemeentenPerPostalCode.put("3051", "3050");   //Sint-Joris-Weert > Oud-Heverlee
		deelgemeentenPerPostalCode.put("3052", "3050");   //Blanden > Oud-Heverlee
		deelgemeentenPerPostalCode.put("3053", "3050");   //Haasrode > Oud-Heverlee
		deelgemeentenPerPostalCode.put("3054", "3050");   //Vaalbeek > Oud-Heverlee

		hoofdGemeentePerPostalCode.put("3060", "Bertem");
		deelgemeentenPerPostalCode.put("3061", "3060");   //Leefdaal > Bertem

		hoofdGemeentePerPostalCode.put("3070", "Kortenberg");
		deelgemeentenPerPostalCode.put("3071", "3070");   //Erps-Kwerps > Kortenberg
		deelgemeentenPerPostalCode.put("3078", "3070");   //Everberg > Kortenberg

		hoofdGemeentePerPostalCode.put("3080", "Tervuren");
		hoofdGemeentePerPostalCode.put("3090", "Overijse");

		hoofdGemeentePerPostalCode.put("3110", "Rotselaar");
		deelgemeentenPerPostalCode.put("3111", "3110");   //Wezemaal > Rotselaar
		hoofdGemeentePerPostalCode.put("3120", "Tremelo");
		deelgemeentenPerPostalCode.put("3128", "3120");   //Baal > Tremelo
		hoofdGemeentePerPostalCode.put("3130", "Begijnendijk");
		hoofdGemeentePerPostalCode.put("3140", "Keerbergen");
		hoofdGemeentePerPostalCode.put("3150", "Haacht");

		hoofdGemeentePerPostalCode.put("3190", "Boortmeerbeek");
		deelgemeentenPerPostalCode.put("3191", "3190");   //Hever > Boortmeerbeek

		hoofdGemeentePerPostalCode.put("3200", "Aarschot");
		deelgemeentenPerPostalCode.put("3201", "3200");   //Langdorp > Aarschot
		deelgemeentenPerPostalCode.put("3202", "3200");   //Rillaar > Aarschot

		hoofdGemeentePerPostalCode.put("3210", "Lubbeek");
		deelgemeentenPerPostalCode.put("3211", "3210");   //Binkom > Lubbeek
		deelgemeentenPerPostalCode.put("3212", "3210");   //Pellenberg > Lubbeek

		hoofdGemeentePerPostalCode.put("3220", "Holsbeek");
		deelgemeentenPerPostalCode.put("3221", "3220");   //Nieuwrode > Holsbeek

		hoofdGemeentePerPostalCode.put("3270", "Scherpenheuvel-Zichem");
		deelgemeentenPerPostalCode.put("3271", "3270");   //Averbode > Scherpenheuvel-Zichem
		deelgemeentenPerPostalCode.put("3272", "3270");   //Messelbroek-Testelt > Scherpenheuvel-Zichem

		hoofdGemeentePerPostalCode.put("3290", "Diest");
		deelgemeentenPerPostalCode.put("3293", "3290");   //Kaggevina > Diest
		deelgemeentenPerPostalCode.put("3294", "3290");   //Molenstede > Diest

		hoofdGemeentePerPostalCode.put("3300", "Tienen");

		hoofdGemeentePerPostalCode.put("3320", "Hoegaarden");
		deelgemeentenPerPostalCode.put("3321", "3320");   //Meldert > Hoegaarden

		hoofdGemeentePerPostalCode.put("3350", "Linter");
		hoofdGemeentePerPostalCode.put("3360", "Bierbeek");
		hoofdGemeentePerPostalCode.put("3370", "Boutersem");
		hoofdGemeentePerPostalCode.put("3380", "Glabbeek-Zuurbemde");
		deelgemeentenPerPostalCode.put("3381", "3380");   //Kapellen (Vlaams-Brabant) > Glabbeek-Zuurbemde
		deelgemeentenPerPostalCode.put("3384", "3380");   //Attenrode > Glabbeek-Zuurbemde

		hoofdGemeentePerPostalCode.put("3390", "Tielt-Winge");
		deelgemeentenPerPostalCode.put("3391", "3390");   //Houwaart > Tielt-Winge

		hoofdGemeentePerPostalCode.put("3400", "Landen");
		deelgemeentenPerPostalCode.put("3401", "3400");   //Walsbets > Landen
		deelgemeentenPerPostalCode.put("3404", "3400");   //Neerwinden > Landen
		hoofdGemeentePerPostalCode.put("3440", "Zoutleeuw");

		hoofdGemeentePerPostalCode.put("3450", "Geetbets");
		deelgemeentenPerPostalCode.put("3454", "3450");   //Rummen > Geetbets

		hoofdGemeentePerPostalCode.put("3460", "Bekkevoort");
		deelgemeentenPerPostalCode.put("3461", "3460");   //Molenbeek-Wersbeek > Bekkevoort

		hoofdGemeentePerPostalCode.put("3470", "Kortenaken");
		deelgemeentenPerPostalCode.put("3471", "3470");   //Hoeleden > Kortenaken
		deelgemeentenPerPostalCode.put("3472", "3470");   //Kersbeek-Miskom > Kortenaken
		deelgemeentenPerPostalCode.put("3473", "3470");   //Waanrode > Kortenaken
		// 3501, 3510, 3511 and 3512 all resolve to 3500 Hasselt through the sub table.
		hoofdGemeentePerPostalCode.put("3500", "Hasselt");
		deelgemeentenPerPostalCode.put("3501", "3500");   //Stevoort > Hasselt
		deelgemeentenPerPostalCode.put("3510", "3500");   //Kermt > Hasselt
		deelgemeentenPerPostalCode.put("3511", "3500");   //Kuringen > Hasselt
		deelgemeentenPerPostalCode.put("3512", "3500");   //Stokrooie > Hasselt
		hoofdGemeentePerPostalCode.put("3520", "Zonhoven");
		hoofdGemeentePerPostalCode.put("3530", "Houthalen-Helchteren");
		hoofdGemeentePerPostalCode.put("3540", "Herk-de-Stad");
		hoofdGemeentePerPostalCode.put("3545", "Halen");
		hoofdGemeentePerPostalCode.put("3550", "Heusden-Zolder");
		hoofdGemeentePerPostalCode.put("3560", "Lummen");
		hoofdGemeentePerPostalCode.put("3570", "Alken");

		hoofdGemeentePerPostalCode.put("3580", "Beringen");
		deelgemeentenPerPostalCode.put("3581", "3580");   //Beverlo > Beringen
		deelgemeentenPerPostalCode.put("3582", "3580");   //Koersel > Beringen
		deelgemeentenPerPostalCode.put("3583", "3580");   //Paal > Beringen

		hoofdGemeentePerPostalCode.put("3590", "Diepenbeek");
		hoofdGemeentePerPostalCode.put("3600", "Genk");

		hoofdGemeentePerPostalCode.put("3620", "Lanaken");
		deelgemeentenPerPostalCode.put("3621", "3620");   //Rekem > Lanaken
		hoofdGemeentePerPostalCode.put("3630", "Maasmechelen");
		deelgemeentenPerPostalCode.put("3631", "3630");   //Boorsem > Maasmechelen
		hoofdGemeentePerPostalCode.put("3640", "Kinrooi");
		hoofdGemeentePerPostalCode.put("3650", "Dilsen-Stokkem");
		hoofdGemeentePerPostalCode.put("3660", "Oudsbergen");
		hoofdGemeentePerPostalCode.put("3665", "As");
		deelgemeentenPerPostalCode.put("3668", "3665");   // Niel-bij-As > As
		hoofdGemeentePerPostalCode.put("3670", "Oudsbergen");   //Meeuwen > Oudsbergen
		hoofdGemeentePerPostalCode.put("3680", "Maaseik");
		hoofdGemeentePerPostalCode.put("3690", "Zutendaal");
		// Tongeren-Borgloon is stored under both 3700 and 3840; each code is found directly in the
		// name table, so each keeps its own value on conversion and only the town changes.
		hoofdGemeentePerPostalCode.put("3700", "Tongeren-Borgloon");
		hoofdGemeentePerPostalCode.put("3717", "Herstappe");
		// A second code named Hasselt besides 3500. 3721 to 3724 point here rather than at 3500,
		// so 3722 becomes 3720 Hasselt, not 3500 Hasselt.
		hoofdGemeentePerPostalCode.put("3720", "Hasselt");
		deelgemeentenPerPostalCode.put("3721", "3720");   //Kortessem > Hasselt
		deelgemeentenPerPostalCode.put("3722", "3720");   //Wintershoven > Hasselt
		deelgemeentenPerPostalCode.put("3723", "3720");   //Guigoven > Hasselt
		deelgemeentenPerPostalCode.put("3724", "3720");   //Vliermaalroot > Hasselt
		hoofdGemeentePerPostalCode.put("3730", "Bilzen-Hoeselt");
		deelgemeentenPerPostalCode.put("3732", "3730");   //Schalkhoven > Bilzen-Hoeselt
		hoofdGemeentePerPostalCode.put("3740", "Bilzen-Hoeselt");
		deelgemeentenPerPostalCode.put("3742", "3740");   //Riksingen > Bilzen-Hoeselt
		deelgemeentenPerPostalCode.put("3746", "3740");   //Mopertingen > Bilzen-Hoeselt
		hoofdGemeentePerPostalCode.put("3770", "Riemst");
		hoofdGemeentePerPostalCode.put("3790", "Voeren");
		deelgemeentenPerPostalCode.put("3791", "3790");   //Remersdaal > Voeren
		deelgemeentenPerPostalCode.put("3792", "3790");   //Sint-Martens-Voeren > Voeren
		deelgemeentenPerPostalCode.put("3793", "3790");   //Teuven > Voeren
		deelgemeentenPerPostalCode.put("3798", "3790");   //Sint-Pieters-Voeren > Voeren

		// 3803 and 3806 both resolve to 3800 Sint-Truiden.
		hoofdGemeentePerPostalCode.put("3800", "Sint-Truiden");
		deelgemeentenPerPostalCode.put("3803", "3800");   //Gorsem > Sint-Truiden
		deelgemeentenPerPostalCode.put("3806", "3800");   //Velm naar Sint-Truiden
		hoofdGemeentePerPostalCode.put("3830", "Wellen");
		deelgemeentenPerPostalCode.put("3831", "3830");   //Grote-Spouwen > Wellen
		deelgemeentenPerPostalCode.put("3832", "3830");   //Ulbeek > Wellen
		hoofdGemeentePerPostalCode.put("3840", "Tongeren-Borgloon");
		hoofdGemeentePerPostalCode.put("3850", "Nieuwerkerken (Limb.)");
		hoofdGemeentePerPostalCode.put("3870", "Heers");

		hoofdGemeentePerPostalCode.put("3890", "Gingelom");
		deelgemeentenPerPostalCode.put("3891", "3890");   //Mettekoven > Gingelom
		// 3900 and 3910 both carry the name Pelt and each keeps its own code, because both are
		// direct hits in the name table.
		hoofdGemeentePerPostalCode.put("3900", "Pelt");
		hoofdGemeentePerPostalCode.put("3910", "Pelt");
		hoofdGemeentePerPostalCode.put("3920", "Lommel");
		hoofdGemeentePerPostalCode.put("3930", "Hamont-Achel");
		hoofdGemeentePerPostalCode.put("3940", "Hechtel-Eksel");
		deelgemeentenPerPostalCode.put("3941", "3940");   //Eksel > Hechtel-Eksel
		hoofdGemeentePerPostalCode.put("3945", "Tessenderlo-Ham");
		hoofdGemeentePerPostalCode.put("3950", "Bocholt");
		hoofdGemeentePerPostalCode.put("3960", "Bree");
		hoofdGemeentePerPostalCode.put("3970", "Leopoldsburg");
		deelgemeentenPerPostalCode.put("3971", "3970");   //Heppen > Leopoldsburg
		hoofdGemeentePerPostalCode.put("3980", "Tessenderlo-Ham");
		hoofdGemeentePerPostalCode.put("3990", "Peer");

		//West-Vlaanderen
		hoofdGemeentePerPostalCode.put("8000", "Brugge");  // 	Sint-Michiels, Sint-Kruis, Assebroek, Koolkerke, Sint-Andries,  Sint-Pieters, Varsenare,
		// The three Brugge sub codes 8200, 8310 and 8380 all resolve to 8000 with town Brugge.
		deelgemeentenPerPostalCode.put("8200", "8000");   // 	Sint-Michiels, Sint-Kruis, Assebroek, Koolkerke, Sint-Andries,  Sint-Pieters, Varsenare,
		deelgemeentenPerPostalCode.put("8310", "8000");   // 	Sint-Michiels, Sint-Kruis, Assebroek, Koolkerke, Sint-Andries,  Sint-Pieters, Varsenare,
		deelgemeentenPerPostalCode.put("8380", "8000");   // 	Sint-Michiels, Sint-Kruis, Assebroek, Koolkerke, Sint-Andries,  Sint-Pieters, Varsenare,
		hoofdGemeentePerPostalCode.put("8020", "Oostkamp");
		deelgemeentenPerPostalCode.put("8020", "8020");
		hoofdGemeentePerPostalCode.put("8210", "Zedelgem");	//		Sint-Joris-Brugge > Zedelgem
		deelgemeentenPerPostalCode.put("8211", "8210");	//		Waardamme > Zedelgem
		hoofdGemeentePerPostalCode.put("8300", "Knokke-Heist"); //	Heist-aan-Zee > Knokke-Heist
		deelgemeentenPerPostalCode.put("8301", "8300");			//	Knokke > Knokke-Heist
		hoofdGemeentePerPostalCode.put("8340", "Damme");
		hoofdGemeentePerPostalCode.put("8370", "Blankenberge");
		hoofdGemeentePerPostalCode.put("8377", "Zuienkerke");
		hoofdGemeentePerPostalCode.put("8400", "Oostende");
		hoofdGemeentePerPostalCode.put("8420", "De Haan");		//  Vlissegem > De Haan
		deelgemeentenPerPostalCode.put("8421", "8420");

		hoofdGemeentePerPostalCode.put("8430", "Middelkerke"); 	//		Leffinge > Middelkerke
		deelgemeentenPerPostalCode.put("8431", "8430");		//	Slijpe > Middelkerke
		deelgemeentenPerPostalCode.put("8432", "8430");		//	Sint-Pieters-Kapelle > Middelkerke
		deelgemeentenPerPostalCode.put("8433", "8430");		//	Sint-Laureins  > Middelkerke
		deelgemeentenPerPostalCode.put("8434", "8430");		//	Westende  > Middelkerke
		hoofdGemeentePerPostalCode.put("8450", "Bredene");
		hoofdGemeentePerPostalCode.put("8460", "Oudenburg");
		hoofdGemeentePerPostalCode.put("8470", "Gistel");		//   Sint-Pieters-Gistel  > Gistel
		hoofdGemeentePerPostalCode.put("8480", "Ichtegem");	//    Gits  > Ichtegem
		hoofdGemeentePerPostalCode.put("8490", "Jabbeke");	//		Snellegem  > Jabbeke
		// 8501, 8510 and 8511 each resolve through the sub table to 8500 Kortrijk.
		hoofdGemeentePerPostalCode.put("8500", "Kortrijk");	//		Magerbeke > Kortrijk
		deelgemeentenPerPostalCode.put("8501", "8500");	//	Bellegem > Kortrijk
		deelgemeentenPerPostalCode.put("8510", "8500");	//	Kooigem  > Kortrijk
		deelgemeentenPerPostalCode.put("8511", "8500");	//	Aalbeke  > Kortrijk
		hoofdGemeentePerPostalCode.put("8520", "Kuurne");
		hoofdGemeentePerPostalCode.put("8530", "Harelbeke");	//	Hulste  > Harelbeke
		deelgemeentenPerPostalCode.put("8531", "8530");		//	Bavikhove  > Harelbeke
		hoofdGemeentePerPostalCode.put("8540", "Deerlijk");
		hoofdGemeentePerPostalCode.put("8550", "Zwevegem");	//		Heestert > Zwevegem
		deelgemeentenPerPostalCode.put("8551", "8550");		//	Otegem > Zwevegem
		deelgemeentenPerPostalCode.put("8552", "8550");		//	Moen  > Zwevegem
		deelgemeentenPerPostalCode.put("8553", "8550");		//	Otegem  > Zwevegem
		deelgemeentenPerPostalCode.put("8554", "8550");		//	Sint-Denijs > Zwevegem
		hoofdGemeentePerPostalCode.put("8560", "Wevelgem");	//		Gulleghem  > Wevelgem
		hoofdGemeentePerPostalCode.put("8570", "Anzegem");		//	Vichte > Anzegem
		deelgemeentenPerPostalCode.put("8572", "8570"); 	//	Bossuit  > Anzegem
		deelgemeentenPerPostalCode.put("8573", "8570"); 	//	Tiegem  > Anzegem

		hoofdGemeentePerPostalCode.put("8580", "Avelgem");	//		Kerkhove > Avelgem
		deelgemeentenPerPostalCode.put("8581", "8580");		//	Waarmaarde  > Avelgem
		deelgemeentenPerPostalCode.put("8582", "8580");		//	Outrijve > Avelgem
		deelgemeentenPerPostalCode.put("8583", "8580");		//	Bossuit  > Avelgem
		hoofdGemeentePerPostalCode.put("8587", "Spiere-Helkijn");
		hoofdGemeentePerPostalCode.put("8600", "Diksmuide");	//		Beerst  > Diksmuide
		hoofdGemeentePerPostalCode.put("8610", "Kortemark"); 	//	Handzame > Kortemark
		hoofdGemeentePerPostalCode.put("8620", "Nieuwpoort");
		hoofdGemeentePerPostalCode.put("8630", "Veurne"); 	//	Booitshoeke > Veurne, Vinkem > Veurne
		hoofdGemeentePerPostalCode.put("8640", "Vleteren");
		hoofdGemeentePerPostalCode.put("8647", "Lo-Reninge"); 	//	Reninge  > Lo-Reninge
		hoofdGemeentePerPostalCode.put("8650", "Houthulst"); 	//	Westkapelle  > Houthulst

		hoofdGemeentePerPostalCode.put("8660", "De Panne");
		hoofdGemeentePerPostalCode.put("8670", "Koksijde"); 	//	Oostduinkerke  > Koksijde, Sint-Idesbald >  Koksijde
		hoofdGemeentePerPostalCode.put("8680", "Koekelare");
		hoofdGemeentePerPostalCode.put("8690", "Alveringem");	//		Leisele  > Alveringem
		deelgemeentenPerPostalCode.put("8691", "8690");
		hoofdGemeentePerPostalCode.put("8700", "Tielt");  //  	Aarsele  > Tielt
		hoofdGemeentePerPostalCode.put("8710", "Wielsbeke");   // 		Ooigem  > Wielsbeke
		hoofdGemeentePerPostalCode.put("8720", "Dentergem"); 	//	Oeselgem  > Dentergem
		hoofdGemeentePerPostalCode.put("8730", "Beernem");	//		Oedelem  > Beernem
		hoofdGemeentePerPostalCode.put("8740", "Pittem");
		hoofdGemeentePerPostalCode.put("8750", "Wingene");
		hoofdGemeentePerPostalCode.put("8755", "Wingene");	//		Ruiselede > Wingene
		hoofdGemeentePerPostalCode.put("8760", "Tielt"); 	//		Meulebeke > Tielt
		hoofdGemeentePerPostalCode.put("8770", "Ingelmunster");
		hoofdGemeentePerPostalCode.put("8780", "Oostrozebeke");
		hoofdGemeentePerPostalCode.put("8790", "Waregem");	//		Sint-Eloois-Vijve  > Waregem
		deelgemeentenPerPostalCode.put("8791", "8790");
		deelgemeentenPerPostalCode.put("8792", "8790");		//	Desselgem  > Waregem
		deelgemeentenPerPostalCode.put("8793", "8790");
		hoofdGemeentePerPostalCode.put("8800", "Roeselare"); 	//	Beveren  > Roeselare
		hoofdGemeentePerPostalCode.put("8810", "Lichtervelde");
		hoofdGemeentePerPostalCode.put("8820", "Torhout");	//		Sint-Joris  > Torhout
		hoofdGemeentePerPostalCode.put("8830", "Hooglede");	//		Gits  > Hooglede
		hoofdGemeentePerPostalCode.put("8840", "Staden");
		hoofdGemeentePerPostalCode.put("8850", "Ardooie");	//		Kanegem  > Ardooie
		deelgemeentenPerPostalCode.put("8851", "8850");		//	Koolskamp  > Ardooie
		hoofdGemeentePerPostalCode.put("8860", "Lendelede");
		hoofdGemeentePerPostalCode.put("8870", "Izegem");
		hoofdGemeentePerPostalCode.put("8880", "Ledegem");	//		Sint-Eloois-Winkel  > Ledegem
		hoofdGemeentePerPostalCode.put("8890", "Moorslede");
		hoofdGemeentePerPostalCode.put("8900", "Ieper");  	//	Hollebeke  > Ieper
		deelgemeentenPerPostalCode.put("8902", "8900");   	//	Dikkebus  > Ieper
		deelgemeentenPerPostalCode.put("8904", "8900");  	//	Boezinge  > Ieper
		deelgemeentenPerPostalCode.put("8906", "8900");   	//	Elverdinge > Ieper
		deelgemeentenPerPostalCode.put("8908", "8900");   	//	Vlamertinge > Ieper
		hoofdGemeentePerPostalCode.put("8920", "Langemark-Poelkapelle");
		hoofdGemeentePerPostalCode.put("8930", "Menen"); 	//	Lauwe  > Menen
		hoofdGemeentePerPostalCode.put("8940", "Wervik");
		hoofdGemeentePerPostalCode.put("8950", "Heuvelland");
		deelgemeentenPerPostalCode.put("8951", "8950");		//			Dranouter > Heuvelland
		deelgemeentenPerPostalCode.put("8952", "8950");		//			Loker > Heuvelland
		deelgemeentenPerPostalCode.put("8953", "8950");		//			Wulvergem  > Heuvelland
		deelgemeentenPerPostalCode.put("8954", "8950");		//			Westouter > Heuvelland
		deelgemeentenPerPostalCode.put("8956", "8950");		//			Kemmel > Heuvelland
		deelgemeentenPerPostalCode.put("8958", "8950");		//			Loker  > Heuvelland
		// 8957 sits between entries that point at 8950 but has its own name entry, so it resolves
		// to itself as Mesen; where an entry stands in this constructor has no effect on lookups.
		hoofdGemeentePerPostalCode.put("8957", "Mesen");
		hoofdGemeentePerPostalCode.put("8970", "Poperinge");	//		Proven  > Poperinge
		deelgemeentenPerPostalCode.put("8972", "8970");		//	Krombeke > Poperinge
		deelgemeentenPerPostalCode.put("8978", "8970");		//	Watou > Poperinge
		hoofdGemeentePerPostalCode.put("8980", "Zonnebeke");
		//Oost-Vlaanderen
		hoofdGemeentePerPostalCode.put("9000", "Gent");
		deelgemeentenPerPostalCode.put("9030", "9000");		//	Mariakerke > Gent
		deelgemeentenPerPostalCode.put("9031", "9000");		//	Drongen  > Gent
		deelgemeentenPerPostalCode.put("9032", "9000");		//	Wondelgem  > Gent
		deelgemeentenPerPostalCode.put("9040", "9000");		//	Sint-Amandsberg  > Gent
		deelgemeentenPerPostalCode.put("9041", "9000");		//	Oostakker  > Gent
		deelgemeentenPerPostalCode.put("9042", "9000");		//	Desteldonk  > Gent
		deelgemeentenPerPostalCode.put("9050", "9000");		//	Gentbrugge > Gent
		deelgemeentenPerPostalCode.put("9051", "9000");		//	Afsnee  > Gent
		deelgemeentenPerPostalCode.put("9052", "9000");		//	Zwijnaarde  > Gent
		hoofdGemeentePerPostalCode.put("9060", "Zelzate");	//		Doornzele  > Zelzate
		hoofdGemeentePerPostalCode.put("9070", "Destelbergen");	//	Heusden > Destelbergen
		hoofdGemeentePerPostalCode.put("9080", "Lochristi");
		hoofdGemeentePerPostalCode.put("9090", "Merelbeke-Melle");
		hoofdGemeentePerPostalCode.put("9100", "Sint-Niklaas"); 	//	Sinaai  > Sint-Niklaas
		deelgemeentenPerPostalCode.put("9111", "9100");		//	Belsele > Sint-Niklaas
		deelgemeentenPerPostalCode.put("9112", "9100");		//	Nieuwkerken  > Sint-Niklaas
		hoofdGemeentePerPostalCode.put("9120", "Beveren-Kruibeke-Zwijndrecht"); 	//		Beveren-Waas > Beveren-Kruibeke-Zwijndrecht
		deelgemeentenPerPostalCode.put("9130", "9120");   	//							Doel > Beveren-Kruibeke-Zwijndrecht
		deelgemeentenPerPostalCode.put("9150", "9120");   	//							Kruibeke/ Moerzeke/ Rupelmonde > Beveren-Kruibeke-Zwijndrecht

		hoofdGemeentePerPostalCode.put("9140", "Temse");

		hoofdGemeentePerPostalCode.put("9150", "Beveren-Kruibeke-Zwijndrecht");
		hoofdGemeentePerPostalCode.put("9160", "Lokeren");	//		Daknam > Lokeren
		hoofdGemeentePerPostalCode.put("9170", "Sint-Gillis-Waas");	//		Meerdonk  > Sint-Gillis-Waas
		hoofdGemeentePerPostalCode.put("9180", "Lokeren");
		hoofdGemeentePerPostalCode.put("9185", "Lochristi");
		hoofdGemeentePerPostalCode.put("9190", "Stekene");	//		Kemzeke > Stekene, Klein-Sinaai  > Stekene
		hoofdGemeentePerPostalCode.put("9200", "Dendermonde");	//	Appels  > Dendermonde
		hoofdGemeentePerPostalCode.put("9220", "Hamme");	//		Moerzeke > Hamme
		hoofdGemeentePerPostalCode.put("9230", "Wetteren");   	//	Westrem > Wetteren
		hoofdGemeentePerPostalCode.put("9240", "Zele");
		hoofdGemeentePerPostalCode.put("9250", "Waasmunster");
		hoofdGemeentePerPostalCode.put("9255", "Buggenhout");	//		Opdorp  > Buggenhout
		hoofdGemeentePerPostalCode.put("9260", "Wichelen");
		hoofdGemeentePerPostalCode.put("9270", "Laarne");	//			Kalken  > Laarne, Massemen  > Laarne
		hoofdGemeentePerPostalCode.put("9280", "Lebbeke");
		hoofdGemeentePerPostalCode.put("9290", "Berlare");	//			Overmere > Berlare
		hoofdGemeentePerPostalCode.put("9300", "Aalst");	//		Gijzegem  > Aalst
		deelgemeentenPerPostalCode.put("9308", "9300");   	//	Hofstade > Aalst
		deelgemeentenPerPostalCode.put("9310", "9300");   	//	Baardegem  > Aalst
		deelgemeentenPerPostalCode.put("9320", "9300");   	//	Erembodegem  > Aalst
		hoofdGemeentePerPostalCode.put("9340", "Lede");   	//	Impe  > Lede

		// 9401 to 9406 as entered below all resolve to 9400 Ninove; 9405 has no entry and is left
		// unchanged.
		hoofdGemeentePerPostalCode.put("9400", "Ninove"); 	//	Aspelare  > Ninove
		deelgemeentenPerPostalCode.put("9401", "9400");   	//	Pollare  > Ninove
		deelgemeentenPerPostalCode.put("9402", "9400");   	//	Meerbeke  > Ninove
		deelgemeentenPerPostalCode.put("9403", "9400");   	//	Neigem  > Ninove
		deelgemeentenPerPostalCode.put("9404", "9400");   	//	Aspelare  > Ninove
		deelgemeentenPerPostalCode.put("9406", "9400");   	//	Outer  > Ninove
		hoofdGemeentePerPostalCode.put("9420", "Erpe-Mere");
		hoofdGemeentePerPostalCode.put("9450", "Haaltert");
		deelgemeentenPerPostalCode.put("9451", "9450");   	//	Kerksken  > Haaltert
		hoofdGemeentePerPostalCode.put("9470", "Denderleeuw");
		deelgemeentenPerPostalCode.put("9472", "9470");   	//	Roborst  > Denderleeuw
		deelgemeentenPerPostalCode.put("9473", "9470");

		hoofdGemeentePerPostalCode.put("9500", "Geraardsbergen");	//	voormalige deelgemeenten: Goeferdinge, Grimminge, Moerbeke, Ophasselt, Overboelare, Viane, Voort
		deelgemeentenPerPostalCode.put("9506", "9500");   		//	voormalige deelgemeenten: Zandbergen
		hoofdGemeentePerPostalCode.put("9520", "Sint-Lievens-Houtem");
		deelgemeentenPerPostalCode.put("9521", "9520");

		hoofdGemeentePerPostalCode.put("9550", "Herzele"); 		//	Hillegem > Herzele
		deelgemeentenPerPostalCode.put("9551", "9550");   		//	Sint-Lievens-Esse > Herzele
		deelgemeentenPerPostalCode.put("9552", "9550");   		//	Borsbeke > Herzele
		hoofdGemeentePerPostalCode.put("9570", "Lierde"); 		//	Gijzelbrechtegem > Lierde

		deelgemeentenPerPostalCode.put("9571", "9570");   		//	Hemelveerdegem  > Lierde
		deelgemeentenPerPostalCode.put("9572", "9570");   		//	Sint-Martens-Lierde  > Lierde
		hoofdGemeentePerPostalCode.put("9600", "Ronse");  		//	Louise-Marie > Ronse
		hoofdGemeentePerPostalCode.put("9620", "Zottegem");  	//	Sint-Maria-Oudenhove > Zottegem
		hoofdGemeentePerPostalCode.put("9630", "Zwalm");
		deelgemeentenPerPostalCode.put("9636", "9630");		//	Nederzwalm-Hermelgem  > Zwalm

		hoofdGemeentePerPostalCode.put("9660", "Brakel");	//		Michelbeke > Brakel
		deelgemeentenPerPostalCode.put("9661", "9660");   		//	Sint-Maria-Latem > Brakel
		hoofdGemeentePerPostalCode.put("9667", "Horebeke");

		hoofdGemeentePerPostalCode.put("9680", "Maarkedal");	//	Maarke > Maarkedal
		deelgemeentenPerPostalCode.put("9681", "9680");   		//	Etikhove > Maarkedal
		deelgemeentenPerPostalCode.put("9688", "9680");   		//	Schorisse > Maarkedal
		hoofdGemeentePerPostalCode.put("9690", "Kluisbergen");
		hoofdGemeentePerPostalCode.put("9700", "Oudenaarde");
		hoofdGemeentePerPostalCode.put("9750", "Kruisem");
		// 9750 and 9770 both carry the name Kruisem. 9771 and 9772 below point at 9770, so they
		// become 9770 Kruisem rather than 9750.
		hoofdGemeentePerPostalCode.put("9770", "Kruisem");

		deelgemeentenPerPostalCode.put("9771", "9770");   		//	Kaster  > Kruisem
		deelgemeentenPerPostalCode.put("9772", "9770");   		//	Moregem  > Kruisem
		hoofdGemeentePerPostalCode.put("9790", "Wortegem-Petegem");
		hoofdGemeentePerPostalCode.put("9800", "Deinze"); 		//	Bachte-Maria-Leerne > Deinze
		hoofdGemeentePerPostalCode.put("9810", "Nazareth-De Pinte");
		hoofdGemeentePerPostalCode.put("9820", "Merelbeke-Melle");
		hoofdGemeentePerPostalCode.put("9830", "Sint-Martens-Latem");
		deelgemeentenPerPostalCode.put("9831", "9830");   		//	Landegem > Sint-Martens-Latem
		hoofdGemeentePerPostalCode.put("9840", "Nazareth-De Pinte");
		hoofdGemeentePerPostalCode.put("9850", "Deinze"); 		//	Nevele > Deinze
		hoofdGemeentePerPostalCode.put("9860", "Oosterzele");
		hoofdGemeentePerPostalCode.put("9870", "Zulte");
		hoofdGemeentePerPostalCode.put("9880", "Aalter"); 		//	Bellem  > Aalter
		hoofdGemeentePerPostalCode.put("9890", "Gavere");
		hoofdGemeentePerPostalCode.put("9900", "Eeklo");

		hoofdGemeentePerPostalCode.put("9910", "Aalter"); 		//	Sint-Margriete > Aalter
		hoofdGemeentePerPostalCode.put("9920", "Lievegem");
		deelgemeentenPerPostalCode.put("9921", "9920");   		//	Vinderhoute > Lievegem
		hoofdGemeentePerPostalCode.put("9930", "Lievegem");
		deelgemeentenPerPostalCode.put("9931", "9930");   		//	Ronsele > Lievegem
		deelgemeentenPerPostalCode.put("9932", "9930");   		//	Sint-Margriete > Lievegem
		hoofdGemeentePerPostalCode.put("9940", "Evergem");

		// Lievegem is the name for 9920, 9930 and 9950. A sub code resolves to the main code it is
		// mapped to, so 9932 becomes 9930 and 9921 becomes 9920, both with town Lievegem.
		hoofdGemeentePerPostalCode.put("9950", "Lievegem");	//		Waarschoot  > Lievegem
		hoofdGemeentePerPostalCode.put("9960", "Assenede");
		deelgemeentenPerPostalCode.put("9961", "9960");   		//	Bentille > Assenede
		deelgemeentenPerPostalCode.put("9968", "9960");   		//	Oosteeklo  > Assenede
		hoofdGemeentePerPostalCode.put("9970", "Kaprijke");

		deelgemeentenPerPostalCode.put("9971", "9970");   			//	Lembeke > Kaprijke
		hoofdGemeentePerPostalCode.put("9980", "Sint-Laureins");
		deelgemeentenPerPostalCode.put("9981", "9980");   		//	Sint-Laureins-Berkels  > Sint-Laureins
		deelgemeentenPerPostalCode.put("9982", "9980");   		//	Sint-Laureins-Berkels  > Sint-Laureins
		deelgemeentenPerPostalCode.put("9988", "9980");   				  //	Waterland-Oudeman  > Sint-Laureins
		hoofdGemeentePerPostalCode.put("9990", "Maldegem");
		// 9991 has no trailing note but works like 9992: both become 9990 with town Maldegem.
		deelgemeentenPerPostalCode.put("9991", "9990");
		deelgemeentenPerPostalCode.put("9992", "9990");   	  //	Middelburg > Maldegem
	}

	/**
	 * Rewrites the postal code and town of the given address in place when getHoofdGemeente finds
	 * a match, and otherwise leaves it as it is and logs a warning. The address must not be null,
	 * because its getter is called first. For example an address with 3010 and town Kessel-Lo
	 * leaves with 3000 and Leuven, while one with 1000 finds no entry in either table and is
	 * unchanged.
	 */
	public void convert(Address address) {
		getHoofdGemeente(address.getPostalCode())
			.ifPresentOrElse(hoofdGemeente -> {
				// The debug message reads the old postal code and town, so it has to run before
				// the two setters below. Its getter arguments are evaluated on every hit even when
				// debug output is disabled, because Java evaluates arguments before the call; only
				// the message formatting is deferred.
				log.debug("Postal code of address : [{}] will be converted from: [{}] to: [{}] and city name from: [{}] to: [{}]", address.getName(), address.getPostalCode(), hoofdGemeente.postalCode(), address.getTown(),  hoofdGemeente.hoofdgemeente());
						// Code and town are both taken from the same lookup result, so the pair
						// stays consistent. With a sub-municipality input both fields change. With
						// a main-municipality input the same code is written back and only the
						// town may differ, as with 1570 becoming Pajottegem.
						address.setPostalCode(hoofdGemeente.postalCode());
						address.setTown(hoofdGemeente.hoofdgemeente());
			}, () -> log.warn("Postal code [{}] of address not found in VL hoofdgemeente or deelgemeente. No conversion will be performed", address.getPostalCode()));
	}

	/**
	 * Same lookup and rewrite as the address variant, applied to the participant's address postal
	 * code and city. A miss is logged at info level rather than warn, and the message also names
	 * the participant. The participant must not be null, since its getter is called before
	 * anything else.
	 */
	public void convert(Participant participant) {
		getHoofdGemeente(participant.getParticipantAddressPostCode())
			.ifPresentOrElse(hoofdGemeente -> {
				// As in the address variant, the log call must come before the setters because it
				// prints the values that are about to be replaced.
				log.debug("Postal code of participant : [{}] will be converted from: [{}] to: [{}] and city name from: [{}] to: [{}]",  participant.getParticipantFullName(), participant.getParticipantAddressPostCode(), hoofdGemeente.postalCode(), participant.getParticipantCity(), hoofdGemeente.hoofdgemeente());
						// For example a participant with code 9031 and city Drongen ends up with
						// code 9000 and city Gent.
						participant.setParticipantAddressPostCode(hoofdGemeente.postalCode());
						participant.setParticipantCity(hoofdGemeente.hoofdgemeente());
		}, () -> log.info("Postal code [{}] of participant : [{}] not found in VL hoofdgemeente nor deelgemeente. No conversion will be performed",  participant.getParticipantAddressPostCode(), participant.getParticipantFullName()));
	}

	/**
	 * Resolves a postal code with at most three map reads: the name table by the code itself, and
	 * only on a miss the sub table for a main code, followed by the name table for that code. It
	 * returns empty when neither path yields a name, which covers unknown codes and null, since no
	 * null key is ever put and a HashMap get then returns null. Codes are matched as exact
	 * strings, so extra spaces or another format miss.
	 */
	private Optional<HoofdGemeente> getHoofdGemeente(String postalCode){
		// Assigned in both branches below, so it is always set before the record is built.
		String hoofdGemeentePostalCode;
		// The first read treats the input as a main-municipality code; a hit here decides the
		// result even if the same code also has an entry in the sub table.
		String hoofdGemeenteName = hoofdGemeentePerPostalCode.get(postalCode);
		// Second path. When the sub table also misses, hoofdGemeentePostalCode is null and the
		// name read by null returns null from the HashMap, so no exception occurs and the method
		// ends in the empty branch. Example: 3054 misses the name table, maps to 3050, and 3050
		// gives Oud-Heverlee.
		if (hoofdGemeenteName == null) {
			// We search first the gemeente if postal code is a deelgemeente
			hoofdGemeentePostalCode = deelgemeentenPerPostalCode.get(postalCode);
			// Then we search the correct name of the hoofdgemeente based on the postal code of hoofdgemeente
			hoofdGemeenteName = hoofdGemeentePerPostalCode.get(hoofdGemeentePostalCode);
		} else {
			// The postal code is a postal code of hoofdgemeente there is no need to search it in the list
			hoofdGemeentePostalCode = postalCode;
		}

		// Only one hop is followed: if a sub entry pointed at a code absent from the name table,
		// the result would be empty rather than a further search.
		if (hoofdGemeenteName == null) {
			return Optional.empty();
		}

		// Reached only with a non-null name. The code is then either the input on a direct hit or
		// the mapped main code, and it is never null, because a null mapped code would have
		// produced a null name above.
		return Optional.of(new HoofdGemeente(hoofdGemeentePostalCode, hoofdGemeenteName));
	}

	/**
	 * Returns the eagerly built shared instance, so every caller gets the same object and the same
	 * tables.
	 */
	public static DeelgemeenteToGemeenteConversion getInstance(){
		return instance;
	}

}
