/*
 * Generic JPA base for the DAOs. At construction it reads the entity class from the subclass's
 * generic superclass, then derives the JPQL entity name and the field that findByName searches.
 * Every query string is built from those two values. Subclasses may overwrite nameField after
 * super() returns. save chooses persist or merge by id, and getCompleteObject is the hook that
 * subclasses override to fetch associations eagerly.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import jakarta.persistence.Entity;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.PersistenceContextType;
import jakarta.persistence.Query;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("unchecked")
public abstract class JpaDaoSupport<T extends IEntity, ID extends Serializable> implements DAO<T, ID> {

    private static final Logger log = LogManager.getLogger(JpaDaoSupport.class);

    @PersistenceContext(unitName = "peb_pu", type = PersistenceContextType.TRANSACTION)
    private EntityManager entityManager;
    protected String entityName = "";
    protected String nameField = "name";
    /**
     * Field initializers run before the constructor body, so this is set before annotations are
     * read. It takes the first type argument of the runtime class's direct superclass. For
     * LayerDAOImpl extends JpaDaoSupport<Layer, Long> that is Layer; for HorizontalParoiDAOImpl it
     * is HorizontalParoi from AbstractUserParoiDAOHelper<HorizontalParoi>.
     */
    protected Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass()
            .getGenericSuperclass())
            .getActualTypeArguments()[0];

    @SuppressWarnings("rawtypes")
    protected JpaDaoSupport() {
        // An explicit @Entity name wins. An @Entity with the default empty name falls through to
        // the simple class name, so @Entity on Layer gives "Layer".
        Annotation[] annotations = entityClass.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation instanceof Entity) {
                entityName = ((Entity) annotation).name();
                break;
            }
        }
        if (entityName.equals("")) {
            entityName = entityClass.getSimpleName();
        }
        // Entities under these three hierarchies are looked up by referenceName instead of name.
        if (AbstractSystem.class.isAssignableFrom(entityClass) || AbstractUserElement.class.isAssignableFrom(entityClass)
                || AbstractOpeningVentilation.class.isAssignableFrom(entityClass)) {
            nameField = "referenceName";
        }
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    @Override
    @Transactional
    public void remove(T obj) {
        // remove needs a managed instance, so a detached object is merged first and the managed
        // copy is removed.
        getEntityManager().remove(getEntityManager().merge(obj));
    }

    @Override
    @Transactional
    public T findById(Long id) {
        return getEntityManager().find(getEntityClass(), id);
    }

    @Override
    @Transactional
    public List<T> findAll() {
        Query query = getEntityManager().createQuery("select E from " + entityName + " E");
        return query.getResultList();
    }

    @Override
    @Transactional
    public T save(T object) {
        // A non-null id means an existing row, and merge returns a managed copy that callers must
        // use. A null id is persisted in place, and the same instance is returned.
        if (object.getId() != null) {
            return getEntityManager().merge(object);
        } else {
            getEntityManager().persist(object);
            return object;
        }
    }

    @Override
    @Transactional
    public T saveAsNew(T object) {
        // After the cleanup, save still chooses persist or merge by whatever id the object then
        // holds.
        LibraryUtils.cleanEntityForHibernate(object);
        return save(object);
    }

    @Override
    @Transactional
    public List<T> findByName(String name, String... locale) {
        // Only the first locale is used. findByName("x", "fr") with nameField "referenceName"
        // queries E.referenceName_fr, while no locale queries E.referenceName.
        String searchName = locale.length > 0 ? nameField + "_" + locale[0] : nameField;
        Query query = getEntityManager().createQuery("select E from " + entityName + " E where E." + searchName + " = :name");
        query.setParameter("name", name);

        return query.getResultList();
    }

    @Override
    @Transactional
    public IReferenceLibrary findByIdentifier(String identifier) {
        Query query = getEntityManager().createQuery("select E from " + entityName + " E where E.identifier = :identifier");
        query.setParameter("identifier", identifier);
        try {
            // Any failure, including no match, several matches or a result that is not an
            // IReferenceLibrary, is logged at info level and ends in null.
            return (IReferenceLibrary) query.getSingleResult();
        } catch (Exception e) {
            log.info(e + " for identifier [" + identifier + "] and entity name [" + entityName + "]");
        }
        return null;
    }

    /**
     * Returns a JPQL fragment bound to :pattern, which the caller must set. With caseSensitive
     * false, "name" gives " LOWER(E.name) like LOWER(:pattern)".
     */
    protected String addCondition(String param, boolean caseSensitive) {
        if (caseSensitive) {
            return " E." + param + " like :pattern";
        } else {
            return " LOWER(E." + param + ") like LOWER(:pattern)";
        }
    }

    /**
     * Prefixes " or", so fragments can be chained after a first addCondition.
     */
    protected String addOrCondition(String param, boolean caseSensitive) {
        return " or" + addCondition(param, caseSensitive);
    }

    @Override
    @Transactional
    public T findByCstcId(Long id) {
        Query query = getEntityManager().createQuery("select E from " + entityName + " E where E.cstcId = :id");
        query.setParameter("id", id);
        List result = query.getResultList();
        // Zero rows give null, one row is returned, and two or more raise "more_than_one_record"
        // with the entity name and id.
        if (result.size() == 0) {
            return null;
        } else if (result.size() > 1) {
            // todo better error message
            throw new ValidationException(new ValidationError(null, null, "more_than_one_record", new Object[]{entityName, id}));
        }
        return (T) result.get(0);
    }

    @Override
    @Transactional
    public T getCompleteObject(T object) {
        // Default reload by id, which returns null if the row is gone; subclasses override it to
        // add fetch joins.
        return findById(object.getId());
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    @Transactional
    public List<T> findByManufacturerIdentifier(String manufacturerIdentifier) {
        // Unsupported by default; only overriding DAOs answer this lookup.
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public String getNameField() {
        return nameField;
    }
}
