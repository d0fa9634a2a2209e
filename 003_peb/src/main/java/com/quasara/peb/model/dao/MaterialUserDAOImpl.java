/*
 * MaterialUser DAO whose findAll lists only materials that stand on their own. It loads every
 * MaterialUser, then drops the materials referenced by fixations, material fractions and shutters,
 * and the joints of glass bricks. All five queries run in the same transaction, so matching
 * entities are the same managed instances when removeAll compares them.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MaterialMark;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.services.ServicesFacade;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * MaterialUserDAOImpl extends JpaDaoSupport
 *
 */
public class MaterialUserDAOImpl extends JpaDaoSupport<MaterialUser, Long> implements MaterialUserDAO {

    @Transactional
    private void replaceMarks(MaterialUser object) {
        List<MaterialMark> dbMarks = ServicesFacade.getInstance().getLibraryServices().findAll(MaterialMark.class);
        final MaterialMarkDAO markDao = (MaterialMarkDAO) ServicesFacade.getInstance().getLibraryServices()
                .getDao(MaterialMark.class);

        for (MaterialMark materialMark : object.getMaterialMarks()) {
            boolean found = false;
            if (dbMarks != null && dbMarks.size() > 0) {
                for (MaterialMark dbMark : dbMarks) {
                    // TODO where is the id ?
                    if (dbMark.getName().compareTo(materialMark.getName()) == 0) {
                        found = true;
                        object.remove(materialMark);
                        // TODO logical problem there aren't two different things ???
                        object.addMaterialMark(dbMark);
                        break;
                    }
                }
            }
            // Create it if not already in the database
            if (!found) markDao.save(materialMark);
        }
    }

    @Override
    @Transactional
    public List<MaterialUser> findAll() {
        // Start from every row and subtract referenced ones; for example, 5 materials with 2 used
        // by fixations leave 3.
        List<MaterialUser> allMaterial = getEntityManager().createQuery("select m from MaterialUser m").getResultList();
        allMaterial.removeAll(getEntityManager().createQuery("select f.material from Fixation f").getResultList());
        allMaterial.removeAll(getEntityManager().createQuery("select mf.material from MaterialFraction mf").getResultList());
        allMaterial.removeAll(getEntityManager().createQuery("select s.material from Shutter s").getResultList());
        // TODO: How does this work with more than one library?
        allMaterial.removeAll(getEntityManager().createQuery("select gb.joint from GlassBrick gb").getResultList());
        return allMaterial;
    }

}
