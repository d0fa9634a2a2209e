/*
 * JPA DAO for CombinedConstructiveNodeComponent entities, relying entirely on JpaDaoSupport's
 * inherited operations.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;

public class CombinedConstructiveNodeComponentDAOImpl extends JpaDaoSupport<CombinedConstructiveNodeComponent, Long>
        implements CombinedConstructiveNodeComponentDAO {
}
