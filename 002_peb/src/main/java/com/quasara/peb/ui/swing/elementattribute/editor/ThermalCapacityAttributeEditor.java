/*
 * Builds the thermal capacity form for an energetic part. Residential entities get only the
 * construction-type attribute. Other entities get a calculation-type choice, a
 * raised-floor/lowered-ceiling answer, an external input with its justification, and a table of
 * per-space thermal capacities. showHideUpdateDisplay shows the table for the simplified
 * calculation, and the external input with its justification for the detailed one. It then calls
 * the version-specific SHOW_HIDE method, which decides whether the raised-floor field appears.
 * Space model changes refresh the table's list; attribute changes on SpaceThermalCapacity rerun
 * the show/hide logic and refresh the table.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceThermalCapacity;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;

public class ThermalCapacityAttributeEditor extends AttributeEditor<ThermalCapacity> implements ModelObserver<Space>,
        AttributeChangeListener {

    /**
     * This field and the next four stay null for residential entities, because they are created
     * only in the non-residential branch of initialize.
     */
    private GuiAttribute cseciExterne;

    private GuiAttribute raisedFloorOrLowedCeiling;

    private JustificationDocumentEditor justificationEditor;

    private AbstractElementListTable table;

    private GuiTableView tableView;

    public ThermalCapacityAttributeEditor(ThermalCapacity v, EditorContext... contexts) {
        super(v, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        InformationLabel info = new InformationLabel("ThermalCapacity.infoText");
        addGui(info);

        if (entity.isResidential()) {
            // Residential entities get only this attribute; the table, justification and
            // calculation-type fields are never built.
            addGuiAttribute(entity, ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION, this);
        } else {
            // Changing the calculation type switches which components are shown, so the display is
            // recomputed.
            addGuiAttribute(entity, ElementAttributes.CALCULATION_TYPE).addListener(new ValueChangeListener() {
                @Override
                public void somethingChange(GuiAttribute gui) {
                    showHideUpdateDisplay();
                }
            });

            raisedFloorOrLowedCeiling = addGuiAttribute(entity, ElementAttributes.RAISED_FLOOR_LOWERED_CEILING);
            // The raised-floor answer also reruns the display logic when it changes.
            raisedFloorOrLowedCeiling.addListener(new ValueChangeListener() {
                @Override
                public void somethingChange(GuiAttribute gui) {
                    showHideUpdateDisplay();
                }
            });

            cseciExterne = addGuiAttribute(entity, ElementAttributes.CAPACITE_THERMIQUE_INPUT_EXTERNE);

            justificationEditor = new JustificationDocumentEditor(entity,
                    new IElementAttributes[] { ElementAttributes.CAPACITE_THERMIQUE_INPUT_EXTERNE }, context);
            addGui(justificationEditor);

            SpacesHandler spacesHandler = entity.getFunctionalPart().getSpacesHandler();
            // The table lists the SpaceThermalCapacity children of the functional part's spaces
            // handler; a double-click jumps to the owning space.
            table = AbstractElementListTable.builder()
                    .element(spacesHandler)
                    .childClass(SpaceThermalCapacity.class)
                    .context(context)
                    .doubleClickCommand(new TableClickCommand() {

                        @Override
                        public void execute(Object selectedObject) {
                            // A double-click with no selected row passes null and is ignored.
                            if (selectedObject != null) {
                                JumpToUtil.display(((SpaceThermalCapacity) selectedObject).getSpace());
                            }
                        }
                    }).insideScrollPane(true)
                    .preferredScrollpaneSize(100)
                    .titleVisible(true)
                    .build();
            tableView = table.getTableView();
            addGui(table, nullInsets, CENTER, BOTH, 1.0);
            // Visibility is set before the first row is selected, so selection happens only when
            // the simplified calculation makes the table visible, it is enabled and it has at
            // least one row.
            showHideUpdateDisplay();
            if (table.isVisible() && table.isEnabled() && tableView.getEntityCount() > 0) {
                tableView.setSelectedIndex(0);
            }
        }

        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }

    @Override
    public void updateObject(Space subject) {
        // tableView is null for residential entities, so Space notifications are ignored there.
        if(tableView!=null) {
            tableView.showlist();
        }
    }

    @Override
    public void addNotify() {
        // The editor observes Space model changes and attribute changes on SpaceThermalCapacity
        // objects, both registered before super.addNotify.
        NotificationsFacade.getInstance().addObserver(this, Space.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, SpaceThermalCapacity.class);
        super.addNotify();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // residential editors have no table nor detailed attributes
        if (tableView == null) {
            return;
        }
        showHideUpdateDisplay();
        // The table is refreshed after the show/hide pass so its rows reflect the changed
        // per-space values.
        tableView.refreshTable();
    }

    public void showHideUpdateDisplay() {

        // Every component is hidden first; this method dereferences the non-residential fields, so
        // it is reached only from non-residential listeners or after the tableView null check.
        raisedFloorOrLowedCeiling.visible(false);
        cseciExterne.visible(false);
        justificationEditor.visible(false);
        table.visible(false);

        IElementAttributes calcType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE,
                ElementAttributes.class);

        // The simplified calculation shows only the table and the detailed one shows the external
        // input with its justification; any other type, such as DEFAULT, shows neither.
        if (calcType == ElementAttributes.SIMPLIFIED_CALCUL) {
            table.visible(true);
        } else if (calcType == ElementAttributes.DETAILED_CALCUL) {
            cseciExterne.visible(true);
            justificationEditor.visible(true);
        }

        // delegates to the showHideUpdateDisplay method of the current calculation version
        VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
    }

    /**
     * Version 1 adds nothing, so the raised-floor field stays hidden.
     */
    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
    public void showHideUpdateDisplayV1() {
    }

    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
    public void showHideUpdateDisplayV2() {
        IElementAttributes calcType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE,
                ElementAttributes.class);

        Boolean coolingNightQuestion = entity.getFunctionalPart().getEnergeticSector()
                .getAttributeValue(ElementAttributes.VNIGHT, Boolean.class);

        // Visible only when VNIGHT is true and the calculation type is DEFAULT or DETAILED_CALCUL,
        // e.g. VNIGHT true with the simplified calculation keeps it hidden.
        raisedFloorOrLowedCeiling.visible(
                coolingNightQuestion != null && coolingNightQuestion
                        && (calcType == ElementAttributes.DEFAULT || calcType == ElementAttributes.DETAILED_CALCUL));
    }

    @CalculationVersion(version = CalculationsVersion.V3, discriminator = Discriminator.SHOW_HIDE)
    public void showHideUpdateDisplayV3() {
        IElementAttributes calcType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
        // Boolean.TRUE.equals treats a missing mechanical-night or natural-night answer as false,
        // so the value is never null and the null check below always passes.
        Boolean coolingNightQuestion =
                Boolean.TRUE.equals(entity.getFunctionalPart().getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT, Boolean.class))
                || Boolean.TRUE.equals(entity.getFunctionalPart().getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT, Boolean.class));

        raisedFloorOrLowedCeiling.visible(coolingNightQuestion != null && coolingNightQuestion && (calcType == ElementAttributes.DEFAULT || calcType == ElementAttributes.DETAILED_CALCUL));
    }
}
