/*
 * Receives calculation event codes; a listener counts as a UI listener unless it overrides
 * isUIListener to return false.
 */
package com.quasara.peb.model.notification;

public interface CalculEventListener {

    public static final int CALCUL_ENDED = 0;
    public static final int CALCUL_FEASIBILITY_ENDED = 1;
    public static final int CALCUL_STARTED = 2;

    public void notifyEvent(int evt);

    default boolean isUIListener() {
        return true;
    }
}
