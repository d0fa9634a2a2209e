/*
 * Builds the editor for a lighting installation and keeps its visible fields in line with the
 * data. When the entity is RW under the 2015-or-later regulation, the editor shows a
 * calculation-method chooser and an inner editor for specific power and the auxiliary variable;
 * otherwise it shows one installed-power attribute. initialize lays out those controls, the
 * extraction attribute and a table of the functional part's SpaceLighting rows, then calls
 * updateDisplay. updateDisplay shows the extraction attribute and the table only when installed
 * power is based on actual capacity. Once the editor is attached, every Space or
 * InstallationsLighting attribute change refreshes the table and reruns updateDisplay.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SpaceLightingTableAdapter;

import java.awt.Dimension;

/**
 * Lighting system editor
 */
@SuppressWarnings("serial")
public class InstallationsLightingAttributeEditor extends AttributeEditor<InstallationsLighting> implements AttributeChangeListener {

    /**
     * One fixed height is used for the table's minimum, preferred and maximum size, so layout
     * never stretches or shrinks it vertically.
     */
    public static final int TABLE_HEIGHT = 225;
    private GuiTableView<SpaceLighting> tableView;
    private GuiAttribute guiExtraction;
    /**
     * Assigned only in the RW 2015-or-later branch of initialize and null otherwise;
     * setPossibleCalculationMethod dereferences it, so it may only run under that same condition.
     */
    private IGuiChoiceAttribute calculationMethod;

    /**
     * Instantiates a new lighting attribute editor.
     *
     * @param lighting the entity
     * @param context the editor contexts
     */
    public InstallationsLightingAttributeEditor(InstallationsLighting lighting, EditorContext... context) {
        super(lighting, context);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {

        // Create the Editors
        if (entity.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // This condition must stay identical to the one in updateDisplay, because
            // updateDisplay then calls setPossibleCalculationMethod, which uses calculationMethod.
            calculationMethod = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015)
                    .noUndo(true)
                    .build();
            addGui(calculationMethod);

            AttributeEditor<InstallationsLighting> calculationInstalledPower = InnerEditorBuilder.createEditorBuilder(entity, context)
                    .withAttribute(ElementAttributesExtend.SPECIFIC_POWER_LIGHTING)
                    .withAttribute(ElementAttributesExtend.AUXILIARY_VARIABLE)
                    .getInnerEditor();
            addGui(calculationInstalledPower);

        } else {
            addGuiAttribute(entity, ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, noUndo);
        }
        // The reference is kept so that updateDisplay can show or hide this attribute together
        // with the table.
        guiExtraction = addGuiAttribute(entity, ElementAttributes.ENERGETIC_SECTOR_HAS_EXTRACTION_SUR_AU_MOINS_70_DES_ARMATURES_D_ECLAIRAGE, noUndo);

        // create the tableView and its editor
        SpacesHandler spacesHandler = entity.getFunctionalPart().getSpacesHandler();
        // The table lists the SpaceLighting children of the spaces handler through
        // SpaceLightingTableAdapter, with reordering, sorting and column control turned off.
        final AbstractElementListTable<SpacesHandler> spaceListTable = AbstractElementListTable.<SpacesHandler>builder()
                .element(spacesHandler).childClass(SpaceLighting.class)
                .adapter(new SpaceLightingTableAdapter())
                .context(context)
                .insideScrollPane(true)
                .doubleClickCommand(new TableClickCommand() {
                    @Override
                    public void execute(Object selectedObject) {
                        // instanceof is false for null and for any other row type, so only a
                        // SpaceLighting row leads to a jump to its Space.
                        if (selectedObject instanceof SpaceLighting) {
                            JumpToUtil.display(((SpaceLighting) selectedObject).getSpace());
                        }
                    }
                })
                .preferredScrollpaneSize(100)
                .titleVisible(true)
                .reorderable(false)
                .sortable(false)
                .columnControlVisible(false)
                .build();
        tableView = (GuiTableView<SpaceLighting>) spaceListTable.getTableView();
        addGui(tableView, nullInsets, NORTH, HORIZONTAL, 0);
        // The same TABLE_HEIGHT is set as minimum, preferred and maximum size, which pins the
        // table's height while its width follows the current component width.
        tableView.setMinimumSize(new Dimension(tableView.getWidth(), TABLE_HEIGHT));
        tableView.setPreferredSize(new Dimension(tableView.getWidth(), TABLE_HEIGHT));
        tableView.setMaximumSize(new Dimension(tableView.getWidth(), TABLE_HEIGHT));

        // init the tableView
        tableView.showlist();
        tableView.packAll();

        // Arrange GUI
        labelizeAttribute(this);

        tableView.initEditorDisplay();
        addFiller();

        // update the display accordingly to the current data
        commonValidation();
        // Runs last because it dereferences tableView and guiExtraction, which are only set above.
        updateDisplay();
    }

    /**
     * Listeners are registered when the component is attached, not in the constructor, and are
     * keyed by class rather than by this entity.
     */
    @Override
    public void addNotify() {
        // Register to space attribute change events
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Space.class);
        // Register to this entity change events
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, InstallationsLighting.class);
        super.addNotify();
    }

    /**
     * Neither the object nor the attribute is inspected: any notification refreshes the table rows
     * and recomputes visibility.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        // refresh the tableView data
        if (tableView != null) {
            tableView.refreshTable();
        }
        updateDisplay();
    }

    /**
     * set the true state of the UI : visibility of attributes
     * and table data
     */
    private void updateDisplay() {
        // Stays false unless a method is chosen. Under the older rules a null Boolean keeps it
        // false, so the extraction attribute and the table stay hidden; a stored true shows both.
        boolean basedOnInstalledPower = false;
        if (entity.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            setPossibleCalculationMethod();
            // Compares by identity with the constant: only the "actually capacity" choice counts
            // as based on installed power.
            basedOnInstalledPower = entity.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015) == ElementAttributesExtend.INSTALLED_POWER_ACTUALLY_CAPACITY;
        } else {
            if (entity.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, Boolean.class) != null) {
                basedOnInstalledPower = entity.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, Boolean.class);
            }
        }
        guiExtraction.visible(basedOnInstalledPower);
        tableView.visible(basedOnInstalledPower);

        // Attributes are refreshed after the visibility flags change, and the editor is repainted
        // so the new state shows.
        refreshAttributes();
        repaint();
    }

    private void setPossibleCalculationMethod() {
        // The choices depend on the project's progress stage, which is read from the shared model
        // singleton rather than from this entity.
        IElementAttributes progressStage = EnergyStructureModel.getInstance().getProject()
                .getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);
        // At the licence stage direct input is offered along with default values and actual
        // capacity; at any other stage only the last two are offered.
        if (progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE) {
            calculationMethod.setPossibleValues(new IElementAttributes[]{
                    ElementAttributesExtend.INSTALLED_POWER_INTRO_DIRECTE,
                    ElementAttributesExtend.INSTALLED_POWER_DEFAULT_VALUES,
                    ElementAttributesExtend.INSTALLED_POWER_ACTUALLY_CAPACITY
            });
        } else {
            calculationMethod.setPossibleValues(new IElementAttributes[]{
                    ElementAttributesExtend.INSTALLED_POWER_DEFAULT_VALUES,
                    ElementAttributesExtend.INSTALLED_POWER_ACTUALLY_CAPACITY
            });

        }
    }

}
