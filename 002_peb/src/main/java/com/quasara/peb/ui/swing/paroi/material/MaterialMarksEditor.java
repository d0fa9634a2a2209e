/*
 * Shows a material's marks as a table inside a collapsible task pane. The add command opens a
 * dialog that offers only the mark types the material does not yet carry. The delete command
 * removes the selected mark. Both change the "materialMark" collection through a transactional
 * action and then reload the table so that it shows the new list.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialMark;
import com.quasara.peb.model.libraries.elements.MaterialMark.MarkType;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTaskPane;

@SuppressWarnings("serial")
@Deprecated
public class MaterialMarksEditor extends AttributeEditor<Material> {

    /**
     * Lists the entity's MaterialMark children; both commands call updateList on it after changing
     * the collection.
     */
    private ObjectListTable<Material, MaterialMark> marksTable;

    public MaterialMarksEditor(Material material, EditorContext... contexts) {
        super(material, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        List<TableCommand> lstCmd = new ArrayList<>();
        lstCmd.add(new TableCommand("Material.addMark") {

            @Override
            public ImageIcon getIcon() {
                return ImgRes.getIcon(PEBIcon.ADD);
            }

            @Override
            public void execute() {
                // Collects the mark types the material does not have yet, so the dialog never
                // offers a type that is already present.
                List<MarkType> allowedMarkTypesList = new ArrayList<>();

                Set<MarkType> existingMarkTypes = entity.getMaterialMarkTypes();

                for (MarkType markType : MarkType.values()) {
                    if (!existingMarkTypes.contains(markType)) {
                        allowedMarkTypesList.add(markType);
                    }
                }

                // JOptionPane takes its choices as an Object array, so the list is copied into
                // one; the first element becomes the preselected choice.
                MarkType[] allowedMarkTypes = new MarkType[allowedMarkTypesList.size()];
                allowedMarkTypesList.toArray(allowedMarkTypes);

                // Every mark type is already present: nothing left to add
                if (allowedMarkTypes.length == 0) {
                    return;
                }

                MarkType markType = (MarkType) JOptionPane.showInputDialog(GuiContext.instance().getMainFrame(), Messages.getString("MaterialEditor.chooseMark"),
                        Messages.getStringTip("Material.addMark"), JOptionPane.QUESTION_MESSAGE, null, allowedMarkTypes, allowedMarkTypes[0]);

                // showInputDialog returns null when the user cancels, in which case nothing is
                // added.
                if (markType != null) {
                    MaterialMark mark = new MaterialMark(markType);
                    AttributeAndFieldActions.addValueToCollectionWithTransaction(entity, "materialMark", mark, entity);
                    marksTable.updateList();
                }

            }

        });

        // The table is bound to the entity and its MaterialMark children, wrapped in a scroll
        // pane, and fills the vertical space, with the add command on its panel and the remove
        // command as its delete action.
        marksTable = ObjectListTable.<Material, MaterialMark> builder().object(entity).childClass(MaterialMark.class).insideScrollPane(true).panelCommands(lstCmd)
                .deleteCommand(new TableCommand("Material.removeMark") {

                    @Override
                    public ImageIcon getIcon() {
                        return ImgRes.getIcon(PEBIcon.DELETE_ROW_ICON);
                    }

                    @Override
                    public void execute(Object selectedObject) {
                        // Selections that are not marks are ignored.
                        if (selectedObject instanceof MaterialMark) {
                            MaterialMark mark = (MaterialMark) selectedObject;
                            AttributeAndFieldActions.removeValueToCollectionWithTransaction(entity, "materialMark", mark, entity);
                            marksTable.updateList();
                        }

                    }
                }).fillVerticalSpace(true).build();

        marksTable.setMinimumSize(new Dimension(100, 100));

        final JXTaskPane pane = new JXTaskPane();
        pane.setName("MaterialMark-" + entity.getName());
        // The pane starts collapsed, under a component name built from the entity's name.
        pane.setCollapsed(true);
        pane.setTitle(Messages.getString("MaterialMark"));
        pane.setIcon(ImgRes.getIcon(PEBIcon.MATERIALMARK));
        pane.add(marksTable);

        addGui(pane);

    }

}
