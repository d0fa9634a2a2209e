/*
 * MaterialFraction DAO using only the generic JpaDaoSupport behaviour.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MaterialFraction;

public class MaterialFractionDAOImpl extends JpaDaoSupport<MaterialFraction, Long> implements
        MaterialFractionDAO {

}
