/*
 * Builds the Swing form for a Link that belongs to a curtain wall, choosing its fields from the
 * wall's calculation method read through the editor context. Under the method of components, a
 * link-type chooser decides which wall elements fill the two element choosers and which length
 * fields show, and picking elements recomputes FORMULA_RES_PSI from reference tables. The other
 * two methods show one editable attribute beside a disabled result taken from the curtain wall.
 * After addNotify registers it, global attribute-change events rebuild the lists and recompute psi
 * when the link, the wall, a frame or a beam changes.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import static com.quasara.peb.model.attr.ElementAttributes.*;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.ref.Psi_f_pRefData;
import com.quasara.peb.model.ref.Psi_gRefData;
import com.quasara.peb.model.ref.Psi_m_t_fRefData;
import com.quasara.peb.model.ref.Psi_m_t_gRefData;
import com.quasara.peb.model.services.LinkServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.overlay.PopupOption.PopupIconType;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinkAttributeEditor extends AttributeEditor<Link> implements AttributeChangeListener
{

	private static final Logger log = LogManager.getLogger(LinkAttributeEditor.class);

	/**
	 * Backing lists for the two element choosers; they are cleared and refilled in place by
	 * setLinkType and its helpers and then pushed again with setPossibleValues, so the same two
	 * list objects serve for the whole life of the editor.
	 */
	private List<AbstractUserElement> element1List;// liste d'elements
    private List<AbstractUserElement> element2List;// liste d'elements
    private IGuiChoiceAttribute element2Attribute;

    /**
     * Stays null when the context has no CurtainWall parent; then none of the three branches of
     * initialize run, and the GUI fields below stay null.
     */
    private IElementAttributes calculMethod;

    /**
     * Created hidden; setLinkType shows lp for links with an opaque panel, lg for profile-glazing,
     * lm_t_f for profile-traverse and lm_t_g for glazing-traverse.
     */
    private GuiAttribute lmtgAttribute;
    private GuiAttribute lmtfAttribute;
    private GuiAttribute lgAttribute;
    private GuiAttribute lpAttribute;

    /**
     * Visible only for a glazing-traverse link whose second element is a Beam with
     * TRAVERSE_METAL_AVEC_COUPURE_THERMIQUE, as decided in setProfondeurInterne.
     */
    private IGuiChoiceAttribute diAttribute;

    private IGuiChoiceAttribute element1Attribute;

    /**
     * Disabled result field; updatePsi writes FORMULA_RES_PSI into the entity and then refreshes
     * this field.
     */
    private GuiAttribute fieldPsi;

    private GuiAttribute guiBorder;
    private GuiAttribute guiElementPleinType;
    /**
     * Shown only for the profile-traverse link type; unlike the other choosers it is built without
     * noUndo.
     */
    private IGuiChoiceAttribute profileTraverseLinkType;

    public LinkAttributeEditor(Link link, EditorContext context)
    {
        super(link, context);
        setNameVisible(false);
        initialize();
        // Runs after initialize so validation sees the fields it just built.
        commonValidation();
    }

    @Override
    protected void initialize()
    {

        if (context.getContextParent(CurtainWall.class) != null)
        {
            calculMethod = context.getContextParent(CurtainWall.class).getAttributeValue(ElementAttributes.PAROI_METHOD_UCW);
        }
        if (calculMethod == UCW_METHOD_OF_COMPONENTS)
        {
            // The link type decides what the two element choosers may hold, so it is created and
            // added first.
            final IGuiChoiceAttribute linkType = guiChoiceAttributeBuilder(entity, LINK_TYPE).noUndo(noUndo).build();
            // liste des elements
            this.element1List = new ArrayList<>();
            this.element2List = new ArrayList<>();
            AbstractUserElement linkElement1 = entity.getLinkElement1();
            // The lists are seeded with the current elements so the choosers built below can show
            // the existing selection; if LINK_TYPE is unset, setLinkType leaves these seeded lists
            // unchanged.
            if (linkElement1 != null)
            {
                element1List.add(linkElement1);
            }
            AbstractUserElement linkElement2 = entity.getLinkElement2();
            if (linkElement2 != null)
            {
                element2List.add(linkElement2);
            }
            // A user change of link type discards the chosen elements and psi, because they may
            // not fit the new type.
            linkType.addListener(new ValueChangeListener()
            {
                @Override
                public void somethingChange(GuiAttribute gui)
                {
                    updateListsWithRAZ(gui);
                }
            });

            lmtgAttribute = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.lm_t_g, noUndo);
            lmtfAttribute = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.lm_t_f, noUndo);
            lgAttribute = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.lg, noUndo);
            lpAttribute = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.lp, noUndo);
            diAttribute = guiChoiceAttributeBuilder(entity, ElementAttributes.TRAVERSE_D1).noUndo(noUndo).build();
            diAttribute.visible(false);
            fieldPsi = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.FORMULA_RES_PSI, noUndo);

            lmtgAttribute.visible(false);
            lmtfAttribute.visible(false);
            lgAttribute.visible(false);
            lpAttribute.visible(false);
            diAttribute.visible(false);
            fieldPsi.visible(false);

            addGui(linkType);
            // charge eem1 et eem2 dans le componentChooser
            element1Attribute = guiChoiceAttributeBuilder(entity, "linkElement1").labelKey("LINK_ELEMENT_1").noUndo(noUndo).values(element1List).build();
            // The listener reads element2Attribute and profileTraverseLinkType when the event
            // fires; both are assigned further down in initialize, before any user event can
            // arrive.
            element1Attribute.addListener(new ValueChangeListener()
            {
                @Override
                public void somethingChange(GuiAttribute gui)
                {
                    AbstractUserElement element = (AbstractUserElement) gui.getValue();
                    if (entity.getAttribute(ElementAttributes.LINK_TYPE, ElementAttributes.class) == ElementAttributes.LINK_TYPE_PROFILE_TRAVERSE)
                    {
                        // For a profile-traverse link, the chosen frame narrows the allowed beams
                        // and junction types, so the second list and the junction choice are
                        // rebuilt and linkCleaning is applied before psi is recomputed.
                        LinkServices.getAllowedBeamsForProfileTraverseType(entity, element2List);
                        element2Attribute.setPossibleValues(element2List);
                        profileTraverseLinkType.setPossibleValues(LinkServices.getAllowedJunctionTypesForProfileTraverseType(entity));
                        LinkServices.linkCleaning(entity);
                    }
                    setPsi(element);

                }
            });

            element2Attribute = guiChoiceAttributeBuilder(entity, "linkElement2").labelKey("LINK_ELEMENT_2").noUndo(noUndo).values(element2List).build();
            element2Attribute.addListener(new ValueChangeListener()
            {
                @Override
                public void somethingChange(GuiAttribute gui)
                {
                    AbstractUserElement element = (AbstractUserElement) gui.getValue();
                    // A second-element change only updates the visibility of the internal-depth
                    // field; psi is not recomputed here.
                    setProfondeurInterne(element);
                }
            });

            addGui(element1Attribute);
            addGui(element2Attribute);
            profileTraverseLinkType = guiChoiceAttributeBuilder(entity, ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPE).build();
            addGui(profileTraverseLinkType);

            // Sets the initial visibility and psi from the elements already stored on the link.
            setProfondeurInterne(entity.getLinkElement2());
            setPsi(entity.getLinkElement1());

            addGui(lmtgAttribute);
            addGui(lmtfAttribute);
            addGui(lgAttribute);
            addGui(lpAttribute);
            addGui(diAttribute);

            guiBorder = addGuiAttribute(entity, ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED, this, noUndo);
            guiBorder.visible(false);

            guiElementPleinType = addGuiAttribute(entity, ElementAttributes.ELEMENT_PLEIN_TYPE, noUndo);
            // Attaches a warning popup option tied to ELEMENT_PLEIN_TYPE_BOIS, using
            // message-bundle texts for the question and the title.
            guiElementPleinType.setPopupOption(new PopupOption(Messages.getString("sure_to_select_this_type_element_plain"),
                                                               Messages.getString("type_element_plain"),
                                                               PopupIconType.WARNING,
                                                               new IElementAttributes[] { ELEMENT_PLEIN_TYPE_BOIS }));
            guiElementPleinType.visible(false);

            addGui(fieldPsi);

            // A null type makes setLinkType read LINK_TYPE from the entity, fill both lists and
            // set field visibility; the lists are then pushed to the choosers.
            setLinkType(null, element1List, element2List);

            element1Attribute.setPossibleValues(element1List);
            element2Attribute.setPossibleValues(element2List);
        }
        else if (calculMethod == UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT)
        {
            // A junction treated as a separate element edits ATJ on the link and shows the wall's
            // U-junction result as read-only.
            addGuiAttribute(entity, ElementAttributes.ATJ, this, noUndo);
            GuiAttribute fieldUJunction = addGuiAttribute(entity.getCurtainWall(), ElementAttributes.FORMULA_RES_U_JONCTION, noUndo);
            fieldUJunction.setEnabled(false);

        }
        else if (calculMethod == UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE)
        {
            // A junction treated as a thermal bridge edits lTJ on the link and shows the wall's
            // phi result as read-only.
            addGuiAttribute(entity, ElementAttributes.lTJ, this, noUndo);
            GuiAttribute fieldPhi = addGuiAttribute(entity.getCurtainWall(), ElementAttributes.FORMULA_RES_PHI_TJ, noUndo);
            fieldPhi.setEnabled(false);

        }

        // Runs for every calculation method, including a null one, so labels, filler and group
        // enabling always apply.
        this.getLabelPreferredSize(this);
        this.labelizeAttribute(this);
        addFiller();
        UI_SERVICE.enableDisableParoiContentForGroups(entity.getParoi(), this);

    }

    /**
     * Writes FORMULA_RES_PSI from the reference table matching the link type; each cast expects
     * the elements to fit the type, e.g. for LINK_TYPE_PROFILE_VITRAGE element1 must be a Frame
     * and element2 a Glass.
     */
    private void updatePsi()
    {
        if (calculMethod == UCW_METHOD_OF_COMPONENTS)
        {
            ElementAttributes linkType = entity.getAttribute(LINK_TYPE, ElementAttributes.class);
            // The if governs only the try statement, so the refresh and validation below run even
            // when no link type is set.
            if (linkType != null)
            try
            {
                switch (linkType)
                {

                    case LINK_TYPE_PROFILE_PANNEAUOPAQUE:
                        // Both links involving an opaque panel use the same lookup, which receives
                        // the whole link rather than its elements.
                        entity.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, Psi_f_pRefData.getPsiValue(entity));
                        break;
                    case LINK_TYPE_PROFILE_VITRAGE:
                        entity.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, Psi_gRefData.getTree((Glass) entity.getLinkElement2(), (Frame) entity.getLinkElement1()));
                        break;
                    case LINK_TYPE_PANNEAUOPAQUE_TRAVERSE:
                        entity.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, Psi_f_pRefData.getPsiValue(entity));
                        break;
                    case LINK_TYPE_PROFILE_TRAVERSE:
                        entity.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, Psi_m_t_fRefData.getPsi_m_t_f((Beam) entity.getLinkElement2(), (Frame) entity.getLinkElement1()));
                        break;
                    case LINK_TYPE_VITRAGE_TRAVERSE:
                        entity.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, Psi_m_t_gRefData.getPsi_m_t_g((Beam) entity.getLinkElement2(), (Glass) entity.getLinkElement1()));
                        break;
                    default:
                        break;
                }
            }
            catch (UserChoiceNeededException e)
            {
                // When the lookup needs a user choice, the warning is logged and the previously
                // stored psi is kept.
                log.warn(e);
            }
            fieldPsi.refreshAttributes();
            commonValidation();
        }
    }

    /**
     * Fills the two lists and sets field visibility for a link type; a null ltype is read from the
     * entity, and if that is still null the lists and visibility are left unchanged.
     */
    private void setLinkType(IElementAttributes ltype, List<AbstractUserElement> elementList1, List<AbstractUserElement> elementList2)
    {
        // Any method other than the two separate-element ones takes this branch; callers reach it
        // only under the method of components, where profileTraverseLinkType and the other fields
        // exist.
        if (calculMethod != UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT && calculMethod != UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE)
        {
            // Hidden first so only the profile-traverse case below can make it visible.
            profileTraverseLinkType.visible(false);
            if (ltype == null)
                ltype = entity.getAttributeValue(LINK_TYPE, ElementAttributes.class);
            if (ltype == null)
                return;
            // getElementAttributes converts the interface value to the enum so it can be switched
            // on.
            switch (ltype.getElementAttributes())
            {
                case LINK_TYPE_PROFILE_PANNEAUOPAQUE:
                    setLinkProfile(elementList1);
                    setLinkPanneauOpaque(elementList2);
                    lpAttribute.visible(true);
                    lmtgAttribute.visible(false);
                    lmtfAttribute.visible(false);
                    lgAttribute.visible(false);
                    guiBorder.visible(true);
                    guiElementPleinType.visible(true);
                    fieldPsi.visible(true);
                    fieldPsi.setEnabled(false);
                    break;
                case LINK_TYPE_PROFILE_VITRAGE:
                    setLinkProfile(elementList1);
                    setLinkVitrage(elementList2);
                    lgAttribute.visible(true);
                    lmtgAttribute.visible(false);
                    lmtfAttribute.visible(false);
                    lpAttribute.visible(false);
                    guiBorder.visible(false);
                    guiElementPleinType.visible(false);
                    fieldPsi.visible(true);
                    fieldPsi.setEnabled(false);
                    break;
                case LINK_TYPE_PANNEAUOPAQUE_TRAVERSE:
                    setLinkPanneauOpaque(elementList1);
                    setLinkTraverse(elementList2);
                    lmtgAttribute.visible(false);
                    lmtfAttribute.visible(false);
                    lgAttribute.visible(false);
                    lpAttribute.visible(true);
                    guiBorder.visible(true);
                    guiElementPleinType.visible(true);
                    fieldPsi.visible(true);
                    fieldPsi.setEnabled(false);
                    break;
                case LINK_TYPE_PROFILE_TRAVERSE:
                    // Profile-traverse lists are handed to LinkServices instead of being filled
                    // with every frame or beam of the wall, and the junction-type choice is
                    // offered only here.
                    LinkServices.getAllowedFramesForProfileTraverseType(entity, elementList1);
                    LinkServices.getAllowedBeamsForProfileTraverseType(entity, elementList2);
                    lmtfAttribute.visible(true);
                    lmtgAttribute.visible(false);
                    lgAttribute.visible(false);
                    lpAttribute.visible(false);
                    guiBorder.visible(false);
                    guiElementPleinType.visible(false);
                    fieldPsi.visible(true);
                    fieldPsi.setEnabled(false);
                    profileTraverseLinkType.setPossibleValues(LinkServices.getAllowedJunctionTypesForProfileTraverseType(entity));
                    profileTraverseLinkType.visible(true);
                    break;
                case LINK_TYPE_VITRAGE_TRAVERSE:
                    setLinkVitrage(elementList1);
                    setLinkTraverse(elementList2);
                    lmtgAttribute.visible(true);
                    lmtfAttribute.visible(false);
                    lgAttribute.visible(false);
                    lpAttribute.visible(false);
                    guiBorder.visible(false);
                    guiElementPleinType.visible(false);
                    fieldPsi.visible(true);
                    fieldPsi.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
        else
        {
            // For the other methods, both lists hold every opaque panel followed by every glazing
            // of the wall.
            setLinkPanneauOpaqueAndVitrage(elementList1);
            setLinkPanneauOpaqueAndVitrage(elementList2);
        }
    }

    /**
     * The element argument is used only as a null guard; updatePsi reads both elements from the
     * entity itself.
     */
    private void setPsi(AbstractUserElement element)
    {
        IElementAttributes ltype = (IElementAttributes) entity.getAttributeValue(LINK_TYPE, ElementAttributes.class);
        if (ltype == null || element == null)
            return;
        updatePsi();
    }

    /**
     * Each setLink helper clears the given list and refills it from the curtain wall, so earlier
     * content never survives a type change.
     */
    private void setLinkProfile(List<AbstractUserElement> list)
    {
        list.clear();
        for (Frame frame : entity.getCurtainWall().getFrames())
        {
            list.add(frame);
        }
    }

    private void setLinkPanneauOpaqueAndVitrage(List<AbstractUserElement> list)
    {
        list.clear();
        for (OpaquePanel o : entity.getCurtainWall().getOpaquePanels())
        {
            list.add(o);
        }
        for (Glass o : entity.getCurtainWall().getGlasses())
        {
            list.add(o);
        }
    }

    private void setLinkPanneauOpaque(List<AbstractUserElement> list)
    {
        list.clear();
        for (OpaquePanel o : entity.getCurtainWall().getOpaquePanels())
        {
            list.add(o);
        }
    }

    private void setLinkVitrage(List<AbstractUserElement> list)
    {
        list.clear();
        for (Glass o : entity.getCurtainWall().getGlasses())
        {
            list.add(o);
        }
    }

    private void setLinkTraverse(List<AbstractUserElement> list)
    {
        list.clear();
        for (Beam beam : entity.getCurtainWall().getBeams())
        {
            list.add(beam);
        }
    }

    /**
     * Shows the TRAVERSE_D1 choice only when the link is glazing-traverse and the given element is
     * a Beam whose TRAVERSE_TYPE is TRAVERSE_METAL_AVEC_COUPURE_THERMIQUE; every other case hides
     * it.
     */
    private void setProfondeurInterne(AbstractUserElement element)
    {
        IElementAttributes ltype = (IElementAttributes) entity.getAttributeValue(LINK_TYPE, ElementAttributes.class);
        if (ltype == null || element == null)
            return;
        if (ltype == ElementAttributes.LINK_TYPE_VITRAGE_TRAVERSE)
        {
            if (element instanceof Beam)
            {
                IElementAttributes traverseType = (IElementAttributes) element.getAttributeValue(TRAVERSE_TYPE);
                diAttribute.visible(traverseType == TRAVERSE_METAL_AVEC_COUPURE_THERMIQUE);
            }
            else
            {
                diAttribute.visible(false);
            }
        }
        else
        {
            diAttribute.visible(false);

        }
    }

    /**
     * Clears psi and both elements in the model and in the choosers, then rebuilds the lists; with
     * a null gui the type comes from the entity.
     */
    private void updateListsWithRAZ(GuiAttribute gui)
    {
        if (calculMethod == UCW_METHOD_OF_COMPONENTS)
        {
            IElementAttributes ltype = gui != null ? (IElementAttributes) gui.getValue() : null;

            entity.setPsiValue(null);
            entity.resetLinkElement1();
            entity.resetLinkElement2();
            element1Attribute.setUnset();
            element2Attribute.setUnset();

            setLinkType(ltype, element1List, element2List);

            element1Attribute.setPossibleValues(element1List);
            element2Attribute.setPossibleValues(element2List);
        }
    }

    /**
     * Rebuilds the lists but keeps the chosen elements, for changes coming from elsewhere in the
     * model.
     */
    private void updateListsWithoutRAZ(GuiAttribute gui)
    {
        if (calculMethod == UCW_METHOD_OF_COMPONENTS)
        {
            IElementAttributes ltype = gui != null ? (IElementAttributes) gui.getValue() : null;
            setLinkType(ltype, element1List, element2List);
            element1Attribute.setPossibleValues(element1List);
            element2Attribute.setPossibleValues(element2List);
        }
    }

    @Override
    public void attributeChanged(Object object, Object attribute)
    {
        // Any change reported on a Paroi refreshes the lists and psi before the attribute-specific
        // handling below.
        if (object instanceof Paroi)
        {
            updateListsWithoutRAZ(null);
            updatePsi();
        }

        if (attribute == null)
            return;

        switch ((ElementAttributes) attribute)
        {
            // There is no break, so a LINK_TYPE change also falls through to updatePsi after the
            // reset.
            case LINK_TYPE:
                updateListsWithRAZ(null);
            case ELEMENT_PLEIN_TYPE:
            case IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED:
            case TRAVERSE_D1:
            case JONCTION_PROFILE_TRAVERSE_TYPE:
                updatePsi();
                break;

            default:
                break;
        }

        // A frame's profile group or a beam's traverse type changes which elements are allowed and
        // their psi, so lists and psi are refreshed without clearing the selection.
        if ((object instanceof Frame && attribute == ElementAttributes.WINDOW_PROFILE_GROUP) || (object instanceof Beam && attribute == TRAVERSE_TYPE))
        {
            updateListsWithoutRAZ(null);
            updatePsi();
        }
    }

    @Override
    public void addNotify()
    {
        // The seven registered attributes are exactly the ones attributeChanged reacts to;
        // registration happens when the editor is added to a component hierarchy, before
        // super.addNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LINK_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ELEMENT_PLEIN_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, TRAVERSE_D1);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, JONCTION_PROFILE_TRAVERSE_TYPE);

        AttributeChangeHandler.instance().registerAttributeChangeListener(this, WINDOW_PROFILE_GROUP);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, TRAVERSE_TYPE);
        super.addNotify();
    }

}
