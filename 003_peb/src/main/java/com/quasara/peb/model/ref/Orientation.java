/*
 * Maps an angle in degrees, from -180 to 180 inclusive, to one of eight 45-degree sectors, each
 * including its upper bound.
 */
package com.quasara.peb.model.ref;

public enum Orientation {
    N,
    NE,
    E,
    SE,
    S,
    SO,
    O,
    NO;

    public static Orientation getOrientation(double angle) {
        // NaN fails every comparison, so it passes this check and falls through all the sector
        // tests to the final throw.
        if (angle < -180.0 || angle > 180)
            throw new IllegalArgumentException("Angle must be between -180 and 180");

        // e.g. -157.5 gives N, -157.4 gives NE, 0 gives S, 90 gives O and 170 gives N, so both
        // ends of the range map to N.
        if (angle <= -157.5 )
            return N;
        else if (angle <= -112.5 )
            return NE;
        else if (angle <= -67.5 )
            return E;
        else if (angle <= -22.5 )
            return SE;
        else if (angle <= 22.5 )
            return S;
        else if (angle <= 67.5 )
            return SO;
        else if (angle <= 112.5 )
            return O;
        else if (angle <= 157.5 )
            return NO;
        else if (angle <= 180 )
            return N;
        else throw new IllegalArgumentException("Angle must be between -180 and 180");
    }
}
