package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * An abstract emptiable editor
 *
 *
 * @param <T> the entity which the editor is associated
 */
@SuppressWarnings("serial")
public abstract class AbstractEmptiableEditor<T> extends AttributeEditor<T>
{

    /**
     * Constructor for abstract emptiable editor
     *
     * @param attributeEditor the decorated attribute {@link AttributeEditor}
     */
    AbstractEmptiableEditor(AttributeEditor<T> attributeEditor)
    {
        // Wraps the given editor and shares its entity. The name is hidden so only the wrapped
        // editor's content shows.
        super(attributeEditor.getEntity());
        setNameVisible(false);
        addGui(attributeEditor);
    }

    /**
     * Empty because all content comes from the wrapped editor added in the constructor.
     */
    @Override
    protected void initialize()
    {
        // nothing for now
    }

    /**
     * Indicates if editor is empty
     *
     * @return true if editor is empty, false otherwise
     */
    public abstract boolean isEmpty();
}
