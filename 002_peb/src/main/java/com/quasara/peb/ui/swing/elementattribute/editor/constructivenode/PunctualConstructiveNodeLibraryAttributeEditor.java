/*
 * Builds the Swing form for editing a punctual constructive node. It covers the chi calculation
 * type, the chi value with its justification documents, the link type, the perforation size
 * fields, a table of links to functional parts and a check list of parois. updateAttribVisibility
 * is the hub: it runs at the end of initialize and again whenever the link type or the
 * external-paroi flag changes, and it shows or hides fields from the entity's current values. Only
 * one link table is built, chosen by ConstructiveNodeServices.isConstructiveNodeMC2021(). Its add
 * command opens the modal FunctionalPartSelectionForm, which turns automatic calculation off while
 * it is open and back on when it is confirmed or closed.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.PunctualConstructiveNode.FunctionalPartLink;
import com.quasara.peb.model.core.PunctualConstructiveNode.FunctionalPartLinkMC2021;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.PunctualConstructiveNodeLinkAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.PunctualConstructiveNodeMC2021LinkAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PunctualConstructiveNodeLibraryAttributeEditor extends
        ConstructiveNodeAttributeEditor<PunctualConstructiveNode> implements AttributeChangeListener {

    /**
     * initialize creates only one of these two tables, depending on the MC2021 mode, and the other
     * stays null; that is why hideInLibrary null-checks both.
     */
    private GuiListAttribute<PunctualConstructiveNode, PunctualConstructiveNode.FunctionalPartLink> associatedLinks;
    private GuiListAttribute<PunctualConstructiveNode, PunctualConstructiveNode.FunctionalPartLinkMC2021> associatedLinksMC2021;
    private GuiCheckListAttribute associatedParois;
    private GuiAttribute linkType;
    private GuiAttribute chi;
    private GuiAttribute longueurPerc;
    private GuiAttribute surfacePerc;
    private GuiAttribute externalParoiPresent;
    private GuiAttribute cnChiCalculationType;

    private JustificationDocumentEditor justificationEditor;
    /**
     * updateAttribVisibility resets this to hidden on every call and shows it again only for the
     * default calculation type on a node used for option B.
     */
    private InfoLabel defaultCalcLabel = new InfoLabel("node.calculation.must.be.detailed");


    /**
     * The whole form is built inside the constructor, so the entity and context set by the
     * superclass must already be in place before initialize runs.
     */
    public PunctualConstructiveNodeLibraryAttributeEditor(PunctualConstructiveNode cn, EditorContext... editorContexts) {
        super(cn, editorContexts);
        initialize();
    }


    /**
     * Every attribute widget must be created before the final updateAttribVisibility call, because
     * that method dereferences chi, linkType, the perforation fields, associatedParois and
     * justificationEditor.
     */
    protected void initialize() {
        addGui(new LibraryElementHeaderView(entity, true, new Insets(0, 0, 0, 0)), labelInsets);
        cnChiCalculationType = addGuiAttribute(entity, ElementAttributes.CN_CHI_CALCULATION_TYPE, noUndo);
        chi = addGuiAttribute(entity, ElementAttributes.CHI, noUndo);
        // The justification documents are attached to the CHI attribute only, matching the chi
        // field added just above.
        justificationEditor = new JustificationDocumentEditor(entity, new IElementAttributes[]{ElementAttributes.CHI}, context);
        addGui(justificationEditor);
        linkType = addGuiAttribute(entity, ElementAttributes.CN_PUNCTUAL_LINK_TYPE, noUndo);
        // Changing the link type switches which perforation field (side length or surface) is
        // relevant, so visibility is recomputed.
        linkType.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                updateAttribVisibility();
            }
        });
        longueurPerc = addGuiAttribute(entity, ElementAttributes.CN_LONGUEUR_COTE_CARRE_PERCEMENT, noUndo);
        surfacePerc = addGuiAttribute(entity, ElementAttributes.CN_SURFACE_PERCEMENT, noUndo);

        // The MC2021 mode decides both the link class and the adapter, and so which of the two
        // list fields is non-null for the life of this editor.
        if (ConstructiveNodeServices.isConstructiveNodeMC2021()) {
            associatedLinksMC2021 = constructListMC2021();
            addGui(associatedLinksMC2021);
        } else {
            associatedLinks = constructList();
            addGui(associatedLinks);
        }

        externalParoiPresent = addGuiAttribute(entity, ElementAttributes.CN_EXTERNAL_PAROI_PRESENT);
        // Toggling the external-paroi flag shows or hides the paroi check list.
        externalParoiPresent.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                updateAttribVisibility();
            }
        });
        // The paroi choices start as the parois of the node's current functional parts;
        // updateAttribVisibility refreshes them on each call.
        associatedParois = new GuiCheckListAttribute<>(entity, Paroi.class, getAvailableParois(), context);
        addGui(associatedParois, panelInsets);

        updateAttribVisibility();
        labelizeAttribute();

        addFiller();
        commonValidation();
    }


    /**
     * Each call starts by hiding the info label and clearing the justification attributes, so
     * nothing from a previous call lingers before the branches below set them again.
     */
    protected void updateAttribVisibility() {
        defaultCalcLabel.setVisible(false);
        justificationEditor.clearAttributes();
        IElementAttributes calcType = entity.getAttributeValue(ElementAttributes.CN_CHI_CALCULATION_TYPE, ElementAttributes.class);
        // The calculation type is always shown read-only in this editor, whichever branch follows.
        cnChiCalculationType.setEditable(false);
        // Numeric: chi is typed in directly, so the link type and both perforation fields are
        // hidden. A calculation type that is neither numeric nor default leaves those three fields
        // as they were.
        if (calcType == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC) {
            chi.refreshAttributes();
            linkType.visible(false);
            longueurPerc.visible(false);
            surfacePerc.visible(false);
        } else if (calcType == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT) {
            if (entity.isUsedForOptionB()) {
                defaultCalcLabel.setVisible(true);
            }
            linkType.visible(true);
            IElementAttributes linkTypeValue = entity.getAttributeValue(ElementAttributes.CN_PUNCTUAL_LINK_TYPE,
                    ElementAttributes.class);

            // Metal shows only the square side length and "autre" shows only the surface; any
            // other link type value, such as none yet, leaves both perforation fields unchanged.
            if (linkTypeValue == ElementAttributes.CN_PUNCTUAL_LINK_TYPE_METAL) {
                longueurPerc.visible(true);
                surfacePerc.visible(false);
            } else if (linkTypeValue == ElementAttributes.CN_PUNCTUAL_LINK_TYPE_AUTRE) {
                surfacePerc.visible(true);
                longueurPerc.visible(false);
            }
        }

        // The paroi list is shown only when no external paroi is present. The null check avoids
        // unboxing a missing flag, and a null flag leaves the list's visibility untouched.
        if (entity.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class) != null)
            associatedParois.visible(!entity
                    .getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class));

        // Links may have been added since the last call, so the possible parois are recomputed
        // from the current functional parts.
        associatedParois.updateList(getAvailableParois());
        // This runs after the visibility settings above so that, in a library definition, it
        // overrides them and hides the building-specific sections.
        if (context.isLibraryDefinition()) {
            hideInLibrary();
        }

        // Runs last, after clearAttributes at the top of the method, so the justification editor
        // is rebuilt from the current state.
        updateJustificationEditor(justificationEditor);
    }


    /**
     * Hides the name, whichever link table exists, the external-paroi flag and the paroi list; all
     * of these depend on a building rather than on the library element.
     */
    private void hideInLibrary() {
        setNameVisible(false);
        if (associatedLinks != null) {
            associatedLinks.visible(false);
        }
        if (associatedLinksMC2021 != null) {
            associatedLinksMC2021.visible(false);
        }
        externalParoiPresent.visible(false);
        associatedParois.visible(false);
    }


    /**
     * The builder disables direct row addition; rows are added only through the embedded command,
     * which opens the selection dialog.
     */
    private GuiListAttribute<PunctualConstructiveNode, FunctionalPartLink> constructList() {
        List<TableCommand> cmds = new ArrayList<>();
        cmds.add(new TableCommand(PebAction.ActionAddTableRow) {
            public void execute() {
                showEnergeticSectorSelectionForm();
            }
        });

        GuiListAttribute<PunctualConstructiveNode, FunctionalPartLink> list = guiListAttributeBuilder(entity, PunctualConstructiveNode.FunctionalPartLink.class)//
                .removeAllowed(true)//
                .adapter(new PunctualConstructiveNodeLinkAdapter(true))//
                .additionAllowed(false)//
                .editorDisplayed(false)//
                .simpleClickEdit(false)//
                .fillVerticalSpace(false)//
                .embeddedCommands(cmds)//
                .contexts(context)//
                .rowSelectionAllowed(false).
                columnControlVisible(false)
                .multiLineToolTip(true)//
                .build();
        // The border title names energetic sectors alone, or under PEN2017 energetic sectors or
        // functional parts.
        if (!VersionDependantValues.getInstance().isPEN2017()) {
            list.setBorder(BorderFactory.createTitledBorder(Messages.getString("EnergeticSectors")));
        } else {
            list.setBorder(BorderFactory.createTitledBorder(Messages.getString("EnergeticSectorOrFunctionalPart")));
        }
        return list;
    }

    /**
     * Same layout as constructList, but rows are MC2021 links shown through the MC2021 adapter,
     * under a distribution title.
     */
    private GuiListAttribute<PunctualConstructiveNode, FunctionalPartLinkMC2021> constructListMC2021() {

        List<TableCommand> cmds = new ArrayList<>();
        cmds.add(new TableCommand(PebAction.ActionAddTableRow) {
            public void execute() {
                showEnergeticSectorSelectionForm();
            }
        });

        GuiListAttribute<PunctualConstructiveNode, PunctualConstructiveNode.FunctionalPartLinkMC2021> list = guiListAttributeBuilder(entity, FunctionalPartLinkMC2021.class)//
                .removeAllowed(true)//
                .adapter(new PunctualConstructiveNodeMC2021LinkAdapter(true))//
                .embeddedCommands(cmds)//
                .contexts(context)
                .additionAllowed(false)//
                .fillVerticalSpace(false)//
                .simpleClickEdit(false)//
                .editorDisplayed(false)
                .rowSelectionAllowed(false).
                columnControlVisible(false)
                .multiLineToolTip(true)//
                .build();

        list.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConstructiveNodesMC2021.Punctual.Distribution")));
        return list;
    }

    /**
     * Return all parois
     *
     * @return all parois
     */
    protected Paroi[] getAvailableParois() {
        // Copying into a HashSet counts each functional part once even if the node lists it
        // several times. Parois shared by two distinct parts are still added twice, because
        // allParois is a list.
        List<Paroi> allParois = new ArrayList<>();
        Set<FunctionalPart> functionalParts = new HashSet<>(entity.getFunctionalParts());
        for (FunctionalPart functionalPart : functionalParts) {
            allParois.addAll(ConstructiveNodeServices.getListParois(functionalPart));
        }
        return allParois.toArray(new Paroi[allParois.size()]);
    }

    /**
     * Opens the dialog for adding links, owned by the main frame. Being modal, setVisible blocks
     * until the form disposes the dialog.
     */
    private void showEnergeticSectorSelectionForm() {
        JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
        frame.setModal(true);
        FunctionalPartSelectionForm selectionForm = new FunctionalPartSelectionForm("EnergeticSectorLinksSelectionForm", frame);
        frame.setTitle(Messages.getString("EnergeticSectorLinksSelectionForm.Title"));
        frame.setContentPane(selectionForm);
        frame.setSize(400, 300);

        UITools.centerFrame(frame);
        // This replaces the DISPOSE_ON_CLOSE set inside the form's initialize. Closing still works
        // because the form's windowClosing listener turns auto-calculation back on and disposes
        // the dialog itself.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setVisible(true);
    }


    /**
     * Dialog content for choosing functional parts to link. Its initialize builds one of two UIs
     * following the same MC2021 switch as the outer editor, and it updates the outer editor's
     * table when OK is pressed.
     */
    private class FunctionalPartSelectionForm extends BasicForm {

        /**
         * Used only in the MC2021 branch, where the check list listener must reach it; the other
         * branch declares its own local button.
         */
        private JButton okButton;
        private final JDialog frame;


        public FunctionalPartSelectionForm(String name, JDialog frame) {
            super(name);
            this.frame = frame;
            initialize();
        }


        private void initialize() {
            // Auto-calculation stays off for as long as the dialog is open. Both the OK handler
            // and the windowClosing handler in each branch turn it back on.
            GuiContext.instance().getResultController().setAutoCalcDisabled(true);

            okButton = new JButton(Messages.getString("ok"));
            if (ConstructiveNodeServices.isConstructiveNodeMC2021()) {
                // OK starts disabled and is enabled only by the check list listener below once the
                // selection is valid.
                okButton.setEnabled(false);
                FunctionalPart[] availableFunctionalParts = ConstructiveNodeServices.getAvailableFunctionalParts(entity);
                // A detached link that the check list fills in; it is attached to the node only
                // when OK is pressed, so cancelling leaves the node unchanged.
                FunctionalPartLinkMC2021 partLinkMC2021 = new FunctionalPartLinkMC2021();

                // Labels each functional part with its visible envelope path, falling back to the
                // default label when the row holds no object.
                GuiCheckListAttributeTableAdapter<FunctionalPartLinkMC2021, FunctionalPart> abstractElementTableAdapter = new GuiCheckListAttributeTableAdapter<FunctionalPartLinkMC2021, FunctionalPart>() {
                    @Override
                    public String getDisplayedValue(CheckedValues<FunctionalPart> currentElem) {
                        if (currentElem.getObject() != null) {
                            return AbstractElementUtil.getVisibleEnvelopePath(currentElem.getObject());
                        }
                        return super.getDisplayedValue(currentElem);
                    }
                };

                GuiCheckListAttribute<FunctionalPartLinkMC2021, FunctionalPart> functionalPartCheckList =
                        new GuiCheckListAttribute<FunctionalPartLinkMC2021, FunctionalPart>(partLinkMC2021, null, FunctionalPart.class, availableFunctionalParts, abstractElementTableAdapter, 180, PunctualConstructiveNodeLibraryAttributeEditor.this.context) {
                            @Override
                            public void attributeChanged(Object object, Object att) {
                                if (object instanceof FunctionalPartLinkMC2021) {
                                    FunctionalPartLinkMC2021 functionalPartLinkMC2021 = (FunctionalPartLinkMC2021) object;
                                    okButton.setEnabled(!functionalPartLinkMC2021.getFunctionalParts().isEmpty()
                                            && !ConstructiveNodeServices.isLinkWithTheSameFunctionalPartAlreadyExisting(PunctualConstructiveNodeLibraryAttributeEditor.this.entity, functionalPartLinkMC2021));
                                }
                            }
                        };
                addGui(functionalPartCheckList);

                JPanel cmdPanel = new JPanel(new GridBagLayout());

                frame.getRootPane().setDefaultButton(okButton);
                frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
                        frame.dispose();
                    }
                });

                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Order: attach the link, turn calculation back on, refresh the table,
                        // then recompute visibility so the paroi list reflects the new functional
                        // parts, and finally close.
                        entity.addFunctionalPartLinkMC2021(partLinkMC2021);
                        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
                        associatedLinksMC2021.getTable().updateList();
                        PunctualConstructiveNodeLibraryAttributeEditor.this.updateAttribVisibility();
                        frame.dispose();
                    }
                });

                cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, cmdInsets, 0, 0));
                addGui(cmdPanel);

            } else {

                // Connexion entre composants
                List<FunctionalPart> allFunctionalPartsInBuilding = Arrays.asList(ConstructiveNodeServices.getAvailableFunctionalParts(entity));
                // One link is built for every functional part in the building, and then the links
                // already on the node are removed, so only new ones are offered.
                List<FunctionalPartLink> functionalPartLinks = filterAlreadyLinkedFunctionalParts(constructAllFunctionalPartLinks(allFunctionalPartsInBuilding), entity.getFunctionalPartLinks());

                // Unlike the MC2021 branch, the check list is bound to the node itself, so the OK
                // handler below adds nothing and only refreshes the table.
                GuiCheckListAttribute<PunctualConstructiveNode, FunctionalPartLink> functionalPartCheckList = GuiCheckListAttribute.<PunctualConstructiveNode, FunctionalPartLink>builder().object(entity).elementClass(FunctionalPartLink.class).possibleValue(functionalPartLinks.toArray(new FunctionalPartLink[0])).preferredScrollpaneSize(180).build();

                if (!VersionDependantValues.getInstance().isPEN2017()) {
                    functionalPartCheckList.setLabel(Messages.getString("EnergeticSector"));
                }
                addGui(functionalPartCheckList);

                JPanel cmdPanel = new JPanel(new GridBagLayout());
                JButton okButton = new JButton(Messages.getString("ok"));
                frame.getRootPane().setDefaultButton(okButton);
                frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
                        frame.dispose();
                    }
                });

                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
                        associatedLinks.getTable().updateList();
                        frame.dispose();
                    }
                });

                cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, cmdInsets, 0, 0));
                addGui(cmdPanel);
            }
            addFiller();
        }

        /**
         * Returns a copy of available without the entries of linked, compared with equals. For
         * example, available [A, B, C] and linked [B] give [A, C]. Each linked entry removes one
         * matching entry from the copy.
         */
        private List<FunctionalPartLink> filterAlreadyLinkedFunctionalParts(final List<FunctionalPartLink> available, final List<FunctionalPartLink> linked) {
            final List<FunctionalPartLink> toReturn = new ArrayList<>(available);
            for (final FunctionalPartLink functionalPartLink : linked) {
                if (available.contains(functionalPartLink)) {
                    toReturn.remove(functionalPartLink);
                }
            }
            return toReturn;
        }

        /**
         * Construit les liaisons du nœud constructif avec les parties fonctionnelles données
         *
         * @return la liste des liaisons du nœud constructif avec ces parties fonctionnelles
         */
        public List<FunctionalPartLink> constructAllFunctionalPartLinks(final List<FunctionalPart> functionalParts) {
            // Produces one link per functional part, in the input order, using the node's
            // getFunctionalPartLink for each part.
            final List<FunctionalPartLink> links = new ArrayList<>();
            for (final FunctionalPart functionalPart : functionalParts) {
                links.add(entity.getFunctionalPartLink(functionalPart));
            }
            return links;
        }
    }
}
