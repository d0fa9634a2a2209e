/*
 * Edits a zone's usage surface, its location among the functional parts of its functional zone,
 * and whether it is a meal zone serving other functional zones, then lists the functional parts it
 * serves. The meal-zone flag drives the rest: it selects which parts the served-parts check list
 * offers, how they are labelled, and whether a second table of outside-project functional parts is
 * shown. The editor registers itself for changes to that flag when it is attached. Each change
 * rebuilds the layout, refreshes both lists and refreshes the attributes.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.elementattribute.adapter.FunctionalPartOutsideProjectTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class ZoneAttributeEditor extends AttributeEditor<Zone> implements AttributeChangeListener {

    public ZoneAttributeEditor(Zone zone, EditorContext... context) {
        super(zone, context);
        initialize();
    }

    @Override
    protected void initialize() {

        addGuiAttribute(ElementAttributesExtend.ZONE_USAGE_SURFACE);

        addGuiAttribute(guiChoiceAttributeBuilder(entity, "zoneLocation")
                .labelKey("zoneLocation")
                .noUndo(noUndo)
                .values(entity.getFunctionalZone().getFunctionalParts())
                .build());

        addGuiAttribute(ElementAttributesExtend.IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE);

        // Both components are built once here and kept in fields; later changes only re-add or
        // update them.
        functionalPartCheckList = getFunctionalPartCheckList();
        functionalPartOutsideProjectTableEditor = getFunctionalPartOutsideProjectTableEditor();

        // showHide runs here for the first layout and again on every flag change.
        showHide();

        labelizeAttribute(this);
        commonValidation();
    }

    //======================================================================================
    //  Container Functional Part
    //======================================================================================
    protected GuiCheckListAttribute<Zone, FunctionalPart> functionalPartCheckList;
    protected AbstractElementListTable<Zone> functionalPartOutsideProjectTableEditor;

    private AbstractElementListTable<Zone> getFunctionalPartOutsideProjectTableEditor() {

        return AbstractElementListTable.<Zone>builder()
                .element(entity)
                .childClass(FunctionalPart.class)
                .fieldName("OutsideProjectfunctionalPart")
                .adapter(new FunctionalPartOutsideProjectTableAdapter())
                .context(context)
                .insideScrollPane(true)
                .commandAddAvailable(true)
                .commandRemoveAvailable(true)
                .doubleClickCommand(new ClickCommand() {
                    // Replaces any default double-click action with a no-op.
                    @Override
                    public void execute() {
                        // nothing to do
                    }
                })
                .additionalAddCommand(getUpdateCommand())
                .additionalRemoveCommand(getUpdateCommand())
                .preferredScrollpaneSize(100)
                .titleVisible(true)
                .borderTitle(Messages.getString("functional.part.outside.project"))
                .build();

    }

    /**
     * Reloads the outside-project table after a row is added or removed. The command reads the
     * field only when it runs, so it works even though the table is still being built when the
     * command is created.
     */
    private ClickCommand getUpdateCommand() {
        return new ClickCommand() {
            @Override
            public void execute() {
                functionalPartOutsideProjectTableEditor.updateList();
            }

        };

    }

    private GuiCheckListAttribute<Zone, FunctionalPart> getFunctionalPartCheckList() {

        List<FunctionalPart> fzFunctionalParts = getFunctionalPartWithoutKitchen();
        GuiCheckListAttribute<Zone, FunctionalPart> toReturn = new GuiCheckListAttribute<Zone, FunctionalPart>(entity, FunctionalPart.class, fzFunctionalParts.toArray(new FunctionalPart[0]), context) {
            @Override
            public String getItemLabel(FunctionalPart functionalPart) {
                // When the flag is set, the list spans the whole project, so each part is prefixed
                // with its functional zone's name, e.g. 'Zone A - Part 1'. Otherwise the bare part
                // name is used.
                if (ZoneAttributeEditor.this.entity.getAttributeBooleanValue(ElementAttributesExtend.IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE)) {
                    return functionalPart.getFunctionalZone().getName() + " - " + functionalPart.getName();
                } else {
                    return functionalPart.getName();
                }
            }

        };
        toReturn.setLabel(Messages.getString("ZoneAttributeEditor.ServedFunctionalPart.Table.name"));
        return toReturn;

    }

    /**
     * With the flag off, the candidates are the parts of this zone's functional zone; with it on,
     * they are every non-invisible FunctionalPart in the project. Kitchens are then dropped, so
     * with the flag on, parts [kitchen K, B, hidden H] give [B].
     */
    private List<FunctionalPart> getFunctionalPartWithoutKitchen() {
        List<FunctionalPart> functionalPartToReturn = new ArrayList<>();
        List<FunctionalPart> functionalPartToCheck = new ArrayList<>();

        if (!entity.getAttributeBooleanValue(ElementAttributesExtend.IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE)) {
            functionalPartToCheck = entity.getFunctionalZone().getFunctionalParts();
        } else {
            for (FunctionalPart functionalPart : AbstractElementUtil.getAllElement(entity.getProject(), FunctionalPart.class)) {
                if (!functionalPart.isInvisible()) {
                    functionalPartToCheck.add(functionalPart);
                }
            }
        }

        for (FunctionalPart functionalPart : functionalPartToCheck) {
            if (!(functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_KITCHEN)) {
                functionalPartToReturn.add(functionalPart);
            }
        }

        return functionalPartToReturn;
    }

    /**
     * Removes the filler and both list components, then re-adds the check list, the table only
     * when the flag is set, and the filler last so it stays at the bottom.
     */
    private void showHide() {

        removeFiller();
        remove(functionalPartCheckList);
        remove(functionalPartOutsideProjectTableEditor);

        addGuiAttribute(functionalPartCheckList);
        if (entity.getAttributeBooleanValue(ElementAttributesExtend.IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE)) {
            addGui(functionalPartOutsideProjectTableEditor);
        }
        addFiller();
    }

    /**
     * Recomputes the candidate parts for the current flag, pushes them into the check list, then
     * reloads the outside-project table.
     */
    private void updateFunctionalPartList() {
        FunctionalPart[] functionalParts = new FunctionalPart[getFunctionalPartWithoutKitchen().size()];
        functionalPartCheckList.updateList(getFunctionalPartWithoutKitchen().toArray(functionalParts));
        functionalPartOutsideProjectTableEditor.updateList();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {

        // The arguments are ignored, because the listener is registered for the meal-zone flag
        // alone.
        showHide();
        updateFunctionalPartList();
        refreshAttributes();
    }

    @Override
    public void addNotify() {
        // Registration happens when the editor is attached to a container, before the base
        // addNotify runs.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, new Object[]{
            ElementAttributesExtend.IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE
        });
        super.addNotify();
    }
}
