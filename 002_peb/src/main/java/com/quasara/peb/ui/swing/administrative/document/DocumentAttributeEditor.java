/*
 * Swing panel that shows one DocumentElements and offers buttons to view it, send, prepare or
 * export it, retrieve it, and close it. The constructor builds the whole layout once in
 * initialize: info labels, a tabbed pane whose tabs depend on the document key, its type flags and
 * the regulation version, then a row of buttons whose send action depends on the key and on the
 * container element's type. While the panel is displayed, the listeners registered in addNotify
 * (calculation end, ModelVersion notifications, attribute changes) all lead to showHide, which
 * re-runs the status view and the enable and visibility checks. The BCCA_ALL key follows its own
 * path through BCCAExportModel and a ventilation report tree table instead of
 * DocumentElementsStatusView. Changes to the feasibility-study booleans of a document add or
 * remove the matching technique in the shared StudiedTechnicService.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.logic.administrative.document.DocumentAssembly;
import com.quasara.peb.logic.administrative.document.model.VL.VL_EPBAInfo;
import com.quasara.peb.logic.administrative.document.model.VL.VL_EPBSInfo;
import com.quasara.peb.logic.administrative.document.validation.BCCAExportModel;
import com.quasara.peb.logic.administrative.document.validation.BCCAExportService;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.CertificateTemporaryServices;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.StudiedTechnicService;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.RwDocumentService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.administrative.document.bcca.VentilationReportTreeTable;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.participanteditor.DocumentElementsParticipantEditorFactory;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;
import static java.awt.GridBagConstraints.NONE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Editor bound to one DocumentElements entity; it observes ModelVersion notifications, calculation
 * events and attribute changes so its buttons, labels and status stay current while it is shown.
 */
public class DocumentAttributeEditor extends AttributeEditor<DocumentElements>
        implements ModelObserver<ModelVersion>, CalculEventListener, AttributeChangeListener {

    /**
     * Key that switches the editor to the export path: a ventilation report tab instead of the
     * status tab, its own send action and validation, and a wider dialog.
     */
    private static final String BCCA_EXPORT_KEY = "BCCA_ALL";
    /**
     * Hosting dialog; stays null with the one-argument constructor, and the close and export
     * actions then skip dispose.
     */
    private JDialog frame = null;
    /**
     * Container of the document; null unless the three-argument constructor is used. RW send and
     * retrieve return at once without it, and the instanceof checks that pick the VL and export
     * send actions fail on null, so no such action is wired.
     */
    private AbstractElement abstractElement = null;
    private JButton viewButton;
    private JButton sendButton;
    private JButton retrieveRWDocButton;
    private InfoLabel sendInfo;
    /**
     * Created only when the key is not BCCA_ALL; each method that touches it checks the key first.
     */
    private DocumentElementsStatusView statusView;
    private BasicForm additionalOptions;
    /**
     * Non-null only when the factory supplies a list under the pre-2015 regulation branch;
     * attributeChanged refreshes it after document attribute changes.
     */
    private GuiListAttribute<DocumentElements, StudiedTechnic> studiedTechnicsList;
    /**
     * Shared instance; every constructor hands it this editor's entity through setFeasStudyDoc
     * before initialize runs.
     */
    private StudiedTechnicService service;
    private InfoLabel extraInfoLabel;
    /**
     * Exists only for BCCA_ALL; shown while the send button is disabled and hidden once the export
     * can run.
     */
    private InfoLabel selectUnits;
    /**
     * Exists only for BCCA_ALL; its status is refreshed with ErrorType.VVO in
     * initializeStatusView.
     */
    private VentilationReportTreeTable ventilationReportTreeTable;

    /**
     * Builds the editor hosted in a dialog but without a container element, so RW send and
     * retrieve do nothing.
     */
    public DocumentAttributeEditor(DocumentElements entity,
                                   JDialog frame) {
        super(entity);
        setNameVisible(false);
        this.frame = frame;
        service = StudiedTechnicService.getInstance();
        // The service is pointed at this entity before initialize builds the tabs and wires the
        // buttons.
        service.setFeasStudyDoc(entity);
        initialize();
    }

    /**
     * Builds the editor with no dialog and no container; the close button then only resets state
     * and marks the panel freeable.
     */
    public DocumentAttributeEditor(DocumentElements entity) {
        super(entity);
        setNameVisible(false);
        service = StudiedTechnicService.getInstance();
        service.setFeasStudyDoc(entity);
        initialize();
    }

    /**
     * Full constructor, used by showDocumentAttributeEditor whenever a container element is given.
     */
    public DocumentAttributeEditor(AbstractElement abstractElement,
                                   DocumentElements entity,
                                   JDialog frame) {
        super(entity);
        setNameVisible(false);
        this.frame = frame;
        this.abstractElement = abstractElement;
        service = StudiedTechnicService.getInstance();
        service.setFeasStudyDoc(entity);
        initialize();
    }

    /**
     * Builds the layout in a fixed order: notices at the top, the tabbed pane, the button row,
     * then a first pass of the enable checks and showHide. Fields such as sendButton, sendInfo and
     * statusView must exist before the checks at the end read them.
     */
    @Override
    protected void initialize() {
        // The panel stays not freeable until the close button calls Guis.setFreeable.
        Guis.setNotFreeable(this);
        // The text below the buttons depends on whether the document is RW;
        // checkSendDocumentButtonVisiblity later decides whether it shows.
        if (entity.isRW()) {
            sendInfo = new InfoLabel("doc.send.infoLabel");
        } else {
            sendInfo = new InfoLabel("doc.prepare.rbc.infoLabel");
        }
        // Edits made in this editor are not recorded for undo.
        noUndo = true;
        setBorder(BorderFactory.createTitledBorder(Messages.getString("DocumentName." + entity.getName())));

        if (entity.isRW()) {
            if (entity.isRwDeclarationSimple()) {
                addGui(new InformationLabel("document.info.RW.mustSend.DS"));
            } else {
                addGui(new InformationLabel("document.info.RW.mustSend"));
            }
        }

        // Computed once and reused for the choice of tab and of send action.
        boolean isBccaExport = entity.getKey().equals(BCCA_EXPORT_KEY);

        // The tree table must exist before addBCCAExportTab uses it, and selectUnits must exist
        // before the send check toggles it.
        if (isBccaExport) {
            ventilationReportTreeTable = new VentilationReportTreeTable();
            selectUnits = new InfoLabel("info.label.PEBunitsMustBeSelected");
            addGui(selectUnits);
        }

        if (entity.getKey().equals("FILES_TECHNIC")) {
            addGui(new InformationLabel("document.dossierTechnique.info"));
        }

        addSpacer();

        JTabbedPane tbtChilds = new JTabbedPane();
        Guis.register(tbtChilds, "Tab on document editor");
        // The export model validates the entity before the tree table tab is built from it.
        if (isBccaExport) {
            BCCAExportModel.getInstance().updateValidation(entity);
            addBCCAExportTab(tbtChilds);
        } else {
            // Every other document key gets the status view, which the send check later asks for
            // errors.
            statusView = new DocumentElementsStatusView(entity);
            Guis.register(statusView, "statusView in document editor");
            JScrollPane jScrollPane = new JScrollPane(statusView);
            tbtChilds.addTab(Messages.getString("DocumentAttributeEditor.statut"), ImgRes.getIcon(PEBIcon.DOCUMENT), jScrollPane);
        }
        // Under the pre-2015 regulation the data, studied technique, participant, RB-only and
        // annex tabs are added when their factories or conditions allow; otherwise only
        // DECLARATION_PROVISOIRE gets an extra tab, and only when its temporary certificate must
        // be sent.
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            AttributeEditor dataTab = DocumentAttributeEditorFactory.getInstance().getDocumentAttributeEditor(entity);
            // The factories may return null for a document with nothing to show, in which case
            // that tab is left out.
            if (dataTab != null) {
                JScrollPane scrollDocumentAttributeEditor = new JScrollPane(dataTab);
                scrollDocumentAttributeEditor.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
                tbtChilds.addTab(Messages.getString("DocumentAttibuteEditor.Donnees"), ImgRes.getIcon(PEBIcon.DOCUMENT),
                        scrollDocumentAttributeEditor);
            }
            studiedTechnicsList = DocumentAttributeEditorFactory.getInstance()
                    .getDocumentAdditionalAttributeEditor(entity);
            if (studiedTechnicsList != null) {
                additionalOptions = new BasicForm("DocElem.TechnicsPanel");
                additionalOptions.addGui(studiedTechnicsList);
                tbtChilds.addTab(Messages.getString("DocumentAttributeEditor.AdditionalOptions"),
                        ImgRes.getIcon(PEBIcon.DOCUMENT), additionalOptions);
                // The filler is added after the list so the list stays at the top of the form.
                additionalOptions.addFiller();
            }

            AttributeEditor partTab = DocumentElementsParticipantEditorFactory.getInstance()
                    .getParticipantAttributeEditor(entity);
            if (partTab != null) {
                JScrollPane scrollDocumentElementsParticipantAttributeEditor = new JScrollPane(partTab);
                scrollDocumentElementsParticipantAttributeEditor.getVerticalScrollBar()
                        .setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
                tbtChilds.addTab(Messages.getString("MainFrame.ToolTitleParticipant"),
                        IconsMap.getIcon(Participant.class), scrollDocumentElementsParticipantAttributeEditor);
            }

            // RB documents always get the RGPD tab; the heating reception tab is added only for
            // the two UN_UAN_URL keys and only when the project makes those systems applicable.
            if (entity.isRB()) {
                tbtChilds.addTab(Messages.getString("RGPD.tab"), ImgRes.getIcon(PEBIcon.PAGE),
                        new JScrollPane(new DocumentRGPDAttributeEditor(entity)));
                if ((entity.getKey().equals("DECLARATION_PEB_UN_UAN_URL")
                        || entity.getKey().equals("DECLARATION_PEB_UN_UAN_URL_URS"))
                        && ReceptionHeatingSystemService.getInstance()
                        .receptionHeatingSystemsApplicable(entity.getProject())) {
                    tbtChilds.addTab(Messages.getString("ReceptionHeatingSystem.tab"),
                            ImgRes.getIcon(PEBIcon.PRODUCER_CHALEUR),
                            new JScrollPane(new ReceptionHeatingSystemTabEditor(entity)));
                }
            }
            if (DocumentAttributeEditorFactory.getInstance().displayAnnexeTab(entity)) {
                JScrollPane scrollAnnexes = new JScrollPane(new DocumentAnnexesAttributeEditor(entity));
                scrollAnnexes.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
                tbtChilds.addTab(Messages.getString("DocumentAttibuteEditor.Annexes"), ImgRes.getIcon(PEBIcon.FOLDER),
                        scrollAnnexes);
            }
        } else if (entity.getKey().equals("DECLARATION_PROVISOIRE")
                && RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(entity)) {

            JScrollPane scrollResultTemporary = new JScrollPane(
                    new CertificateTemporaryResultEditor(entity, new EditorContext(entity)));
            scrollResultTemporary.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
            tbtChilds.addTab(Messages.getString("results.certificate.temporary"), scrollResultTemporary);
        }

        // Always added, but showHide hides it unless isExtraInfoLabelNeeded holds.
        extraInfoLabel = new InfoLabel("validation.fz.RF.no.Constructions");
        addGui(extraInfoLabel);
        // The tabbed pane gets weight 1.0 with BOTH fill, so it takes the space left between the
        // notices and the button row.
        addGui(tbtChilds, nullInsets, CENTER, BOTH, 1.0);

        labelizeAttribute(this);

        JPanel viewPanel = new JPanel(new GridBagLayout());
        // VL documents never get a view button; every later use of viewButton is guarded by the
        // same isVL check.
        if (!entity.isVL()) {
            viewButton = new JButton();
            viewButton.setText(Messages.getString("affichage"));
            viewButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    // For the five declaration keys in isRBCDeclaration, the disclaimer is shown
                    // before the report is built.
                    if (isRBCDeclaration()) {
                        UITools.showMsg("Disclaimer", Messages.getString("message.disclaimer.encoded.data"));
                    }
                    // Building the report runs behind a wait screen: a base print for the document
                    // name, then the PEB report concatenated to it, then the viewer.
                    UITools.doActionWithWaitScreen("SendDocument.preparation.title", "SendDocument.preparation.msg",
                            () -> {
                                DocumentAssembly documentAssembly = DocumentAssembly.getInstance();
                                JasperPrint basePrint = documentAssembly.createBaseJasperPrint(
                                        DocumentAttributeEditor.this.entity.getName(), entity, false);
                                basePrint = documentAssembly.concatenatePEBReportForVisualize(basePrint, entity);
                                DocumentViewer.viewReport(basePrint, false);
                            }, null, null);

                }

            });

        }

        // Created for every document, but the listener depends on the first matching branch: RW,
        // then RB, then BCCA_ALL with a Project container, then the VL key and container pairs.
        // When none match, the button has no action and no text.
        sendButton = new JButton();
        if (entity.isRW()) {
            sendButton.setText(Messages.getString("sendDocument"));
            sendButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The send needs the container's identifier, so without a container the click
                    // is ignored.
                    if (abstractElement == null) {
                        return;
                    }
                    DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
                    String documentId = abstractElement.getPebIdentifer().toString();
                    sendDocumentFileManager.documentSend(entity, documentId);
                }

            });
        } else if (entity.isRB()) {
            sendButton.setText(Messages.getString("doc.prepare.rbc.cmd"));
            sendButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
                    // DECLARATION_PEB is sent with the container identifier as RW documents are;
                    // every other RB key only prepares files.
                    if (entity.getKey().equals("DECLARATION_PEB")) {
                        String documentId = abstractElement.getPebIdentifer().toString();
                        sendDocumentFileManager.documentSend(entity, documentId);
                    } else {
                        sendDocumentFileManager.prepareRbcPEBFiles(entity);
                    }
                }

            });
        } else if (isBccaExport && abstractElement instanceof Project) {

            configureSendButtonForBCCAExport();

        } else {
            // Four independent checks, each needing both the key and the container type; for
            // example EPBS with a Project container wires no action.
            if (entity.getKey().equals("EPBS_ALL") && abstractElement instanceof Project) {
                // The info object is built once here and captured by the listener, which asks it
                // for the buildings at click time.
                final VL_EPBSInfo epbsInfo = new VL_EPBSInfo(entity);
                sendButton.setText(Messages.getString("doc.prepare.vl.cmd"));
                sendButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
                        sendDocumentFileManager.prepareVLMultipleEPBSFile(epbsInfo.getBuildings());
                    }
                });
            }
            if (entity.getKey().equals("EPBS") && abstractElement instanceof Building) {
                final Building building = (Building) abstractElement;
                sendButton.setText(Messages.getString("doc.prepare.vl.cmd"));
                sendButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
                        sendDocumentFileManager.prepareVLEPBSFile(building);
                    }
                });
            }
            if (entity.getKey().equals("EPBA_ALL") && abstractElement instanceof Project) {
                // As with EPBS_ALL, the info object is built here and its functional zones are
                // read when the button is clicked.
                final VL_EPBAInfo epbaInfo = new VL_EPBAInfo(entity);
                sendButton.setText(Messages.getString("doc.prepare.vl.cmd"));
                sendButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
                        sendDocumentFileManager.prepareVLMultipleEPBAFile(epbaInfo.getFunctionalZones());
                    }
                });
            }
            if (entity.getKey().equals("EPBA") && abstractElement instanceof FunctionalZone) {
                final FunctionalZone fz = (FunctionalZone) abstractElement;
                sendButton.setText(Messages.getString("doc.prepare.vl.cmd"));
                sendButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
                        sendDocumentFileManager.prepareVLEPBAFile(fz);
                    }
                });
            }
        }

        // Always created, but only added to the row for RW documents; its enabled state is set in
        // checkSendDocumentButtonVisiblity.
        retrieveRWDocButton = new JButton(Messages.getString("retrieveDocument"));
        retrieveRWDocButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (abstractElement == null) {
                    return;
                }
                DocumentFileRetrieveForm.openRetrieveDocumentForm(entity,
                        abstractElement.getPebIdentifer().toString());
            }
        });

        // xIndex counts the columns used on row 0. For an RW document that is not VL and not
        // FILES_TECHNIC: view 0, send 1, retrieve 2, close 3, so xIndex ends at 4 and sendInfo
        // spans those 4 columns on row 1.
        int xIndex = 0;
        if (!entity.isVL()) {
            viewPanel.add(viewButton,
                    new GridBagConstraints(xIndex++, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
        }
        viewPanel.add(sendButton,
                new GridBagConstraints(xIndex++, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
        if (entity.isRW()) {
            viewPanel.add(retrieveRWDocButton,
                    new GridBagConstraints(xIndex++, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
        }
        // FILES_TECHNIC documents get no close button.
        if (!entity.getKey().equals("FILES_TECHNIC")) {
            viewPanel.add(createCancelButton(),
                    new GridBagConstraints(xIndex++, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
        }
        // sendInfo goes on the second row and spans every button column counted above.
        viewPanel.add(sendInfo,
                new GridBagConstraints(0, 1, xIndex, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));

        addGui(viewPanel);

        // First pass of the enable checks; showHide then runs them again together with the status
        // view refresh and the extra label check.
        checkSendDocumentButtonVisiblity();
        checkViewDocumentButtonVisiblity();

        showHide();
    }

    /**
     * The callback passed to the tree table is the send check, so each change of selection in the
     * checkbox tree re-evaluates the export button.
     */
    private void addBCCAExportTab(JTabbedPane tbtChilds) {
        Component swingCheckboxTreeTable = ventilationReportTreeTable.getSwingCheckBoxTreeTable(entity,
                getBackground(), this::checkSendDocumentButtonVisiblity);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(swingCheckboxTreeTable);
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setPreferredSize(new Dimension(panel.getHeight(), 800));
        tbtChilds.addTab(Messages.getString("DocumentAttributeEditor.ventilationReport"),
                ImgRes.getIcon(PEBIcon.DOCUMENT), scrollPane);
    }

    /**
     * The export asks for confirmation only when some export element has a VOS error. The dialog
     * is disposed only when the export reports success and a dialog exists.
     */
    private void configureSendButtonForBCCAExport() {
        sendButton.setText(Messages.getString("doc.prepare.bcca.cmd"));
        sendButton.addActionListener(e -> {
            if (!BCCAExportModel.getInstance().hasExportElementsWithErrorsOfType(ErrorType.VOS)
                    || UITools.askAction(frame, "BCCA.export.only.VVO.title", "BCCA.export.only.VVO.message")) {
                DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
                if (sendDocumentFileManager.exportXmlWithVentilation() && frame != null) {
                    frame.dispose();
                }
            }
        });
    }

    /**
     * True for five declaration keys only; it decides whether the disclaimer appears before
     * viewing.
     */
    private boolean isRBCDeclaration() {
        switch(entity.getKey()) {
            case "DECLARATION_PEB_SIMPLE":
            case "DECLARATION_PEB":
            case "DECLARATION_PEB_UN_UAN_URL":
            case "DECLARATION_PEB_URS":
            case "DECLARATION_PEB_UN_UAN_URL_URS":
                return true;
            default:
                return false;
        }
    }

    /**
     * Only VL documents can need the extra label. For a Building container it is enough for one
     * functional zone to need no exigence validation, and a building with no zones gives false.
     * For a FunctionalZone container that zone decides, and any other container gives false.
     */
    private boolean isExtraInfoLabelNeeded() {
        // exigences
        if (entity.isVL()) {
            AbstractElement documentContainer = entity.getAbstractElement();
            if (documentContainer instanceof Building) {
                for (FunctionalZone functionalZone : ((Building) documentContainer).getFunctionalZones()) {
                    if (functionalZone.getService().isNoExigenceValidationNeeded()) {
                        return true;
                    }
                }
            } else if (documentContainer instanceof FunctionalZone) {
                return ((FunctionalZone) documentContainer).getService().isNoExigenceValidationNeeded();
            }
        }
        return false;
    }

    /**
     * Closing resets the calculated flag of CertificateTemporaryServices and, for a provisional
     * declaration whose certificate must be sent, refreshes the results before the dialog goes
     * away.
     */
    private JButton createCancelButton() {
        JButton cancelButton = new JButton();
        cancelButton.setText(Messages.getString("PebPdfViewer.Close"));
        // Inside the anonymous listener, this would refer to the listener, so the panel is
        // captured here for setFreeable.
        final DocumentAttributeEditor self = this;
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CertificateTemporaryServices.getInstance().setCalculated(false);
                if (entity.getKey().equals("DECLARATION_PROVISOIRE")
                        && RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(entity)) {
                    GuiContext.instance().getResultController().updateResults();
                }
                if (frame != null) {
                    frame.dispose();
                }
                // Releases the not-freeable mark set in initialize and in
                // showDocumentAttributeEditor.
                Guis.setFreeable(self);
            }
        });
        return cancelButton;
    }

    /**
     * Sets the enabled and visible state of the send, retrieve and info controls. Documents not
     * meant to be sent hide all three. BCCA_ALL enables export only when the calculation is up to
     * date, no element has VVO errors and the project is selected. Other documents are disabled on
     * status errors, a stale calculation, a demo project or a read-only holder.
     */
    private void checkSendDocumentButtonVisiblity() {
        if (DocumentService.getInstance().isDocumentToSent(entity.getKey())) {
            // The project comes from EnergyStructureModel, not from entity.getProject().
            Project project = EnergyStructureModel.getInstance().getProject();

            // Export case: the info label never shows, and the button text reflects whether VOS
            // errors remain.
            if (entity.getKey().equals(BCCA_EXPORT_KEY)) {
                sendInfo.setVisible(false);
                boolean selectedForExport = BCCAExportService.getInstance()
                        .isSelectedForExport(entity.getProject());
                if (AbstractElementUtil.isCalculUpToDate()
                        && !BCCAExportModel.getInstance().hasExportElementsWithErrorsOfType(ErrorType.VVO)
                        && selectedForExport) {
                    sendButton.setEnabled(true);
                    selectUnits.setVisible(false);
                    // With no VOS errors the VVO.VOS text is used; when VOS errors remain the VVO
                    // text is shown, and clicking then asks for confirmation.
                    if (!BCCAExportModel.getInstance().hasExportElementsWithErrorsOfType(ErrorType.VOS)) {
                        sendButton.setText(Messages.getString("doc.prepare.bcca.cmd.VVO.VOS"));
                    } else {
                        sendButton.setText(Messages.getString("doc.prepare.bcca.cmd.VVO"));
                    }
                } else {
                    sendButton.setEnabled(false);
                    selectUnits.setVisible(true);
                    sendButton.setText(Messages.getString("doc.prepare.bcca.cmd"));
                }

            } else {
                if (statusView.hasError() || !AbstractElementUtil.isCalculUpToDate() || project.isDemoProject()
                        || GuiContext.instance().getPebProjectHolder().isReadOnly()) {
                    sendButton.setEnabled(false);
                    sendInfo.setVisible(false);
                } else {
                    sendButton.setEnabled(true);
                    sendInfo.setVisible(true);
                }

                // Runs after the general rule and can only disable the button, never enable it.
                if (entity.isRwDeclarationProvisoire()) {
                    setSendButtonDocumentVisibilityDP(project);
                }

                // Retrieve uses the same conditions minus read-only, plus the PEB RW reference
                // that must be present in the project information.
                if (statusView.hasError() || !AbstractElementUtil.isCalculUpToDate() || project.isDemoProject()
                        || !project.getProjectInformation()
                        .isValuePresent(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW)) {
                    retrieveRWDocButton.setEnabled(false);
                } else {
                    retrieveRWDocButton.setEnabled(true);
                }
            }
        } else {
            sendButton.setVisible(false);
            sendInfo.setVisible(false);
            retrieveRWDocButton.setVisible(false);
        }
    }

    /**
     * Applies only when the container is a FunctionalZone and only to its ventilation systems. At
     * licence stage, sending is blocked once a system is done or every unit system is completed.
     * At any other stage, it is blocked while neither holds. Each matching system overwrites the
     * custom message, so with several systems the last match sets the message shown.
     */
    private void setSendButtonDocumentVisibilityDP(Project project) {
        if (abstractElement instanceof FunctionalZone) {
            FunctionalZone fz = (FunctionalZone) abstractElement;
            for (AdminSystemInfo systemInfo : fz.getService().getAdminSystemInfos()) {
                if ((systemInfo.getSystem() instanceof VentilationSystem)) {
                    boolean isPermisStage = project
                            .getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE;
                    if (isPermisStage && (systemInfo.getAttributeValue(ElementAttributesExtend.SYSTEM_STATE) == ElementAttributesExtend.SYSTEM_STATE_DONE
                            || fz.getAttributeBooleanValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED))) {
                        sendButton.setEnabled(false);
                        statusView.setCustomInfoMessage("doc.send.infoLabel.DP.stadePermis.systemVentilation.termine");
                        sendInfo.setVisible(false);
                        // The second check needs the stage not to be licence, so it cannot match
                        // here; continue moves to the next system.
                        continue;
                    }

                    if (!isPermisStage && !fz.getAttributeBooleanValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED)
                            && systemInfo.getAttributeValue(ElementAttributesExtend.SYSTEM_STATE) != ElementAttributesExtend.SYSTEM_STATE_DONE) {
                        sendButton.setEnabled(false);
                        statusView.setCustomInfoMessage("doc.send.infoLabel.DP.stadeFinal.systemVentilation.termine");
                        sendInfo.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Applies only to non-VL documents, which have a view button. Viewing needs an up-to-date
     * calculation. It is also blocked for a project that can be hybrid while HYBRID_RECOMMENDATION
     * is unset. The key test uses contains, so DECLARATION_PEB_U matches
     * DECLARATION_PEB_UN_UAN_URL, its _URS variant and DECLARATION_PEB_URS, but not
     * DECLARATION_PEB_SIMPLE.
     */
    private void checkViewDocumentButtonVisiblity() {
        if (!entity.isVL()) {
            if (AbstractElementUtil.isCalculUpToDate()) {
                viewButton.setEnabled(true);
            } else {
                viewButton.setEnabled(false);
            }

            if (AbstractElementUtil.canBeHybridProject(entity.getProject())
                    && (entity.getKey().contains("DECLARATION_PEB_U") || entity.getKey().contains("NOTIFICATION_START")
                    || entity.getKey().contains("PROPOSITION_PEB"))
                    && entity.getProject().getProjectInformation()
                    .getAttributeValue(ElementAttributesExtend.HYBRID_RECOMMENDATION, Boolean.class) == null) {
                viewButton.setEnabled(false);
            }
        }
    }

    /**
     * Opens the editor in a dialog owned by the main frame, with the container-aware constructor
     * whenever an element is given. The dialog is 1400 by 670 for BCCA_ALL and 900 by 670
     * otherwise.
     */
    public static void showDocumentAttributeEditor(DocumentElements document, AbstractElement abstractElement) {

        final JDialog frame = new JDialog(GuiContext.instance().getMainFrame(), "", false);
        DocumentAttributeEditor editor;
        if (abstractElement != null) {
            editor = new DocumentAttributeEditor(abstractElement, document, frame);
        } else {
            editor = new DocumentAttributeEditor(document, frame);
        }
        frame.setTitle(Messages.getString("DocumentName." + document.getName()));
        frame.setContentPane(editor);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // When the temporary certificate must be sent, the dialog becomes modal and ignores the
        // window close, so only the close button, with its result refresh, closes it.
        if (RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(document)) {
            frame.setModal(true);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        Guis.setNotFreeable(editor);
        frame.setSize(document.getKey().equals(BCCA_EXPORT_KEY) ? 1400 : 900, 670);
        UITools.centerFrame(frame);
        frame.setVisible(true);
    }

    /**
     * Only the end of a calculation triggers a refresh; other event codes are ignored.
     */
    public void notifyEvent(int evt) {
        if (evt == CALCUL_ENDED) {
            updateValidation();
            showHide();
        }
    }

    /**
     * The subject is not read, and attributeChanged passes null. The work is moved to the Swing
     * dispatch thread when called from elsewhere.
     */
    @Override
    public void updateObject(final ModelVersion subject) {
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
            public void run() {
                // FILES_TECHNIC skips validation but still goes through showHide.
                if (!entity.getKey().equalsIgnoreCase("FILES_TECHNIC")) {
                    updateValidation();
                }
                showHide();
            }
        });
    }

    /**
     * Routes validation to the export model for BCCA_ALL and to the status view for every other
     * key, matching which of the two initialize created.
     */
    private void updateValidation() {
        if (BCCA_EXPORT_KEY.equals(entity.getKey())) {
            BCCAExportModel.getInstance().updateValidation(entity);
        } else {
            statusView.updateValidation();
        }
    }

    /**
     * The extra label is hidden first and shown again only when still needed. The status view is
     * refreshed before the checks that query statusView.hasError.
     */
    private void showHide() {
        extraInfoLabel.setVisible(false);
        initializeStatusView();
        checkSendDocumentButtonVisiblity();
        checkViewDocumentButtonVisiblity();
        if (isExtraInfoLabelNeeded()) {
            extraInfoLabel.setVisible(true);
        }
    }

    /**
     * The export tree table is refreshed against the project with ErrorType.VVO. The null guard
     * covers calls made before the table exists.
     */
    private void initializeStatusView() {
        if (BCCA_EXPORT_KEY.equals(entity.getKey())) {
            if (ventilationReportTreeTable != null) {
                ventilationReportTreeTable.updateStatusView(entity.getProject(), ErrorType.VVO);
            }
        } else {
            statusView.initialize();
        }
    }

    /**
     * Listeners are registered only while the panel is in a displayed hierarchy; they cover whole
     * classes plus this specific entity, and removeNotify drops them all again.
     */
    @Override
    public void addNotify() {
        NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, DocumentElements.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Project.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, entity);
        CalculEventHandler.instance().registerCalculEventListener(this);
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        // Every observer and listener added in addNotify is removed here, so a closed editor stops
        // reacting to model events.
        NotificationsFacade.getInstance().removeAllObserver(this);
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        CalculEventHandler.instance().unregisterCalculEventListener(this);
        super.removeNotify();
    }

    /**
     * Any watched change marks the project changed and refreshes the editor. For a
     * DocumentElements change, each feasibility-study boolean keeps one studied technique in step:
     * for example DOC_ELEM_RW_FAISABILITY_STUDY_CSP set true adds
     * STUDIED_TEC_TYPE_SOLAR_PV_CAPTORS, and false removes it.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        ActionsFacade.setChanged(true);
        updateObject(null);
        // The listener is registered for the whole DocumentElements class, so doc may be a
        // document other than this editor's entity.
        if (object instanceof DocumentElements) {
            DocumentElements doc = (DocumentElements) object;

            if (attribute == ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CST_ECS) {
                if (doc.getAttributeValue(
                        ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CST_ECS, Boolean.class)
                        .booleanValue()) {
                    service.addStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_SOLAR_THERMAL_CAPTORS_ECS);
                } else {
                    service.removeStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_SOLAR_THERMAL_CAPTORS_ECS);
                }
            }
            if (attribute == ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CSP) {
                if (doc.getAttributeValue(
                        ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CSP, Boolean.class)
                        .booleanValue()) {
                    service.addStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_SOLAR_PV_CAPTORS);
                } else {
                    service.removeStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_SOLAR_PV_CAPTORS);
                }
            }
            if (attribute == ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CHR) {
                if (doc.getAttributeValue(
                        ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CHR, Boolean.class)
                        .booleanValue()) {
                    service.addStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_HIGH_EFFICIENCY_COGEN);
                } else {
                    service.removeStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_HIGH_EFFICIENCY_COGEN);
                }
            }
            if (attribute == ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PC_ECS) {
                if (doc.getAttributeValue(
                        ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PC_ECS, Boolean.class)
                        .booleanValue()) {
                    service.addStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_PAC_ECS);
                } else {
                    service.removeStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_PAC_ECS);
                }
            }
            if (attribute == ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PCC) {
                if (doc.getAttributeValue(
                        ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PCC, Boolean.class)
                        .booleanValue()) {
                    service.addStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_PAC_HEATING);
                } else {
                    service.removeStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_PAC_HEATING);
                }
            }
            if (attribute == ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CB) {
                if (doc.getAttributeValue(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CB, Boolean.class)
                        .booleanValue()) {
                    service.addStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_BIOMASS_GENERATOR);
                } else {
                    service.removeStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_BIOMASS_GENERATOR);
                }
            }
            if (attribute == ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_SC_OR_RU_OR_CO) {
                if (doc.getAttributeValue(
                        ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_SC_OR_RU_OR_CO, Boolean.class)
                        .booleanValue()) {
                    service.addStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_COLLECTIVE_OR_URBAN_HEAT_OR_COLD_SYSTEM);
                } else {
                    service.removeStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_COLLECTIVE_OR_URBAN_HEAT_OR_COLD_SYSTEM);
                }
            }
            if (attribute == ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_BOOL) {
                if (doc.getAttributeValue(
                        ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_BOOL, Boolean.class)
                        .booleanValue()) {
                    service.addStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_OTHER);
                } else {
                    service.removeStudiedTechnic(ElementAttributes.STUDIED_TEC_TYPE_OTHER);
                }
            }
            // The list is refreshed after any document attribute change, whether or not a
            // technique was added or removed.
            if (studiedTechnicsList != null) {
                studiedTechnicsList.updateList();
            }
        }
    }
}
