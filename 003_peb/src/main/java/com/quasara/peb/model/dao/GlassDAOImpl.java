/*
 * Lists only standalone Glass entities, removing those referenced by any AbstractLayer or
 * CurtainWall.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Glass;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class GlassDAOImpl extends JpaDaoSupport<Glass, Long> implements GlassDAO {

    @Override
    @Transactional
    public List<Glass> findAll() {
        // Each removeAll drops every list element equal to a referenced glass. For example, 10
        // glasses with 2 used in layers and 1 in a curtain wall leave 7.
        List<Glass> glasses = getEntityManager().createQuery("select g from Glass g").getResultList();
        // exclude the glasses used in abstract layers
        glasses.removeAll(getEntityManager().createQuery("select al.glass from AbstractLayer al").getResultList());
        // exclude the glasses used in curtain walls
        glasses.removeAll(getEntityManager().createQuery("select cw.glasses from CurtainWall cw").getResultList());
        return glasses;
    }
}
