/*
 * Fallback that returns 0 for both values instead of null, so callers still get a number.
 */
package com.quasara.peb.model.ref.frame;

import com.quasara.peb.model.libraries.elements.Frame;

public class NullRefData implements IFrameRef {
    @Override
    public Double getUf(Frame frame) {
        return 0.;
    }

    @Override
    public Double getUf0(Frame frame) {
        return 0.;
    }
}
