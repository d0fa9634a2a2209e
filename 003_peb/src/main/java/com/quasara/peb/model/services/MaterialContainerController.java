/*
 * Replaces the material of a material container. In a library-definition context the change is
 * applied directly; otherwise it goes through an undoable command added to the inherited actions.
 * The command's execute sets the new material and sends child and attribute notifications, while
 * undo restores the material held when the command was built.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.commands.CommandAndDisplay;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.MaterialContainer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.util.Messages;

public class MaterialContainerController extends AbstractController
{

    /**
     * Sets the material for an element
     *
     * @param newMat            the new material
     * @param materialContainer the element having the old material
     * @param context           the editor context; in library definition the change is not undoable
     */
    public void setMaterial(final Material newMat, final MaterialContainer materialContainer, final EditorContext context)
    {
        // In library definition the change is applied at once, with no undo entry and only the
        // attribute-change notification.
        if (context.isLibraryDefinition())
        {
            materialContainer.setMaterial(newMat);
            AttributeChangeHandler.instance().notifyAttributeChangeListener(materialContainer, null);
        }
        else
        {
            actions.addCommand(new CommandAndDisplay(
                    materialContainer,
                    Messages.getString("Undoable.setMaterialData",
                            new Object[]{
                                   newMat,
                                    materialContainer})) {

                // Captured when the command object is created, before execute runs, so undo
                // returns to the material in place at that moment.
                final Material oldMat = materialContainer.getMaterial();

                @Override
                public void execute()
                {
                    materialContainer.setMaterial(newMat);
                    NotificationsFacade.notifyChildObserver(materialContainer);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(materialContainer, null);
                }

                @Override
                public void undo()
                {
                    materialContainer.setMaterial(oldMat);
                    // Undo only asks for a redisplay; it does not repeat the notifications that
                    // execute sends.
                    requestDisplay();
                }
            });
        }
    }
}
