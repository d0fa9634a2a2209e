/*
 * Declares how an element that holds a context and circulator pumps reports its combilus link:
 * whether it is connected, the combilus and its installation, pump-encoding display and the
 * exchanger distributor.
 */
package com.quasara.peb.model.core.systems.Combined;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;

public interface ICombined extends IContextHolder, CirculatorPumpContainer {

    public boolean isConnectedToCombilus();

    public CombilusInstallation getCombilusInstallation();

    public ICombilus getCombilus();

    public boolean isPumpEncodingDisplayed();

    /**
     * The answer depends on the segment passed, so callers ask once per segment.
     */
    boolean isSegmentLinkedToTap(Segment segment);

    CombilusExchangerDistributorContainer getCombilusExchangerDistributor();
}
