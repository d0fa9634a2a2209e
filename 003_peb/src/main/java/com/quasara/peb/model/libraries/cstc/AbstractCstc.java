/*
 * Deprecated base for library records that carry a name, an id named cstcId and a description in
 * four languages (fr, nl, de, en). It also keeps a cstcReference flag. All getters return fields
 * exactly as stored, null included. getVersion always returns 0 and setVersion ignores its
 * argument, so the version seen through IEntity stays 0 whatever callers write.
 */
package com.quasara.peb.model.libraries.cstc;

import com.quasara.peb.model.dao.IEntity;

@Deprecated
public abstract class AbstractCstc implements IEntity {
    private String description_fr;
    private String description_nl;
    private String description_de;
    private String description_en;
    private String name;
    private Long cstcId;
    /**
     * Starts false, so an instance is not marked as a reference until setCstcReference(true) is
     * called.
     */
    private boolean cstcReference = false;

    public boolean isCstcReference() {
	return cstcReference;
    }

    public void setCstcReference(boolean cstcReference) {
	this.cstcReference = cstcReference;
    }
    
    public String getDescription_fr() {
        return description_fr;
    }

    public void setDescription_fr(String description_fr) {
        this.description_fr = description_fr;
    }

    public String getDescription_nl() {
        return description_nl;
    }

    public void setDescription_nl(String description_nl) {
        this.description_nl = description_nl;
    }

    public String getDescription_de() {
        return description_de;
    }

    public void setDescription_de(String description_de) {
        this.description_de = description_de;
    }

    public String getDescription_en() {
        return description_en;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void setVersion(int version) {
    }

    public Long getCstcId() {
	return cstcId;
    }

    public void setCstcId(Long cstcId) {
	this.cstcId = cstcId;
    }
    
}
