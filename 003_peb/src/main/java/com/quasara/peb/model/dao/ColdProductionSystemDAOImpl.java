/*
 * Lists translated ColdProductionSystem entities, leaving out those referenced as the cooling part
 * of any MixedProductionSystem.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ColdProductionSystemDAOImpl extends TranslatedElementDAO<ColdProductionSystem> implements ColdProductionSystemDAO {

    @Override
    @Transactional
    public List<ColdProductionSystem> findAll() {
        // Loads all cold systems, then subtracts the cooling references with removeAll, which
        // matches by entity equality. For example, if there are 5 systems and 2 serve as cooling,
        // 3 are returned.
        List<ColdProductionSystem> coldProductionSystems = getEntityManager()
                .createQuery("select cps from ColdProductionSystem cps").getResultList();
        // exclude the cooling systems that are part of a mixed production system
        coldProductionSystems.removeAll(getEntityManager()
                .createQuery("select mps.cooling from MixedProductionSystem mps").getResultList());
        return coldProductionSystems;
    }
}
