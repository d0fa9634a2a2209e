package com.quasara.peb.model.administrative.participant;

/**
 * Only two values; ordinal follows declaration order, A_LABEL before G_LABEL.
 */
public enum EnergyLabel {

	/* Label A ou G*/
    A_LABEL, G_LABEL;
}
