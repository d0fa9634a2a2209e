package com.quasara.peb.ui.swing.result.table;

import java.text.NumberFormat;

/**
 * Class regroupant les informations pour l'affichage d'une valeur dans le tableau
 * Permet de regrouper les attributs voisins à afficher dans une même cellule
 * Exemple : En dynamique : Saisi et différentiel de saisi
 * Permet aussi de traiter différentes cas d'erreur
 */
@Deprecated
public class ResultCellValue {
    // Decimal format
    private NumberFormat decimalFormat = NumberFormat.getNumberInstance();

    /** Le message d'erreur à afficher */
    public String error = null;

    /** La valeur à afficher */
    public Double value = null;

    /** La deuxième valeur à afficher */
    public Double savedValue = null;

    /** Le nombre de chiffres après la virgule */
    private int fractionDigit = 2;

    /**
     * The saved value is wrapped in a blue span, but toString never adds an opening html tag.
     * Whoever displays the text decides whether the markup is interpreted.
     */
    private static final String PREFIX_SAVEDVALUE = "<span style='color: blue;'>";
    private static final String SUFFIX_SAVEDVALUE = "</span>";

    public ResultCellValue() {}

    public ResultCellValue(Double value) {
        this.value = value;
    }

    public ResultCellValue(Double value, int fractionDigit) {
        this.value = value;
        this.fractionDigit = fractionDigit;
    }

    public ResultCellValue(Double value, Double savedValue, int fractionDigit) {
        this.value = value;
        this.fractionDigit = fractionDigit;
        this.savedValue = savedValue;
    }

    public ResultCellValue(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // An error message takes precedence over any value.
        if (error != null) return error;

        // Only the maximum is set, so trailing zeros are dropped. With 2 digits, 3.14159 gives
        // "3.14" and 2.5 gives "2.5". The shared format keeps whatever the last call set.
        decimalFormat.setMaximumFractionDigits(fractionDigit);

        if (savedValue != null) {
            StringBuffer sb = new StringBuffer();
            // The value and the saved value are concatenated with no separator. A null value
            // leaves only the blue saved value.
            if (value != null) sb.append(decimalFormat.format(value));
            if (savedValue != null) sb.append(PREFIX_SAVEDVALUE).append(decimalFormat.format(savedValue)).append
                    (SUFFIX_SAVEDVALUE);

            return sb.toString();
        } else
            return ((value == null) ? "" : decimalFormat.format(value));
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getSavedValue() {
        return savedValue;
    }

    public void setSavedValue(Double savedValue) {
        this.savedValue = savedValue;
    }

    public int getFractionDigit() {
        return fractionDigit;
    }

    public void setFractionDigit(int fractionDigit) {
        this.fractionDigit = fractionDigit;
    }
}
