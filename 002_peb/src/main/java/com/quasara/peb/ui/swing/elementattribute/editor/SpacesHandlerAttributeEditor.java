/*
 * Builds the editor for a list of spaces: a table of Space children with add, remove and generate
 * commands, plus a read-only total of the spaces' usage surfaces. After an add or a remove, the
 * table's extra commands select the last row, or drop the detail editor when the list becomes
 * empty. The total area is read through the inner Info class, whose getter adds up each space's
 * USAGE_SURFACE. addSpaceEditor swaps a single SpaceVentilationAttributeEditor held in
 * spaceAttributeEditor.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.elementattribute.adapter.SpaceTableAdapter;
import com.quasara.peb.ui.swing.system.SpaceVentilationAttributeEditor;

public class SpacesHandlerAttributeEditor extends AttributeEditor<SpacesHandler> {

    /**
     * The detail editor currently shown below the table; null until addSpaceEditor first runs, and
     * replaced on each call.
     */
    protected AttributeEditor spaceAttributeEditor;

    protected GuiTableView tableView;

    public SpacesHandlerAttributeEditor(SpacesHandler v, EditorContext... contexts) {
        super(v, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        // Wraps the handler so that the total area can be bound as an ordinary getter/setter
        // property.
        Info info = new Info(entity);

        AbstractElementListTable<SpacesHandler> table = AbstractElementListTable.builder()
                .element((SpacesHandler) entity)
                .childClass(Space.class)
                .adapter(new SpaceTableAdapter(true, entity.isResidential()))
                .context(context)
                .insideScrollPane(true)
                .preferredScrollpaneSize(100)
                .commandAddAvailable(true)
                .commandRemoveAvailable(true)
                .titleVisible(true)
                 .additionalAddCommand(new ClickCommand() {
                    @Override
                    public void execute() {
                        // After an add, selection moves to the last row of the table.
                        tableView.setSelectedIndex(tableView.getEntityCount() - 1);
                    }
                })
                .additionalRemoveCommand(new ClickCommand() {
                    @Override
                    public void execute() {
                        // After a remove, an empty list drops the detail editor and refreshes the
                        // panel; otherwise the last row is selected, e.g. three spaces minus one
                        // leaves index 1 selected.
                        if (tableView.getEntityCount() == 0) {
                            // clean result display
                            if (spaceAttributeEditor!=null) {
                                remove(spaceAttributeEditor);
                                revalidate();
                                GuiContext.instance().refreshAttributePanel();
                            }
                        } else {
                            tableView.setSelectedIndex(tableView.getEntityCount() - 1);
                        }
                    }
                })
                .build();
        // Adds a command that generates spaces for the handler's functional part.
        TableCommand cmd = new TableCommand(PebAction.ActionGenerateSpace) {
            @Override
            public void execute() {
                CoreServices.generateSpace(entity.getFunctionalPart());
            }
        };
        table.addCommand(cmd);

        // The add and remove callbacks above read this field; they run only on later user actions,
        // after this assignment.
        tableView = table.getTableView();

        addGui(table, nullInsets, CENTER, BOTH, 1.0);
        // The property name spacesTotalArea maps to Info's getter and setter; the field is made
        // non-editable because the value is derived.
        addGuiAttribute(info, "spacesTotalArea").setEditable(false);

        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }


    private void addSpaceEditor(SpaceVentilation space) {
        // The previous editor is removed first, so only one detail editor is ever attached.
        if(spaceAttributeEditor!=null) {
            remove(spaceAttributeEditor);
        }
        spaceAttributeEditor = new SpaceVentilationAttributeEditor(space, context);
        addGui(spaceAttributeEditor);
        // Filler and validation are redone because the component layout changed.
        addFiller();
        GuiContext.instance().refreshAttributePanel();
        commonValidation();
    }

    public class Info {

        SpacesHandler handler;

        private Info(SpacesHandler handler) {
            this.handler = handler;

        }

        /**
         * Only spaces that have a USAGE_SURFACE value count, e.g. 20.5 and 30.0 plus one unset
         * space give 50.5; an empty list gives 0.0.
         */
        public Double getSpacesTotalArea() {
            Double area = 0d;
            for (Space space : handler.getSpaces()) {
                if (space.isValuePresent(ElementAttributes.USAGE_SURFACE)) {
                    area += (Double) space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);
                }
            }
            return area;
        }

        /**
         * Does nothing, since the total is always recomputed from the spaces.
         */
        public void setSpacesTotalArea(Double spacesTotalArea) {
        }
    }
}
