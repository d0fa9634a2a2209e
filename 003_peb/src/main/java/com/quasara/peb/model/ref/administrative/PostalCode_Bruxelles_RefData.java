/*
 * Holds the Brussels postal-code table as rows of postal code, city name, an empty third column
 * and a language tag, and looks up French city names by postal code. A municipality with different
 * French and Dutch names has one row per language, tagged fr or nl. A municipality with one shared
 * name has a single row tagged fr_nl. The lookup scans rows in order and returns the first match.
 */
package com.quasara.peb.model.ref.administrative;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PostalCode_Bruxelles_RefData extends AbstractPostalCodeRefData implements IPostalCodeRef {

    private static final Logger log = LogManager.getLogger(PostalCode_Bruxelles_RefData.class);

    /**
     * Declared after log, so log is already set when this constructor runs.
     */
    private static PostalCode_Bruxelles_RefData instance = new PostalCode_Bruxelles_RefData();

    /**
     * Fills the records field inherited from AbstractPostalCodeRefData. Because the constructor is
     * public, each new instance builds its own array.
     */
    public PostalCode_Bruxelles_RefData() {

        // Brussels Capital Region (Bruxelles Capital Region) Postal Codes and Community Names
        // Codes postaux et Noms de commune de la Région de Bruxelles-Capitale
        // Postcodes en gemeentenamen van het Brussels Hoofdstedelijk Gewest
        records = new Object[][]{
                {"1000", "Bruxelles", "", "fr"},
                {"1000", "Brussel", "", "nl"},
                {"1020", "Laeken", "", "fr"},
                {"1020", "Laken", "", "nl"},
                {"1030", "Schaerbeek", "", "fr"},
                {"1030", "Schaarbeek", "", "nl"},
                {"1040", "Etterbeek", "", "fr_nl"},
                {"1050", "Ixelles", "", "fr"},
                {"1050", "Elsene", "", "nl"},
                {"1060", "Saint-Gilles", "", "fr"},
                {"1060", "Sint-Gillis", "", "nl"},
                {"1070", "Anderlecht", "", "fr_nl"},
                {"1080", "Molenbeek-Saint-Jean", "", "fr"},
                {"1080", "Sint-Jans-Molenbeek", "", "nl"},
                {"1081", "Koekelberg", "", "fr_nl"},
                {"1082", "Berchem-Sainte-Agathe", "", "fr"},
                {"1082", "Sint-Agatha-Berchem", "", "nl"},
                {"1083", "Ganshoren", "", "fr_nl"},
                {"1090", "Jette", "", "fr_nl"},
                {"1120", "Neder-over-Heembeek", "", "fr_nl"},
                {"1130", "Haren", "", "fr_nl"},
                {"1140", "Evere", "", "fr_nl"},
                {"1150", "Woluwe-Saint-Pierre", "", "fr"},
                {"1150", "Sint-Pieters-Woluwe", "", "nl"},
                {"1160", "Auderghem", "", "fr"},
                {"1160", "Oudergem", "", "nl"},
                {"1170", "Watermael-Boitsfort", "", "fr"},
                {"1170", "Watermaal-Bosvoorde", "", "nl"},
                {"1180", "Uccle", "", "fr"},
                {"1180", "Ukkel", "", "nl"},
                {"1190", "Forest", "", "fr"},
                {"1190", "Vorst", "", "nl"},
                {"1200", "Woluwe-Saint-Lambert", "", "fr"},
                {"1200", "Sint-Lambrechts-Woluwe", "", "nl"},
                {"1210", "Saint-Josse-ten-Noode", "", "fr"},
                {"1210", "Sint-Joost-ten-Node", "", "nl"}
        };
    }

    public String getCityNameFrByPostalCode(String postalCode) {
        // For example, "1050" gives Ixelles from its fr row, "1040" gives Etterbeek because fr_nl
        // contains fr, and "9999" gives null.
        return getCityNameByPostalCodeInLang(postalCode, "fr");
    }

    private String getCityNameByPostalCodeInLang(String postalCode, String lang) {
        for (Object[] recordData : records) {
            // Using contains rather than equals lets fr_nl rows match both fr and nl. A null
            // postalCode never equals a row's code, so it yields null.
            if (recordData[0].equals(postalCode) && ((String) recordData[3]).contains(lang)) {
                return (String) recordData[1];
            }
        }
        // Null means no row has this code with a tag that contains the language.
        return null;
    }

    public static PostalCode_Bruxelles_RefData getInstance() {
        return instance;
    }
}
