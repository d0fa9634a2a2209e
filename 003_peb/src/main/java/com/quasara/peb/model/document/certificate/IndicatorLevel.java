/*
 * Lists the five indicator levels A to E. Each level pairs its display letter with the file name
 * of the smiley image drawn for it.
 */
package com.quasara.peb.model.document.certificate;

public enum IndicatorLevel {

    A("A", "smileys_A.png"),
    B("B", "smileys_B.png"),
    C("C", "smileys_C.png"),
    D("D", "smileys_D.png"),
    E("E", "smileys_E.png");


    private final String smileyImg;
    private final String name;

    IndicatorLevel(String name, String smileyImg) {
        this.name = name;
        this.smileyImg = smileyImg;
    }

    public String getSmileyImg() {
        return smileyImg;
    }

    public String getName() {
        return name;
    }
}
