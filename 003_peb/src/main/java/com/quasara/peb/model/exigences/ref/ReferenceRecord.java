/*
 * Holds one row of a requirement table: the enum type, the construction type and functional class
 * the row belongs to, and the configured exigence template.
 */
package com.quasara.peb.model.exigences.ref;

import com.quasara.peb.model.attr.IElementAttributes;

public class ReferenceRecord
{
    private Exigence exigence_ref;
    private IElementAttributes constructionType;
    private IElementAttributes functionType;
    /**
     * The template object is shared with the owning table, which flips its applicability in place
     * and clones it on each lookup.
     */
    private IExigence exigence;
    
    public ReferenceRecord(Exigence exigence_ref, IElementAttributes constructionType, IElementAttributes functionType, IExigence exigence) {
        super();
        this.constructionType = constructionType;
        this.exigence = exigence;
        this.exigence_ref = exigence_ref;
        this.functionType = functionType;
    }
    
    public IElementAttributes getConstructionType() {
        return constructionType;
    }
    public IExigence getExigence() {
        return exigence;
    }
    public Exigence getExigence_ref() {
        return exigence_ref;
    }

    public IElementAttributes getFunctionType() {
        return functionType;
    }
}
