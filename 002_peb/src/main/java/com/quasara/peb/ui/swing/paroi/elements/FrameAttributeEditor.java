/*
 * Edits a window frame. It builds a library header with manufacturer fields or a database
 * import/export toolbar, optional profile-type questions, the direct-U choice with its Uf field,
 * the profile-group selector, a justification editor for Uf, four profile-specific group editors
 * and the Af_i and Af_e fields. updateAttributeVisibility is where the code decides which of these
 * are shown. It hides everything, then under normal encoding reveals the direct-U choice, and
 * either Uf with its justification or the one group editor that matches the chosen profile group.
 * addNotify registers for the attributes that drive these decisions, and attributeChanged re-runs
 * visibility when they change. A profile change coming from a Frame also cleans every link of that
 * frame.
 */
package com.quasara.peb.ui.swing.paroi.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.FrameServices;
import com.quasara.peb.model.services.LinkServices;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.window.DBToolbarFrame;
import com.quasara.peb.ui.swing.paroi.window.frame.MetalCoupureFrameGroupAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.frame.MetalNoCoupureFrameGroupAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.frame.PlasticFrameGroupAttributeEditor;
import com.quasara.peb.ui.swing.paroi.window.frame.WoodFrameGroupAttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

import java.awt.Insets;
import java.util.List;

/**
 * this Panel is used to select the AbstractFrameAttributeEditor depending of the Frame type.
 * 
 */
public class FrameAttributeEditor extends AttributeEditor<Frame> implements AttributeChangeListener {
    private GuiAttribute directIntroductionUf;
    private WoodFrameGroupAttributeEditor woodFrameGroup;
    private PlasticFrameGroupAttributeEditor plasticFrameGroup;

    private MetalCoupureFrameGroupAttributeEditor metalCoupureFrameGroup;

    private MetalNoCoupureFrameGroupAttributeEditor metalNoCoupureFrameGroup;

    private JustificationDocumentEditor justificationEditor;

    private GuiAttribute uDirect;

    /**
     * True when a library definition is edited with a Frame as the selected element; such an
     * instance shows only the direct-U inputs and never the profile groups or the justification.
     */
    private boolean isLibraryFrameInstance;
    private DBToolbarFrame dbToolbarFrame;

    /**
     * True when a ParoiTypeGroup holds the frame in its context but the frame's own paroi is not
     * that group; while set, the toolbar's import and export stay disabled.
     */
    private boolean frameInParoiOfPTG;

    /**
     * Constructs a new <code>FrameAttributeEditor</code> based on complete <i>frame</i>.
     * 
     * @param frame
     *            the frame to edit
     * @param context
     *            the fram editor config
     */

    public FrameAttributeEditor(Frame frame, EditorContext... context) {
        super(frame, context);
        setNameVisible(false);
        initialize();
    }

    protected void initialize() {

        // Must be computed before anything else, because it chooses between the library header and
        // the toolbar and later limits what visibility can reveal.
        isLibraryFrameInstance = context.isLibraryDefinition() && context.getSelectedDisplayElement() instanceof Frame;

        // The cast to Object lets the instanceof test compile whatever the declared return type of
        // getParoi is.
        frameInParoiOfPTG = (entity.getOneContextHolder(ParoiTypeGroup.class) != null)
                && !((Object) entity.getParoi() instanceof ParoiTypeGroup);

        if (isLibraryFrameInstance) {
            addGui(new LibraryElementHeaderView(entity, true, new Insets(0, 0, 0, 0)), labelInsets);
            addGuiAttribute(entity, "manufacturer", noUndo);
            addGuiAttribute(entity, "manufacturerIdentifier", noUndo);
        }
        else {
            // The toolbar's buttons start from the encoding alone; updateAttributeVisibility later
            // also disables them for a frame in a paroi of a ParoiTypeGroup.
            boolean isNormalEncoding = entity.getService().isNormalEncoding();
            // database import/export component
            dbToolbarFrame = new DBToolbarFrame(this, context);
            dbToolbarFrame.setExportButtonEnabled(isNormalEncoding);
            dbToolbarFrame.setImportButtonEnabled(isNormalEncoding);
            add(dbToolbarFrame, DB_TOOLBAR_CONSTRAINTS);
        }
        Paroi paroi = entity.getParoi();
        // The profile questions need a project context and a non-null paroi, and appear when
        // either classifier says its questions apply.
        if (!context.isLibraryDefinition() && paroi != null
                && (ParoiClassifier.isIERQuestionsToBeAsked(paroi)
                        || ParoiClassifier.isVLAffectationChange2016QuestionsToBeAsked(paroi))) {
            // IER question for profile type
            IGuiChoiceAttribute windowProfileType =
                    guiChoiceAttributeBuilder(entity, ElementAttributesExtend.WINDOW_PROFILE_TYPE).build();
            // The allowed profile types come from the editor context, so they can differ between
            // contexts.
            windowProfileType.setPossibleValues(FrameServices.getPossibleProfileTypes(context));
            AttributeEditor<Frame> ierAttributes =
                    InnerEditorBuilder.createEditorBuilder(entity, context).withAttribute(ElementAttributesExtend.WINDOW_PROFILE_KNOWN)
                            .withAttribute(windowProfileType).getInnerEditor();
            addGui(ierAttributes);
        }

        uDirect = addGuiAttribute(entity, ElementAttributes.U_DIRECT, noUndo);
        // Uf entered directly when U_DIRECT is true
        directIntroductionUf = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.Uf, noUndo);
        addGui(directIntroductionUf, this);

        // groups
        addGuiAttribute(ElementAttributes.WINDOW_PROFILE_GROUP);

        // Only Uf is justified, matching the case where Uf is entered directly.
        justificationEditor = new JustificationDocumentEditor(entity, new IElementAttributes[] { ElementAttributes.Uf },
                context);
        addGui(justificationEditor);
        // profile attributes
        woodFrameGroup = new WoodFrameGroupAttributeEditor(entity, context);
        addGui(woodFrameGroup);
        plasticFrameGroup = new PlasticFrameGroupAttributeEditor(entity, context);
        addGui(plasticFrameGroup);
        metalCoupureFrameGroup = new MetalCoupureFrameGroupAttributeEditor(entity, context);
        addGui(metalCoupureFrameGroup);
        metalNoCoupureFrameGroup = new MetalNoCoupureFrameGroupAttributeEditor(entity, context);
        addGui(metalNoCoupureFrameGroup);
        // Af i and e
        addGuiAttribute(entity, ElementAttributes.Af_i, noUndo);
        addGuiAttribute(entity, ElementAttributes.Af_e, noUndo);
        // Visibility is set before the filler, labels and validation, so these work on the final
        // set of shown components.
        updateAttributeVisibility();
        addFiller();
        getLabelPreferredSize(this);
        labelizeAttribute(this);
        commonValidation();
        // Enables or disables the content according to the groups of the paroi read above, once
        // the panel is fully built.
        UI_SERVICE.enableDisableParoiContentForGroups(paroi, this);
    }

    /**
     * Update attributes visibility.
     */
    private void updateAttributeVisibility() {
        // Hiding everything first lets each call start from the same state, so at most one profile
        // group editor ends up visible after any sequence of changes.
        woodFrameGroup.visible(false);
        plasticFrameGroup.visible(false);
        metalCoupureFrameGroup.visible(false);
        metalNoCoupureFrameGroup.visible(false);
        uDirect.visible(false);
        directIntroductionUf.visible(false);
        justificationEditor.visible(false);
        boolean normalEncoding = entity.getService().isNormalEncoding();
        if (dbToolbarFrame != null) {
            // Import and export need normal encoding and a frame outside a ParoiTypeGroup's paroi.
            dbToolbarFrame.setExportButtonEnabled(normalEncoding && !frameInParoiOfPTG);
            dbToolbarFrame.setImportButtonEnabled(normalEncoding && !frameInParoiOfPTG);
        }
        if (normalEncoding) {
            uDirect.visible(true);
            boolean u_direct = entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
            directIntroductionUf.visible(u_direct);
            // A library frame instance stops here, with only the direct-U choice and Uf shown.
            if (!isLibraryFrameInstance) {
                if (u_direct) {
                    // With direct U the justification is shown unless the entity is VL, and no
                    // group editor is shown.
                    justificationEditor.visible(!entity.isVL());
                }
                else {
                    ElementAttributes profile_type =
                            entity.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP, ElementAttributes.class);
                    // A null profile group, or any value outside the four cases, leaves every
                    // group editor hidden.
                    if (profile_type != null) {
                        switch (profile_type) {
                        case WINDOW_PROFILE_TYPE_BOIS:
                            woodFrameGroup.visible(true);
                            break;
                        case PROFILE_PLASTIQUE_TYPE:
                            plasticFrameGroup.visible(true);
                            break;
                        case WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE:
                            metalCoupureFrameGroup.visible(true);
                            break;
                        case WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE:
                            metalNoCoupureFrameGroup.visible(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void attributeChanged(Object source, Object attribute) {
        // Each of these triggers only re-runs visibility; the trigger is identified by both the
        // source type and the attribute.
        if (source instanceof Window
                && attribute == ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION) {
            updateAttributeVisibility();
        }
        if (source instanceof Frame && attribute == ElementAttributes.U_DIRECT) {
            updateAttributeVisibility();
        }
        // Change profile type then cleaning all link element
        if (attribute == ElementAttributes.WINDOW_PROFILE_GROUP
                || attribute == ElementAttributesExtend.WINDOW_PROFILE_KNOWN) {
            // A profile group or known-profile change re-runs visibility and the base refresh,
            // then also drops the links of the frame.
            updateAttributeVisibility();
            // Calls super.refreshAttributes rather than the override. The override would only run
            // visibility again.
            super.refreshAttributes();
            if (source instanceof Frame) {
                // The raw List cast converts the list returned by getLinks into a List<Link>; each
                // link is cleaned in turn.
                for (Link link : (List<Link>) (List) LinkServices.getLinks((Frame) source)) {
                    LinkServices.linkCleaning(link);
                }
            }
        }

        // Changes to whether the paroi is new or renewed, or to whether its composition is fully
        // known, re-run visibility.
        if (source instanceof ParoiType && (attribute == ElementAttributesExtend.PAROI_NEW_OR_RENEWED
                || attribute == ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)) {
            updateAttributeVisibility();
        }

        // Frame sources are excluded. A refresh from any other source runs the override, which
        // updates visibility without cleaning this frame's links.
        if (!(source instanceof Frame)) {
            refreshAttributes();
        }
    }

    public void addNotify() {
        // Registers the six attributes that attributeChanged reacts to, before the component is
        // attached by super.addNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.U_DIRECT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.WINDOW_PROFILE_GROUP);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                ElementAttributesExtend.WINDOW_PROFILE_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);
        super.addNotify();
    }

    /** {@inheritDoc} */
    @Override
    public void refreshAttributes() {
        super.refreshAttributes();
        // Only visibility is re-run; the links of the frame are left as they are.
        updateAttributeVisibility();
    }

}
