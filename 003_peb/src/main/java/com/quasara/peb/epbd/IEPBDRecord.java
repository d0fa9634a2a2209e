/*
 * Minimal record view used by the shared validity check and its logging.
 */
package com.quasara.peb.epbd;

import java.util.Date;

public interface IEPBDRecord {
    Date getValidityDateEnd();

    Long getIdentifier();
}
