package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder building with a null project and no documents
 */
public class NullBuilding extends Building {

    @Override
    public Project getProject() {
        // Returns a new NullProject on each call, so two results are never the same instance.
        return new NullProject();
    }

    @Override
    public List<DocumentElements> getDocumentElementsList() {
        // Returns a fresh empty list, so anything added to it is not kept.
        return new ArrayList<>();
    }
}
