/*
 * Mirrors each attribute written on a transfer opening onto its remote opening, then runs the
 * OpeningHook post-set logic for the original element.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;

public class TransferOpeningHook extends OpeningHook<TransferOpening> {

    @Override
    public void afterSet(TransferOpening element, IElementAttributes key, Object value, Source source) {

        TransferOpening remoteOpening = element.getRemoteOpening();

        if (remoteOpening != null) {

            // The copy keeps the same source, and the remote opening's children are notified
            // directly here; a missing remote opening skips both.
            remoteOpening.setAttributeValue(key, value, source);

            notifyChildHandler(remoteOpening, key, value, source);
        }

        super.afterSet(element, key, value, source);
    }
}
