package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Lists translated HeatProductionSystem entities, excluding any referenced by a
 * MixedProductionSystem as its ecs, heating or humidification part.
 */
public class HeatProductionSystemDAOImpl extends TranslatedElementDAO<HeatProductionSystem> implements HeatProductionSystemDAO {
    @Override
    @Transactional
    public List<HeatProductionSystem> findAll() {
        List<HeatProductionSystem> heatProductionSystems = getEntityManager()
                .createQuery("select hps from HeatProductionSystem hps").getResultList();
        // exclude the systems that are part of a mixed production system
        heatProductionSystems.removeAll(getEntityManager()
                .createQuery("select mps.ecs from MixedProductionSystem mps").getResultList());
        // removeAll removes every equal occurrence, so a system that appears in more than one role
        // is still dropped once. For example, 6 systems with one used as ecs and another as
        // heating leave 4.
        heatProductionSystems.removeAll(getEntityManager()
                .createQuery("select mps.heating from MixedProductionSystem mps").getResultList());
        heatProductionSystems.removeAll(getEntityManager()
                .createQuery("select mps.humidification from MixedProductionSystem mps").getResultList());
        return heatProductionSystems;
    }
}
