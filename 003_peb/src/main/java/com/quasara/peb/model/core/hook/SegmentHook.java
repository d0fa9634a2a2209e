/*
 * Forces some segment attribute reads and clears the location when the airflow type changes. Under
 * PER2017, both direct R flags read as false. A segment in an ET with water as transport medium
 * reads as a round duct. Other reads fall to the base hook. Setting the ET airflow type deletes
 * the location before notifyChildHandler runs.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.services.SegmentService;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Hook segment
 */
public class SegmentHook extends Hook<Segment> {

    /** {@inheritDoc} */
    @Override
    public <V> V getAttribute(Segment element, IElementAttributes key, Class<V> type, Source source) {
        switch (key.getElementAttributes()) {
            case SEGMENT_R_DIRECT:
                if (VersionDependantValues.getInstance().isPER2017()) {
                    return (V) Boolean.FALSE;
                }
                break;
            case CONDUITE_GAINE_TYPE:
                // When the segment is not in such an ET, control falls through the default and the
                // stored duct type is read.
                if (SegmentService.isSegmentInETWithTransportMediumWater(element)) {
                    return (V) ElementAttributes.CONDUITE_GAINE_RONDE;
                }
            default:
                break;
        }
        // The second switch, on the key's extended view, is reached only when the first returned
        // nothing.
        switch (key.getElementAttributesExtend()) {
            case SEGMENT_R_DIRECT_AIR:
                if (VersionDependantValues.getInstance().isPER2017()) {
                    return (V) Boolean.FALSE;
                }
                break;

            default:
                break;
        }

        return super.getAttribute(element, key, type, source);
    }

    /** {@inheritDoc} */
    @Override
    public void afterSet(Segment segment, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributesExtend()) {
            case ET_SEGMENT_AIRFLOW_TYPE:
                segment.deleteAttributeValue(ElementAttributes.SEGMENT_LOCATION);
                break;
            default:
                break;
        }
        notifyChildHandler(segment, key, value, source);
    }
}
