/*
 * Shows the connectable objects offered by a ConnectablesController as a check list and writes
 * changed connections back to that controller. Checking a box asks the controller which set should
 * be selected as a result, and every row is updated to match. By default these changes are only
 * displayed. doAction then works out which connections were added and removed compared with the
 * stored list. It calls the controller's list update method, looked up once in the constructor, in
 * a worker thread and then reselects the current tree element on the event thread.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.tree.StructureView;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.AttribTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CheckList for connection attributes handling the updating of connection elements.
 * The connection is represented by a {@link ConnectablesController} of {@link IConnectable}s.
 * The update method is looked up on the controller by the simple name of the given class.
 *
 */
public class ConnectableTablesCheckListAttribute extends GuiCheckListAttribute<ConnectablesController<?>, IConnectable> {

    private final static Logger log = LogManager.getLogger(ConnectableTablesCheckListAttribute.class);
    /**
     * The controller method that takes the lists of added and removed connections; it stays null
     * if the lookup fails.
     */
    private Method updateMethod;
    /**
     * When true, as by default, check changes are only shown and are applied later by doAction;
     * when false, each change goes to the superclass immediately.
     */
    private boolean confirmBeforeApply = true;

    public ConnectableTablesCheckListAttribute(ConnectablesController<?> controller, Class<IConnectable> cls, IConnectable[] posval,
                                               GuiCheckListAttributeTableAdapter<ConnectablesController<?>, IConnectable> table,
                                               EditorContext... context) {
        super(controller, cls, posval, table, context);
        Class<?> c = controller.getClass();
        try {
            // The method name comes from the connectable class's simple name, and the method must
            // take two List parameters, matching the two lists doAction passes.
            updateMethod = c.getMethod(AttribTools.getListUpdateName(cls.getSimpleName()), List.class, List.class);
        } catch (NoSuchMethodException e) {
            // A missing method is only logged, so construction still succeeds.
            log.error("Adder or remover methods not found (" + controller + "," + attributeName + ").\nYou have probably used a wrong GuiListAttribute constructor.", e);
        }
    }

    @Override
    public void setObject(Object obj) {
        // The controller set in the constructor stays the edited object, so any other object is
        // refused.
        log.error("setting object not allowed");
    }

    @Override
    public void updateTableValues(CheckedValues<IConnectable> val) {
        // Only a newly checked box triggers recomputation; unchecking just updates that one row.
        if (val.isSelected()) {
            Set<IConnectable> oldValues = getCurrentValues(true);
            IConnectable newValue = val.getObject();
            // The controller's function gets the old checked set and the new object and returns
            // the complete set to select, so checking one connection may uncheck or check others.
            Set<IConnectable> allSelected = ((ConnectablesController<?>) getValue()).getUpdatedSelections().apply(oldValues, newValue);
            for (CheckedValues<IConnectable> connectable : getCheckedValues()) {
                boolean newAutomaticValue = allSelected.contains(connectable.getObject());
                connectable.setSelected(newAutomaticValue);
                if (!confirmBeforeApply) {
                    super.updateTableValues(connectable);
                }
            }
        }
        if (!confirmBeforeApply) {
            super.updateTableValues(val);
        }
        updateDisplayOfCheckedValues();
    }

    /**
     * Collects the objects of rows whose checked state equals the argument, so true gives the
     * checked set and false the unchecked set.
     */
    private Set<IConnectable> getCurrentValues(boolean checked) {
        Set<IConnectable> oldValues = new HashSet<>();
        for (CheckedValues<IConnectable> connectable : getCheckedValues()) {
            if (connectable.isSelected() == checked) {
                oldValues.add(connectable.getObject());
            }
        }
        return oldValues;
    }

    public void doAction() {
        List<IConnectable> oldChecked = super.getListValues();
        // The single-connection rule is enforced here at apply time, not while boxes are being
        // checked.
        if (((ConnectablesController<?>) getValue()).isOnlyOneConnectionAllowed() && getCurrentValues(true).size() > 1) {
            throw new RuntimeException(("Only one connection should be selected"));
        }
        // Example: stored {A,B} and now checked {B,C} give newSelected [C]; unchecked {A,D} kept
        // only where stored gives newUnselected [A].
        List<IConnectable> newSelected = new ArrayList<>(getCurrentValues(true));
        oldChecked.forEach(newSelected::remove);
        List<IConnectable> newUnselected = new ArrayList<>(getCurrentValues(false));
        newUnselected.retainAll(oldChecked);

        // The selected element is captured before the worker starts, so the same element is
        // restored afterwards.
        StructureView structView = GuiContext.instance().getStructureController().getUI();
        AbstractElement element = structView.getSelectedEnergyObject();
        UITools.doActionInWorkerAndEdtThread(() -> {
                    // Tree jumping is turned off only for the duration of the update call and
                    // turned on again right after it.
                    GuiContext.instance().getStructureController().setNoTreeJump(true);
                    // The update is applied only in no-undo mode; otherwise nothing changes and an
                    // error is logged.
                    if (isNoUndo()) {
                        AttributeAndFieldActions.invokeMethod(object, updateMethod, new Object[]{newSelected, newUnselected});
                    } else {
                        log.error("setting connections is always no undo");
                    }
                    GuiContext.instance().getStructureController().setNoTreeJump(false);
                },
                () -> {
                    // Reselects the element only if it still has a node in the energy tree.
                    if (element != null) {
                        EnergyTreeNode firstEnergyTreeNode = GuiContext.instance().getFirstEnergyTreeNode(element);
                        if (firstEnergyTreeNode != null) {
                            structView.ensureNodeSelectedFor(element);
                        }
                    }
                }, true);
    }

    public void setConfirmBeforeApply(boolean confirmBeforeApply) {
        this.confirmBeforeApply = confirmBeforeApply;
    }
}
