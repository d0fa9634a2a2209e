/*
 * Wraps an attachment editor for an element and shows it only when the element is not a library
 * definition or VL and building-level justification does not already cover the attribute set.
 * Every mutator changes the set and then calls refreshEditor, which recomputes visibility and the
 * titled border. The border lists the attribute labels after a fixed title and is cut to 100
 * characters, with the full text put in the tooltip.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.administrative.document.annexes.AttachementEditor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;

/**
 * AttachementEditor restreint aux attributs passé à ce editor.
 *
 * Le titre de ce editor mentionne les attributs concernés si la liste n'est pas trop grande.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JustificationDocumentEditor extends AttributeEditor<AbstractElement> {

    private AttachementEditor justificationPane;

    // A HashSet, so duplicates collapse and the iteration order, and with it the title order, is
    // not fixed.
    private final Set<IElementAttributes> attributes = new HashSet<>();

    public JustificationDocumentEditor(final AbstractElement ae, String labelKey, final EditorContext... contexts) {
        super(ae, contexts);
        setNameVisible(false);

        // The pane must exist before refreshEditor, which sets its visibility and border.
        this.justificationPane = new AttachementEditor(entity, labelKey, contexts);
        refreshEditor();
        addGui(this.justificationPane);

        // The set is still empty here, since the list constructors add attributes only after this
        // body returns. The building-justification check is therefore false, and validation runs
        // whenever the context is not a library definition and the element is not VL.
        if (!context.isLibraryDefinition() && !isBuildingJustificationApplicable(ae) && !ae.isVL()) {
            commonValidation();
        }
    }

    // True only when the set is non-empty, the element reports building justification as
    // applicable, and every attribute needs justification. For example, with one attribute needing
    // it and one not, the result is false and the panel stays visible.
    private boolean isBuildingJustificationApplicable(final AbstractElement ae) {
        if (attributes.isEmpty()) {
            return false;
        }
        if (ae.isBuildingJustificationApplicable()) {
            return attributes.stream().allMatch(IElementAttributes::isJustificationNeeded);
        }
        return false;
    }

    public JustificationDocumentEditor(final AbstractElement ae, final EditorContext... contexts) {
        this(ae, "attachment", contexts);
    }

    public JustificationDocumentEditor(final AbstractElement ae, final IElementAttributes[] attrs, final EditorContext... contexts) {
        this(ae, "attachment", attrs, contexts);
    }

    public JustificationDocumentEditor(final AbstractElement ae, String labelKey, final IElementAttributes[] attrs, final EditorContext... contexts) {
        this(ae, labelKey, Arrays.asList(attrs), contexts);
    }

    public JustificationDocumentEditor(final AbstractElement ae, final List<IElementAttributes> attrs, final EditorContext... contexts) {
        this(ae, "attachment", attrs, contexts);
    }

    // Chains to the base constructor, which already refreshed with an empty set, and refreshes
    // again once the attributes are stored.
    public JustificationDocumentEditor(final AbstractElement ae, String labelKey, final List<IElementAttributes> attrs, final EditorContext... contexts) {
        this(ae, labelKey, contexts);

        attributes.addAll(attrs);
        refreshEditor();
    }

    /**
     * Remplacer les attributs par l'attribut donné en paramètre
     */
    public void setAttribute(final IElementAttributes attribute) {
        attributes.clear();
        attributes.add(attribute);
        refreshEditor();
    }

    /**
     * Remplacer les attributs par les attributs du tableau donné en paramètre
     */
    public void setAttributes(final IElementAttributes[] attrArray) {
        attributes.clear();
        attributes.addAll(Arrays.asList(attrArray));
        refreshEditor();
    }

    /**
     * Remplacer les attributs par les attributs de la liste donné en paramètre
     */
    public void setAttributes(final List<IElementAttributes> attrList) {
        attributes.clear();
        attributes.addAll(attrList);
        refreshEditor();
    }

    /**
     * On rajoute l'attribut donné en paramètre dans l'attribut "attributes"
     */
    public void addAttribute(final IElementAttributes attr) {
        attributes.add(attr);
        refreshEditor();
    }

    /**
     * On supprime l'attribut donné en paramètre
     */
    public void removeAttribute(final IElementAttributes attribute) {
        attributes.remove(attribute);
        refreshEditor();
    }

    /**
     * On supprime tous les attributs
     */
    public void clearAttributes() {
        attributes.clear();
        refreshEditor();
    }

    public void refreshEditor() {
        justificationPane.visible(showPanel());
        refreshTitle();
    }

    // With an empty set the panel hides whenever building justification applies to the element;
    // with attributes it hides only when all of them need justification and building justification
    // applies.
    private boolean showPanel() {
        if (context.isLibraryDefinition() || entity.isVL()) {
            return false;
        }

        if (attributes.isEmpty()) {
            return !entity.isBuildingJustificationApplicable();
        } else {
            return !isBuildingJustificationApplicable(entity);
        }
    }

    private void refreshTitle() {
        StringBuilder str = new StringBuilder();
        str.append(Messages.getString("JustificationDocumentEditor.Title"));
        if (!attributes.isEmpty()) {
            str.append(" : ");
            boolean first = true;
            for (IElementAttributes attr : attributes) {
                if (first) {
                    first = false;
                } else {
                    str.append(", ");
                }
                str.append(Messages.getAttribLabel(attr.getName()));
            }
        }
        String toDisplay = str.toString();
        // A longer title keeps its first 97 characters plus "...", which is exactly 100, and the
        // untruncated text becomes the tooltip.
        if (toDisplay.length() > 100) {
            toDisplay = toDisplay.substring(0, 97) + "...";
            justificationPane.setToolTipText(str.toString());
        }
        // HTML is cleared only from the displayed text, not from the tooltip.
        justificationPane.setBorder(BorderFactory.createTitledBorder(UITools.clearHTML(toDisplay)));
    }

    @Override
    protected void initialize() {
        // besoin de la méthode mais on ne fait rien lorsque l'on rajoute le editeur de justification
    }

    @Override
    public boolean hasBeenValidated() {
        // A hidden editor counts as validated, so it never blocks its parent.
        return !isVisible() || justificationPane.hasBeenValidated();
    }

    public void setLabelKey(String labelKey) {
        justificationPane.setLabelKey(labelKey);
    }

    public Set<IElementAttributes> getAttributes() {
        // Returns the set itself, so changes made through it skip refreshEditor.
        return attributes;
    }
}
