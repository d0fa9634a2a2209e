package com.quasara.peb.model.ref;

public class Fvent_RefData
{

    /**
     * Reduction factor for no-heated air taken in into heated environments or air exchanges with a heated environment in a neighbouring unit (j) in a residential building [-]
     */
    public static double getFvent_heat_j()
    {
        // The same value applies to every unit j; there is no per-unit input.
        return 0.3;
    }

}
