/*
 * Contract for persisted entities: identifier, display name and optimistic version.
 */
package com.quasara.peb.model.dao;

public interface IEntity {

    public Long getId();

    public void setId(Long id);

    public String getName();
    
    public int getVersion();
    
    public void setVersion(int version);
}
