/*
 * Looks up the requirement objects that apply to a given functional zone.
 */
package com.quasara.peb.model.exigences.ref;

import com.quasara.peb.model.core.FunctionalZone;

import java.util.List;

public interface IExigencesReferenceRecord {
    List<IExigence> getExigences(FunctionalZone fz);
}
