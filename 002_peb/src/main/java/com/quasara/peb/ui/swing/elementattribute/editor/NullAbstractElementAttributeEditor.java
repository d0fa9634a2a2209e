/*
 * Shows a NullAbstractElement as a form holding only its message in an info label, with the name
 * row hidden and spacing added below.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NullAbstractElement;
import com.quasara.peb.ui.swing.component.label.InfoLabel;

public class NullAbstractElementAttributeEditor extends AttributeEditor<NullAbstractElement>
{

    public NullAbstractElementAttributeEditor(NullAbstractElement element, EditorContext... contexts)
    {
        super(element, contexts);
        initialize();
    }

    @Override
    protected void initialize()
    {
        setNameVisible(false);
        addGui(new InfoLabel(entity.getMessage()));
        addSpacer();
        addFiller();
    }
}
