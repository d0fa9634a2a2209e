package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.IReferenceLibrary;

import java.io.Serializable;
import java.util.List;

/**
 * The generic DAO interface
 *
 * @param <T> the type of the persistable entity
 * @param <ID> the type of the primary key
 */
public interface DAO<T extends IEntity, ID extends Serializable> {
    /**
     * Generic contract shared by JPA-backed DAOs and by EPBD ones. findById always takes a Long,
     * whatever ID is.
     */
    void remove(T t);

    T findById(Long id);

    List<T> findAll();

    T save(T t);

    T saveAsNew(T t);

    /**
     * Locale is varargs, so callers may omit it.
     */
    List<T> findByName(String namePattern, String... locale);

    IReferenceLibrary findByIdentifier(String identifier);

    T findByCstcId(Long libraryId);

    T getCompleteObject(T object);

    String getNameField();

    List<T> findByManufacturerIdentifier(String manufacturerIdentifier);
}
