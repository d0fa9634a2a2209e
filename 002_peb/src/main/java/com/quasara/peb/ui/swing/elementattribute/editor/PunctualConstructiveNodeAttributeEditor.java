/*
 * Builds the Swing form that edits a punctual constructive node. The chi calculation type decides
 * whether the numeric chi field or the default link-type fields are shown, and the link type then
 * picks between the piercing length and the piercing surface. Listeners on the calculation type,
 * the link type and the external-wall flag all call updateAttribVisibility, which recomputes what
 * is visible, reloads the wall check list from the node's functional parts and reapplies library
 * hiding. A table of links to functional parts is chosen at construction by
 * ConstructiveNodeServices.isConstructiveNodeMC2021(), and its add command opens the modal
 * FunctionalPartSelectionForm, which turns auto-calculation off while it is open.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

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
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.DbToolbarConstructiveNode;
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

/**
 * Editeur d'attributs pour un ponts constructifs ponctuel.
 */
public class PunctualConstructiveNodeAttributeEditor extends ConstructiveNodeAttributeEditor<PunctualConstructiveNode> implements AttributeChangeListener {

    /**
     * lorsque le ponts est de type lien ponctuels au gros oeuvre.
     */
    private GuiListAttribute<PunctualConstructiveNode, FunctionalPartLink> associatedLinks;

    /**
     * Only one of associatedLinks and associatedLinksMC2021 is built in initialize. The other
     * stays null for the editor's life, which is why hideInLibrary checks both for null.
     */
    private GuiListAttribute<PunctualConstructiveNode, FunctionalPartLinkMC2021> associatedLinksMC2021;
    /**
     * lorsque le pont est un lien ponctuel dont aucune des parois n'est à l'extérieur.
     */
    private GuiCheckListAttribute associatedParois;

    /**
     * type de lien ponctuel.
     */
    private GuiAttribute linkType;

    //valeur chi, calcul numérique
    private GuiAttribute chi;
    /**
     * Longeur de percement si le lien ponctuel est métallique.
     */
    private GuiAttribute longueurPerc;
    /**
     * Surface du percement si le pont est de "autre" nature.
     */
    private GuiAttribute surfacePerc;

    /**
     * Drives associatedParois: the wall check list is shown only while this flag is false.
     */
    private GuiAttribute externalParoiPresent;

    /**
     * Cleared at the start of every updateAttribVisibility call and handed to
     * updateJustificationEditor at its end, so its content is rebuilt on each visibility change.
     */
    private JustificationDocumentEditor justificationEditor;

    /**
     * information si les calculs détaillés chi ne sont pas donnés.
     */
    private InfoLabel defaultCalcLabel = new InfoLabel("node.calculation.must.be.detailed");


    /**
     * initialize runs here, right after super, so the whole form is built during construction.
     */
    public PunctualConstructiveNodeAttributeEditor(PunctualConstructiveNode cn, EditorContext... editorContexts) {
        super(cn, editorContexts);
        initialize();
    }

    @Override
    protected void initialize() {

        // Outside a library definition the database toolbar heads the form; in a library
        // definition a library element header takes its place.
        if (!context.isLibraryDefinition()) {
            DbToolbarConstructiveNode dbToolbarPanel = new DbToolbarConstructiveNode(this, entity, context);
            addGui(dbToolbarPanel);
        } else if (context.isLibraryDefinition()) addGui(new LibraryElementHeaderView(entity, true, new Insets(0, 0, 0, 0)), labelInsets);

        // Changing the calculation type calls updateAttribVisibility at once, so the numeric chi
        // field and the default link fields swap as soon as the value changes.
        addGuiAttribute(entity, ElementAttributes.CN_CHI_CALCULATION_TYPE, noUndo).addListener(
                new ValueChangeListener() {
                    @Override
                    public void somethingChange(GuiAttribute gui) {
                        updateAttribVisibility();
                    }
                }
        );

        chi = addGuiAttribute(entity, ElementAttributes.CHI, noUndo);
        // The justification editor is bound to the CHI attribute only.
        justificationEditor = new JustificationDocumentEditor(entity,new IElementAttributes[]{ElementAttributes.CHI}, context);
        addGui(justificationEditor);


        linkType = addGuiAttribute(entity, ElementAttributes.CN_PUNCTUAL_LINK_TYPE, noUndo);
        linkType.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                updateAttribVisibility();
            }
        });
        longueurPerc = addGuiAttribute(entity, ElementAttributes.CN_LONGUEUR_COTE_CARRE_PERCEMENT, noUndo);
        surfacePerc = addGuiAttribute(entity, ElementAttributes.CN_SURFACE_PERCEMENT, noUndo);



        // The MC2021 check is made once here, so the kind of link table cannot change while this
        // editor exists.
        if(ConstructiveNodeServices.isConstructiveNodeMC2021()) {
            associatedLinksMC2021 = constructListMC2021();
            addGui(associatedLinksMC2021);
        } else {
            associatedLinks = constructList();
            addGui(associatedLinks);
        }



        externalParoiPresent = addGuiAttribute(entity, ElementAttributes.CN_EXTERNAL_PAROI_PRESENT);
        externalParoiPresent.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute gui) {
                updateAttribVisibility();
            }
        });

        // The initial wall list comes from the node's current functional parts, and
        // updateAttribVisibility replaces it on every call.
        associatedParois = new GuiCheckListAttribute<>(entity, Paroi.class, getAvailableParois(), context);
        addGui(associatedParois, panelInsets);

        // This call must come after every field above is assigned, because it dereferences chi,
        // linkType, longueurPerc, surfacePerc, associatedParois and justificationEditor. In a
        // library definition it also reaches externalParoiPresent. Calling it earlier would throw
        // a NullPointerException.
        updateAttribVisibility();
        labelizeAttribute();
        addFiller();


        commonValidation();
    }

    /**
     * Recomputes every piece of visible state from the entity's attribute values rather than from
     * the event that triggered it, so it is safe to call from any listener and in any order.
     */
    @Override
    protected void updateAttribVisibility() {
        // Resets the hint label and the justification editor first; the branches below turn the
        // label back on only when it applies.
        defaultCalcLabel.setVisible(false);
        justificationEditor.clearAttributes();
        IElementAttributes calcType = entity.getAttributeValue(ElementAttributes.CN_CHI_CALCULATION_TYPE, ElementAttributes.class);
        // Numeric calculation shows chi and hides all default-mode fields. If the type is neither
        // numeric nor default, none of these four fields is touched and they keep their previous
        // visibility.
        if (calcType == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC) {
            chi.refreshAttributes();
            chi.visible(true);
            linkType.visible(false);
            longueurPerc.visible(false);
            surfacePerc.visible(false);

        } else if (calcType == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT) {
            // The hint that a detailed chi calculation is required appears only when the node is
            // used for option B.
            if (entity.isUsedForOptionB()) {
                defaultCalcLabel.setVisible(true);
            }
            chi.visible(false);
            linkType.visible(true);

            IElementAttributes linkTypeValue = entity.getAttributeValue(ElementAttributes.CN_PUNCTUAL_LINK_TYPE, ElementAttributes.class);
            // Metal shows the square side length of the piercing and Autre shows its surface. Any
            // other link type value leaves both fields as they were.
            if (linkTypeValue == ElementAttributes.CN_PUNCTUAL_LINK_TYPE_METAL) {
                longueurPerc.visible(true);
                surfacePerc.visible(false);
            } else if (linkTypeValue == ElementAttributes.CN_PUNCTUAL_LINK_TYPE_AUTRE) {
                surfacePerc.visible(true);
                longueurPerc.visible(false);
            }
        }

        // The negation unboxes the attribute, so CN_EXTERNAL_PAROI_PRESENT must hold a non-null
        // Boolean at this point.
        associatedParois.visible(!entity.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class));

        // The list is reloaded on every call, so walls belonging to functional parts linked
        // through the selection dialog appear here once this method runs again.
        associatedParois.updateList(getAvailableParois());
        // Library hiding is applied after the branches above, so it overrides any visibility they
        // set.
        if (context.isLibraryDefinition()) hideInLibrary();
        updateJustificationEditor(justificationEditor);
    }

    /**
     * In a library definition the node's name, both link tables, the external-wall flag and the
     * wall list are hidden.
     */
    private void hideInLibrary() {

        setNameVisible(false);

        if (associatedLinks != null) associatedLinks.visible(false);
        if (associatedLinksMC2021 != null) associatedLinksMC2021.visible(false);
        externalParoiPresent.visible(false);
        associatedParois.visible(false);

    }

    /**
     * The table's own addition is disabled, so the only way to add a row is the embedded add
     * command, which opens the selection dialog. Removal is still allowed directly in the table.
     */
    private GuiListAttribute<PunctualConstructiveNode, FunctionalPartLink> constructList() {

        List<TableCommand> cmds = new ArrayList<TableCommand>();
        cmds.add(new TableCommand(PebAction.ActionAddTableRow) {
            @Override
            public void execute() {
                showEnergeticSectorSelectionForm();
            }
        });

        GuiListAttribute<PunctualConstructiveNode, FunctionalPartLink> list = guiListAttributeBuilder(entity, FunctionalPartLink.class)
                .removeAllowed(true)
                .adapter(new PunctualConstructiveNodeLinkAdapter(true))
                .additionAllowed(false)
                .editorDisplayed(false)
                .simpleClickEdit(false)
                .fillVerticalSpace(false)
                .embeddedCommands(cmds)
                .contexts(context)
                .rowSelectionAllowed(false)
                .columnControlVisible(false)
                .multiLineToolTip(true)
                .build();

        // Before PEN2017 the border reads as energetic sectors; from PEN2017 on it also covers
        // functional parts.
        if (!VersionDependantValues.getInstance().isPEN2017()) {
            list.setBorder(BorderFactory.createTitledBorder(Messages.getString("EnergeticSectors")));
        } else {
            list.setBorder(BorderFactory.createTitledBorder(Messages.getString("EnergeticSectorOrFunctionalPart")));
        }


        return list;
    }

    /**
     * Same construction as constructList, but it uses the MC2021 link type and adapter and always
     * has the same border title.
     */
    private GuiListAttribute<PunctualConstructiveNode, FunctionalPartLinkMC2021> constructListMC2021() {

        List<TableCommand> cmds = new ArrayList<TableCommand>();
        cmds.add(new TableCommand(PebAction.ActionAddTableRow) {
            @Override
            public void execute() {
                showEnergeticSectorSelectionForm();
            }
        });

        GuiListAttribute<PunctualConstructiveNode, FunctionalPartLinkMC2021> list = guiListAttributeBuilder(entity,
                FunctionalPartLinkMC2021.class)
                .removeAllowed(true)
                .adapter(new PunctualConstructiveNodeMC2021LinkAdapter(true))
                .embeddedCommands(cmds)
                .contexts(context)
                .additionAllowed(false)
                .fillVerticalSpace(false)
                .simpleClickEdit(false)
                .editorDisplayed(false)
                .rowSelectionAllowed(false)
                .columnControlVisible(false)
                .multiLineToolTip(true)
                .build();
        list.setBorder(BorderFactory.createTitledBorder(Messages.getString("ConstructiveNodesMC2021.Punctual.Distribution")));

        return list;
    }

    /**
     * Collects the walls of each distinct functional part of the node. The HashSet removes
     * repeated parts, not repeated walls. For example, parts [A, A, B] become {A, B}, and if both
     * A and B return wall w, w is listed twice. The order follows HashSet iteration, not the order
     * of getFunctionalParts.
     */
    protected Paroi[] getAvailableParois() {
        List<Paroi> allParois = new ArrayList<Paroi>();
        // dédoublonne les parties fonctionnelles
        Set<FunctionalPart> functionalParts = new HashSet<FunctionalPart>(entity.getFunctionalParts());

        for (FunctionalPart functionalPart : functionalParts) {
            allParois.addAll(ConstructiveNodeServices.getListParois(functionalPart));
        }
        return allParois.toArray(new Paroi[allParois.size()]);
    }

    /**
     * Because the dialog is modal, setVisible(true) blocks until one of the form's handlers
     * disposes it.
     */
    private void showEnergeticSectorSelectionForm() {
        JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
        frame.setModal(true);
        FunctionalPartSelectionForm selectionForm = new FunctionalPartSelectionForm("EnergeticSectorLinksSelectionForm", frame);
        frame.setTitle(Messages.getString("EnergeticSectorLinksSelectionForm.Title"));
        frame.setContentPane(selectionForm);
        frame.setSize(400, 300);
        UITools.centerFrame(frame);
        // The form has already been built at this point, so this overrides the DISPOSE_ON_CLOSE
        // that its initialize set. Closing from the title bar still works because the form's
        // windowClosing listener restores auto-calculation and then calls dispose itself.
        frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * Dialog content for picking functional parts to link. It reads the outer editor's entity and
     * context and refreshes the outer editor's link table when OK is pressed.
     */
    private class FunctionalPartSelectionForm extends BasicForm {

        private final JDialog frame;
        private JButton okButton;

        public FunctionalPartSelectionForm(String name, JDialog frame) {
            super(name);
            this.frame = frame;
            initialize();
        }

        /**
         * Builds one of two variants depending on the MC2021 check. Each variant registers its own
         * OK and close handlers, and every exit path passes (false, true) to setAutoCalcDisabled
         * before disposing the dialog.
         */
        private void initialize() {
            // Auto-calculation stays off while the dialog is open. The OK handlers and the
            // title-bar close turn it back on, passing (false, true).
            GuiContext.instance().getResultController().setAutoCalcDisabled(true);

            okButton = new JButton(Messages.getString("ok"));
            if (ConstructiveNodeServices.isConstructiveNodeMC2021()) {
                // OK starts disabled and is enabled only from the check list's attributeChanged
                // override below.
                okButton.setEnabled(false);
                FunctionalPart[] availableFunctionalParts = ConstructiveNodeServices.getAvailableFunctionalParts(entity);
                // A new link that the check list fills in. It is attached to the node only when OK
                // is pressed, so closing the dialog without OK leaves the node's links unchanged.
                final FunctionalPartLinkMC2021 partLinkMC2021 = new FunctionalPartLinkMC2021();

                GuiCheckListAttributeTableAdapter<FunctionalPartLinkMC2021, FunctionalPart> abstractElementTableAdapter =
                        new GuiCheckListAttributeTableAdapter<FunctionalPartLinkMC2021, FunctionalPart>() {
                            @Override
                            public String getDisplayedValue(CheckedValues<FunctionalPart> currentElem) {
                                // Rows with a functional part show its visible envelope path; rows
                                // without one fall back to the adapter's default text.
                                if (currentElem.getObject() != null) {
                                    return AbstractElementUtil.getVisibleEnvelopePath(currentElem.getObject());
                                }
                                return super.getDisplayedValue(currentElem);
                            }
                        };

                GuiCheckListAttribute<FunctionalPartLinkMC2021, FunctionalPart> functionalPartCheckList =
                        new GuiCheckListAttribute<FunctionalPartLinkMC2021, FunctionalPart>(partLinkMC2021, null, FunctionalPart.class, availableFunctionalParts, abstractElementTableAdapter, 180, context) {
                            @Override
                            public void attributeChanged(Object object, Object attribute) {
                                // Each check change re-evaluates OK: it needs at least one checked
                                // part and no existing link on the node with the same functional
                                // parts.
                                if (object instanceof FunctionalPartLinkMC2021) {
                                    FunctionalPartLinkMC2021 functionalPartLinkMC2021 = (FunctionalPartLinkMC2021) object;
                                    okButton.setEnabled(!functionalPartLinkMC2021.getFunctionalParts().isEmpty() && !ConstructiveNodeServices.
                                            isLinkWithTheSameFunctionalPartAlreadyExisting(entity, functionalPartLinkMC2021));
                                }
                            }
                        };

                addGui(functionalPartCheckList);

                JPanel cmdPanel = new JPanel(new GridBagLayout());
                // Pressing Enter in the dialog triggers OK.
                frame.getRootPane().setDefaultButton(okButton);
                frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
                        frame.dispose();
                    }
                });
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Adds the link, re-enables auto-calculation, then refreshes the table and
                        // calls updateAttribVisibility so the wall list picks up the newly linked
                        // parts before the dialog closes.
                        entity.addFunctionalPartLinkMC2021(partLinkMC2021);
                        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
                        associatedLinksMC2021.getTable().updateList();
                        updateAttribVisibility();
                        frame.dispose();
                    }
                });
                cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));

                addGui(cmdPanel);
            } else {
                // Builds one FunctionalPartLink per available functional part, then drops those
                // the node already has, so only unlinked parts are offered. The check list is
                // bound to the node itself, so unlike the MC2021 path there is no separate link to
                // add on OK.
                List<FunctionalPartLink> allFunctionalPartsInBuilding =
                        constructAllFunctionalPartLinks(Arrays.asList(ConstructiveNodeServices.getAvailableFunctionalParts(entity)));
                List<FunctionalPartLink> functionalPartLinks = filterAlreadyLinkedFunctionalParts(allFunctionalPartsInBuilding,
                        entity.getFunctionalPartLinks());
                GuiCheckListAttribute<PunctualConstructiveNode, FunctionalPartLink> functionalPartCheckList =
                        GuiCheckListAttribute.<PunctualConstructiveNode, FunctionalPartLink>builder()
                                .object(entity)
                                .elementClass(FunctionalPartLink.class)
                                .possibleValue(functionalPartLinks.toArray(new FunctionalPartLink[0]))
                                .preferredScrollpaneSize(180)
                                .build();

                // The energetic-sector label is set only before PEN2017; from PEN2017 on the check
                // list keeps its default label.
                if (!VersionDependantValues.getInstance().isPEN2017()) {
                    functionalPartCheckList.setLabel(Messages.getString("EnergeticSector"));
                }

                addGui(functionalPartCheckList);

                JPanel cmdPanel = new JPanel(new GridBagLayout());
                // This local button shadows the okButton field, so in this branch the field is
                // never assigned.
                JButton okButton = new JButton(Messages.getString("ok"));
                frame.getRootPane().setDefaultButton(okButton);
                frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
                        frame.dispose();
                    }
                });
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Only the link table is refreshed here. The wall check list is next
                        // reloaded when updateAttribVisibility runs.
                        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
                        associatedLinks.getTable().updateList();
                        frame.dispose();
                    }
                });
                cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));

                addGui(cmdPanel);
            }
            addFiller();
        }


        /**
         * Returns a new list and leaves both inputs unchanged. Matching relies on
         * FunctionalPartLink.equals, and each linked entry removes at most one match. For example,
         * available [L1, L2, L3] with linked [L2] gives [L1, L3]. Linked entries that are absent
         * from available are ignored.
         */
        private List<FunctionalPartLink> filterAlreadyLinkedFunctionalParts(List<FunctionalPartLink> available, List<FunctionalPartLink> linked) {
            List<FunctionalPartLink> toReturn = new ArrayList<FunctionalPartLink>(available);
            for (FunctionalPartLink functionalPartLink : linked) {
                if (available.contains(functionalPartLink)) {
                    toReturn.remove(functionalPartLink);
                }
            }

            return toReturn;
        }

        /**
         * Produces one entry per input part, in input order, by asking the node for its link to
         * that part. A part repeated in the input yields a repeated entry.
         */
        public List<FunctionalPartLink> constructAllFunctionalPartLinks(List<FunctionalPart> functionalParts) {
            List<FunctionalPartLink> links = new ArrayList<FunctionalPartLink>();
            for (FunctionalPart functionalPart : functionalParts) {
                links.add(entity.getFunctionalPartLink(functionalPart));
            }
            return links;
        }
    }
}
