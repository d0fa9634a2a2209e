package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.util.Messages;

/**
 * Base for the U, R and window fines. It also tracks how an exemption affected the fine.
 */
public abstract class U_R_Abstract_fine extends AbstractFine {
    
    public enum Exempt {
        YES,NO,PARTIAL,NO_FINE;
        
        @Override
        public String toString() {
            switch (this) {
            case YES : return Messages.getString("exigence.fine.exempt.yes");
            case NO : return Messages.getString("exigence.fine.exempt.no");
            case PARTIAL : return Messages.getString("exigence.fine.exempt.partial");
            case NO_FINE : return Messages.getString("exigence.fine.exempt.no_fine");
            default : return "?";
            }
        }
    }
    /**
     * Stays NO_FINE until an exemption sets it to YES or PARTIAL.
     */
    Exempt exempt = Exempt.NO_FINE;
    
    
    public Exempt getExempt() {
        return exempt;
    }

    public void setExempt(Exempt exempt) {
        this.exempt = exempt;
    }

    public abstract Double calculateFine(Double area, Double area_G);

    /**
     * Calculates the exemptFine given area (Remark: it's not the original area but the area after the exemption  & not all gross over net)
     */
    public Double exemptFine(Double areaAfterExemption, Double areaGAfterExemption) {
        // Relies on the implementation storing its result in fineValue, which is then read back.
        calculateFine(areaAfterExemption, areaGAfterExemption);
        SetExemptWhenExemption();
        return fineValue;
    }

    /**
     * Sets the exempt status for R/U after an exemption.
     */
    protected void SetExemptWhenExemption() {
        // YES when the exemption removes the whole fine, PARTIAL otherwise. fineValue must be
        // non-null here.
        if (fineValue == 0) {
            setExempt(Exempt.YES);
        } else {
            setExempt(Exempt.PARTIAL);
        }
    }
}
