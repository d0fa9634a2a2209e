/*
 * Applies the wood-frame thickness conversion to each Frame found in records older than 12.2.0.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class Converter_12_2_0 extends BaseConverter {

    @Override
    protected String getVersion() {
        return "12.2.0";
    }

    @Override
    public DatabaseRecord convert(DatabaseRecord databaseRecord) {
        if (isRecordBefore(databaseRecord)) {
            // Frames are gathered from all holders first and converted afterwards.
            List<Frame> frames = new ArrayList<>();
            for (IContextHolder holder : getContextHolders(databaseRecord)) {
                frames.addAll(AbstractElementUtil.getAllElement(holder, Frame.class));
            }
            for (Frame frame : frames) {
                // An empty ServiceOptions array requests the frame's service with no options. The
                // change is made on the frame itself, and the record object is returned as it was
                // passed in.
                frame.getService(new ServiceOptions[0]).convertWoodFrameThicknessToAfter2022();
            }
        }
        return databaseRecord;

    }

}
