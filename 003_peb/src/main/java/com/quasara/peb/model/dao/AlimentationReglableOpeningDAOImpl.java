/*
 * DAO for AlimentationReglableOpening entities, inheriting all persistence behaviour from
 * TranslatedElementDAO without overrides.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;

public class AlimentationReglableOpeningDAOImpl extends TranslatedElementDAO<AlimentationReglableOpening> implements AlimentationReglableOpeningDAO {
}
