package com.quasara.peb.model.ref.frame;

import com.quasara.peb.model.libraries.elements.Frame;

public interface IFrameRef {

    // renvoie le coefficient de transmission thermique d'un châssis
    Double getUf(Frame frame);
    /**
     * The shown implementations return null or 0 when they have no value.
     */
    Double getUf0(Frame frame);
}
