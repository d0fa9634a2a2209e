/*
 * Lets the user pick an external heat network and copy its data into a mixed production system.
 * initialize adds a hidden warning label and loads the overview list through
 * ExternalHeatNetworkClient behind a wait screen, then builds the table. Double-clicking a row
 * fetches the full network by its administrative reference, maps it onto the system, refreshes the
 * parent editor and disposes the dialog. A ValidationException from either client call is logged
 * and its first error's code shown in the warning label, leaving the dialog open.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.logic.external.service.heatnetwork.ExternalHeatNetworkClient;
import com.quasara.peb.logic.external.service.heatnetwork.mapping.HeatNetworkToAttributesMapper;
import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.HeatNetworkTableAdapter;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.capgemini.bddpeb2.externalheatnetworks.model.PublicExternalHeatNetwork;
import com.capgemini.bddpeb2.externalheatnetworks.model.PublicExternalHeatNetworkOverview;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Editor for an identified external heat network.
 */
public class IdentifiedHeatNetworkEditor extends AttributeEditor<MixedProductionSystem> {


    private static final Logger log = LogManager.getLogger(IdentifiedHeatNetworkEditor.class);

    private GuiTableView<PublicExternalHeatNetworkOverview> tableView;

    /**
     * Set during loading and reused by the double-click command, so row selection relies on
     * loading having run first.
     */
    private transient ExternalHeatNetworkClient externalHeatNetworkClient;

    private final MixedProductionSystem mixedProductionSystem;

    private final JDialog frame;

    private final MixedProductionSystemAttributeEditor mixedProductionSystemAttributeEditor;

    private JLabel heatNetworkWarning;

    private final transient HeatNetworkToAttributesMapper heatNetworkToAttributesMapper;

    /**
     * Starts empty, so if loading fails the table is still built and shows no rows.
     */
    private List<PublicExternalHeatNetworkOverview> externalHeatNetworkDataList = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param mixedProductionSystem the related {@link MixedProductionSystem}
     * @param frame the {@link JDialog} to be closed after the external heat network is set
     * @param mixedProductionSystemAttributeEditor the editor used to refresh the data when updated
     */
    public IdentifiedHeatNetworkEditor(MixedProductionSystem mixedProductionSystem, JDialog frame, MixedProductionSystemAttributeEditor mixedProductionSystemAttributeEditor, EditorContext... context) {
        super(mixedProductionSystem, context);
        this.mixedProductionSystem = mixedProductionSystem;
        this.frame = frame;
        this.mixedProductionSystemAttributeEditor = mixedProductionSystemAttributeEditor;
        this.heatNetworkToAttributesMapper = new HeatNetworkToAttributesMapper();

        initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);
        heatNetworkWarning = new InfoLabel();
        heatNetworkWarning.setVisible(false);
        addGui(heatNetworkWarning);
        // Removes a table from an earlier initialize run before a new one is loaded.
        if (tableView != null) {
            remove(tableView);
        }
        // The two strings are message keys for the wait screen's title and text; the loading
        // method is the action run behind it.
        UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingLoadTitle", "IdentifiedHeatNetworkStateMachine.WaitingLoadMessage",
                this::loadExternalHeatNetworkTableView, null, null);
    }

    private void loadExternalHeatNetworkTableView() {
        try {
            externalHeatNetworkClient = ExternalHeatNetworkClient.getINSTANCE();
            externalHeatNetworkDataList = externalHeatNetworkClient.getAllHeatNetworks();
        } catch (ValidationException validationException) {
            // Only the first validation error's code is used, as both log message and message key.
            handleHeatNetworkApiException(validationException.getValidationErrors().getFirst().getErrorCode(), validationException);

        }
        // Built whether or not loading succeeded, from whatever list is held at this point.
        tableView = guiTableViewBuilder(new HeatNetworkTableAdapter(), externalHeatNetworkDataList)
                .insideScrollPane(true)
                .preferredScrollpaneSize(100)
                .reorderable(false)
                .doubleClickCommand(getDoubleClickCommand())
                .columnControlVisible(false)
                .build();

        addGui(tableView, nullInsets, CENTER, BOTH, 1);
        tableView.showlist();
        // Revalidation is needed because the table is added after the editor's initial layout.
        revalidate();
    }

    private ClickCommand getDoubleClickCommand() {
        return new TableClickCommand() {

            @Override
            public void execute(Object selectedObject) {

                if (selectedObject instanceof PublicExternalHeatNetworkOverview) {
                    PublicExternalHeatNetworkOverview externalHeatNetworkOverviewData = (PublicExternalHeatNetworkOverview) selectedObject;
                    String administrativeReference = externalHeatNetworkOverviewData.getAdministrativeReference();
                    try {
                        // The overview row only carries the reference; the full network data is
                        // fetched on demand.
                        PublicExternalHeatNetwork externalHeatNetworkData = externalHeatNetworkClient.getExternalHeatNetworkByAdministrativeReference(administrativeReference);
                        // Map, then refresh the parent editor so it shows the new values, then
                        // close the dialog; if the fetch fails none of these run.
                        heatNetworkToAttributesMapper.map(externalHeatNetworkData, mixedProductionSystem);
                        mixedProductionSystemAttributeEditor.refreshAttributes();
                        frame.dispose();
                    } catch (ValidationException validationException) {
                        handleHeatNetworkApiException(validationException.getValidationErrors().getFirst().getErrorCode(), validationException);
                    }
                }
            }
        };
    }

    /**
     * The error code serves both as log message and as key for Messages.getError; the label is
     * made visible only here.
     */
    private void handleHeatNetworkApiException(String message, Exception exception) {
        log.error(message, exception);
        heatNetworkWarning.setText(Messages.getError(message));
        heatNetworkWarning.setVisible(true);
    }
}
