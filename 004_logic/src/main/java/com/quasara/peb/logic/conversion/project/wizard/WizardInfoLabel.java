package com.quasara.peb.logic.conversion.project.wizard;

public class WizardInfoLabel {

    private final String infoLabelMessageKey;

    //Parameters have to be passed as Strings
    private String[] infoLabelParameters;

    //Position where to add the String into this info label
    private Integer position = null;

    /**
     * position may be null. The parameter array is stored by reference, not copied.
     */
    public WizardInfoLabel(String infoLabelMessageKey, Integer position, String... infoLabelParameters) {
        this.infoLabelMessageKey = infoLabelMessageKey;
        this.position = position;
        this.infoLabelParameters = infoLabelParameters;
    }

    public String getInfoLabelMessageKey() {
        return infoLabelMessageKey;
    }

    public String[] getInfoLabelParameters() {
        return infoLabelParameters;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * This constructor is the same as {@code WizardInfoLabel(String, null, null)}.
     */
    public WizardInfoLabel(String infoLabelMessageKey) {
        // Leaves position and parameters null, so getInfoLabelParameters() returns null, not an
        // empty array.
        this.infoLabelMessageKey = infoLabelMessageKey;
    }

}
