/*
 * Tree element standing for the parois of one volume; it keeps only the volume and reads the
 * parois on each call, so what it shows always follows the volume's current state.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;

import java.util.List;

/**
 * Tree container of the parois of one volume. It holds no paroi itself: the parois are read from
 * the volume on each call.
 */
public class ParoiHandlerForVolume extends AbstractElement {

    private Volume volume;

    public ParoiHandlerForVolume(Volume volume) {
        this.volume = volume;
    }

    public Volume getVolume() {
        return volume;
    }

    public void setVolume(Volume volume) {
        this.volume = volume;
    }

    /**
     * The volume's parois, sorted; a new list, so changing it leaves the volume untouched.
     */
    public List<Paroi> getParois() {
        return volume.getParois();
    }

    /**
     * The handler's own result is returned, and the same value is handed to the collection pass;
     * getParois needs a volume set, otherwise reading the parois fails with a
     * NullPointerException.
     */
    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        // After the handler itself, the operation runs on every paroi of the volume.
        doOperationOnCollection(operation, ret, getParois());
        return ret;
    }
}
