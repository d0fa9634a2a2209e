/*
 * Layer DAO whose getCompleteObject overrides the base id lookup. It loads the layer by id with
 * fixations, mechanical fixation, materials, joint and inclined elements fetch-joined in one
 * query. A missing id makes getSingleResult throw.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Layer;

import jakarta.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public class LayerDAOImpl extends JpaDaoSupport<Layer, Long> implements LayerDAO {
    @Override
    @Transactional
    public Layer getCompleteObject(Layer layer) {
        Query query = getEntityManager().createQuery("select l from Layer l left join fetch l.fixations " +
                "left join fetch l.mechanicalFixation left join fetch l.materials left join fetch l.joint " +
                "left join fetch l.inclinedElements where l.id = :id");
        query.setParameter("id", layer.getId());
        return (Layer) query.getSingleResult();
    }
}
