package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.libraries.systems.Radiator;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Common attribute editor for radiators
 *
 */
public abstract class RadiatorAttributeEditor<T extends Radiator> extends AttributeEditor<T> {

    protected IGuiChoiceAttribute paroiLink;

    /**
     * constructor
     *
     * @param node     reference to the radiator of the editor
     * @param contexts list of the hierarchical parent contexts
     */
    public RadiatorAttributeEditor(final T node, final EditorContext... contexts) {
        // Calls initialize from the constructor. Subclasses then add their wall link in
        // localInitialize after this returns, so the projected area field comes first.
        super(node, contexts);
        initialize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initialize() {
        addGuiAttribute(entity, ElementAttributes.EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA, this, noUndo);
    }

    /**
     * fill in the list of Paroi to choose from for the given position
     *
     * @param pos position to use (bottom or side)
     * @return all possibles parois for this position
     */
    protected List<Paroi> getPossibleParois(final ParoiRole.Position pos) {
        // Returns a new list each call, so callers may remove entries without touching the parois
        // handlers.
        final List<Paroi> toReturn = new ArrayList<>();
        // The radiator needs an EnergeticSector holder. Its envelope parois at the given position
        // are gathered across all functional parts.
        final EnergeticSector energeticSector = ((Radiator) entity).getOneContextHolder(EnergeticSector.class);
        for (final FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
            toReturn.addAll(functionalPart.getParoisHandler().getEnveloppeParois(pos));
        }
        return toReturn;
    }

}
