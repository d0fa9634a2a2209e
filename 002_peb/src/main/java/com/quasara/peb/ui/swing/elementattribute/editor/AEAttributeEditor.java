/*
 * Keeps one shared panel that shows the attribute editor for the element last asked for, and
 * rebuilds it inside the attribute panel when that element changes or a calculation ends. Display
 * requests come in through requestDisplay, which sets the editor context and calls updateObject.
 * In the Encoding or Administrative perspective, updateObject calls rebuildEncodingForm, which
 * saves the per-editor UI state, replaces the content through addAttributePanel, recolours error
 * tabs and restores the state. Saved component states live in edState, keyed by editor name. They
 * are wiped when the project closes, along with the current element, context, editor and scroll
 * pane.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.NullAbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.notification.RequestDisplayListener;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.Refreshable;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.AEPathLink;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeIndex;
import com.quasara.peb.ui.swing.system.ColdProductionSystemEditorProvider;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * GUI panel which is in charge to display a given IElement's attributes.
 * </p>
 * <p><b>This panel listen to user's selection and display attribute's editor associated.</b></p>
 */
@SuppressWarnings("javadoc")
public class AEAttributeEditor extends BasicForm implements //
        RequestDisplayListener<AbstractElement>, // Listen to display requests
        ModelObserver<AbstractElement>, // Listen to model updates
        CalculEventListener, // Listen to calcul's event to refresh GUI when AE's attribute changed
        Refreshable // Only revalidates the ui screen when needed
{

    private static final Logger log = LogManager.getLogger(AEAttributeEditor.class);

    /**
     * Set by the constructor itself, not by instance(), so the static reference points at the
     * object from the moment construction starts; instance() builds a panel only while this is
     * null.
     */
    private static AEAttributeEditor mAttributeEditor = null;

    /**
     * Current PEB element which is displayed in this editor
     */
    private AbstractElement curElement;

    /**
     * Attribute's the current displayed editor
     */
    private AttributeEditor currentEditor = null;
    /**
     * Context handed to AEPathLink and EditorFactory; it is set by requestDisplay and nulled on
     * project close, and while it is null refreshErrorsPaths does nothing.
     */
    private EditorContext currentContext = null;
    /**
     * Scroll pane around the current editor; it is the root from which storeEditorState captures
     * component state and restoreEditorState puts it back.
     */
    private JScrollPane scrollAttrib = null;
    /**
     * One-shot timer created by setupHighlightTimer that clears search highlights after a delay;
     * search stops a running one.
     */
    private Timer clearFieldsTimer;
    /**
     * Saved component state per editor name, so showing an element whose editor has the same name
     * brings that state back; each inner map is cleared before the outer map when the project
     * closes.
     */
    private final HashMap<String, Map<String,Object>> edState = new HashMap<String, Map<String,Object>>();


    /**
     * GTabbedPanes which are highlighted in error
     */
    private Set<JTabbedPane> lastTabsInRed = new HashSet<JTabbedPane>();

    //===============================================================================
    //
    // LIFE CYCLE
    //
    //
    private AEAttributeEditor () {
        super("AEAttributeEditor");

        // Stored before the three listener registrations below, so the static reference is already
        // set while they run.
        mAttributeEditor = this;

        // Register to be notified on display requests
        RequestDisplayHandler.getInstance().registerRequestDisplayListener(this);

        // Register to be notified on model's calculs.
        CalculEventHandler.instance().registerCalculEventListener(this);

        // Listen to project closing in order to clear the editor state
        PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(new MyPebProjectHolderListenerAdapter());
    }

    /**
     * @return the unique instance of this editor.
     */
    public static AEAttributeEditor instance() {
        // Lazy creation: the constructor stores itself in mAttributeEditor, so the result of the
        // new expression is not kept here.
        if (mAttributeEditor == null) {
            new AEAttributeEditor();
        }
        return mAttributeEditor;
    }


    //===============================================================================
    //
    // IMPLEMENTATION
    //
    //
    /**
     * Creates, display this panel and associate it to the given Abstract PEB element
     * @param ae to display this panel
     */
    @SuppressWarnings("deprecation")
    public void addAttributePanel(AbstractElement ae) {

        // Elements which are not linked to a volume are not displayed
        if (isDetachedElement(ae)) {
            // A detached volume or wall leaves the panel exactly as it was: nothing is freed,
            // removed or added.
            log.debug("should do something here");
            return;
        }

        // The layout is set on every call because the path links go to NORTH and the editor's
        // scroll pane to CENTER.
        setLayout(new BorderLayout());

        if (log.isDebugEnabled()) {
            log.debug("adding Attribute Panel for {}", ae != null ? ae.getClass().getSimpleName() + " '" + ae + "'" : "");
        }

        // Teardown before building: release the previous editor's references and list tables,
        // empty the attribute index and the Guis registry, then drop the old child components.
        free(); // clear previously displayed editor
        GuiAttributeIndex.getInstance().clear();
        Guis.free();
        removeAll();
        
        // Construct the top panel which contains path-links
        AEPathLink aepl = new AEPathLink(ae, currentContext);
        add(aepl, BorderLayout.NORTH);

        // and the editor for the given element
        currentEditor = EditorFactory.getEditor(ae, currentContext);

        // NullAbstractElement gets only its localised class name; any other element gets the
        // localised class name followed by its quoted name, for example <class text> 'Kitchen'.
        String title = (ae instanceof NullAbstractElement) ?
                Messages.getString(ae.getClass().getSimpleName()) :
                    Messages.getString(ae.getClass().getSimpleName()) + " '" + ae.getName() + "'";
                        currentEditor.setBorder(BorderFactory.createTitledBorder(title));

                        // The scroll pane becomes the root that state saving, state restoring and
                        // scroll-to-field work from.
                        scrollAttrib = new JScrollPane(currentEditor);
                        scrollAttrib.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);

                        add(scrollAttrib, BorderLayout.CENTER);

                        // Called last, once the path links and the editor are in this panel's
                        // tree.
                        Guis.buildAllParent();
    }

    /**
     * True only for a volume or wall with no protected or unprotected volume above it; any other
     * element type is never detached.
     */
    private boolean isDetachedElement(AbstractElement ae) {

        boolean detachedGeometricElement = false;

        // A volume or wall is detached when it is not attached to a protected or unprotected volume
        if (ae instanceof Volume || ae instanceof Paroi) {
            // A volume is attached if either its protected or its unprotected volume is set; the
            // unprotected one is looked up only when the protected one is null.
            if (ae instanceof Volume) {
                Volume volume = (Volume) ae;
                AbstractElement parent = volume.getProtectedVolume();
                if (parent == null) {
                    parent = volume.getUnProtectedVolume();
                }
                detachedGeometricElement = (parent == null);
            }
            else {
                // Walls are checked through their context holders instead; a wall with neither
                // kind of holder counts as detached unless it is itself an IParoiContainer.
                if (ae.getOneContextHolder(ProtectedVolume.class) != null) {
                    return false;
                }
                else if (ae.getOneContextHolder(UnProtectedVolume.class) != null) {
                    return false;
                }
                else {
                    return !(ae instanceof IParoiContainer);
                }
            }
        }

        return detachedGeometricElement;
    }

    /**
     * {@inheritDoc}
     * @see com.quasara.peb.model.notification.ModelObserver#updateObject(java.lang.Object)
     */
    @Override
    public void updateObject(AbstractElement ae) {
        // Model updates always rebuild the encoding form.
        updateObject(ae, true);
    }

    /**
     * Modification of attributes without building the EncodingForm again
     */
    public void updateObjectWithoutRebuild(AbstractElement ae)
    {
        updateObject(ae, false);
    }


    /**
     * Update screen when the attribute changed
     */
    private void updateObject(AbstractElement ae, boolean buildEncodingForm) {

        // Resets the inherited maxWidth before the content is laid out again.
        maxWidth=0;

        // The element is remembered in every perspective, so a later rebuildEncodingForm shows it
        // even if it was selected elsewhere.
        curElement = ae;

        if (log.isDebugEnabled()) {
            log.debug("updateObject Attribute Panel for {}", ae != null ? ae.getClass().getSimpleName() + " '" + ae.getName() + "'" : "");
        }

        PebPerspective currentPerspective = GuiContext.instance().getMainFrame().getCurrentPerspective();

        // Menus and form are touched only in the Encoding and Administrative perspectives; in the
        // others only the help controller is cleared.
        if ((currentPerspective == PebPerspective.Encoding)
            || (currentPerspective == PebPerspective.Administrative)
            ) {

            // Systems get their menus from the system popup factory; every other element uses the
            // element popup factory.
            if (ae instanceof AbstractSystem) {
                AbstractSystem as = (AbstractSystem) ae;
                GuiContext.instance().getAsPopupFactory().updateMenus(as);
            }
            else {
                GuiContext.instance().getAePopupFactory().updateMenus(ae);
            }

            if (buildEncodingForm) {
                rebuildEncodingForm();
            }
        }

        GuiContext.instance().getHelpController().clear();
    }

    /** Rebuild encoding form if the selected AbstractElement changed
     *
     */
    public void rebuildEncodingForm() {

        // Host panel from GuiContext; it is emptied and then receives this editor again further
        // down.
        JPanel pnl = GuiContext.instance().getAttributePanel();

        // The outgoing editor's state is saved before it is replaced, except when
        // EditorFactory.isCachedClass reports the element's class.
        if (curElement != null && !EditorFactory.isCachedClass( curElement.getClass()))
        {
            storeEditorState();
        }
        else
        {
            log.warn("Current element of attribute editor is null");
        }


        // Emptying the host and re-adding this panel makes it show the newly built content.
        pnl.removeAll();
        GuiAttributeIndex.getInstance().clear();

        if (curElement != null)
        {
            addAttributePanel(curElement);
        }

        pnl.add(this, BorderLayout.CENTER);

        // Error colouring runs after the new editor is in the tree, so UITools.highLightErrorOnTab
        // sees its tabs.
        refreshErrorsPaths();

        // Restore looks up the new editor's name, so state comes back only if an editor with that
        // name was stored earlier.
        if (curElement != null && !EditorFactory.isCachedClass(curElement.getClass()))
        {
            restoreEditorState();
        }
        else
        {
            log.warn("Current element of attribute editor is null");
        }

        GuiContext.instance().refreshAttributePanel();
    }


    /**
     * Refresh paths to the element selected.
     */
    void refreshErrorsPaths() {
        // No error colouring in a library definition or before any context has been set.
        if (currentContext == null || currentContext.isLibraryDefinition()) return;

        // Tabs coloured on the previous pass get black text first, so tabs whose errors are gone
        // lose the highlight.
        if (lastTabsInRed != null) {
            for (JTabbedPane tabPane : lastTabsInRed) {
                for (int i = 0; i < tabPane.getTabCount(); i++) {
                    tabPane.setForegroundAt(i, PebColor.BLACK_TEXT.getColor());
                }
            }
        }
        // Remembers the tabs coloured now so the next call can reset them.
        lastTabsInRed = UITools.highLightErrorOnTab(this);
    }

    //===============================================================================
    //
    // RequestDisplayListener IMPLEMENTATION
    //
    //

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestDisplay(AbstractElement ae, EditorContext... contexts) {
        // Only the first context is used; when none is passed, a new context is built for the
        // element.
        currentContext = (contexts.length > 0) ? contexts[0] : new EditorContext(ae);
        if (log.isDebugEnabled()) log.debug("Notification display Context ={}", currentContext);
        // The tree path and the global context are updated before updateObject rebuilds the panel.
        GuiContext.instance().getEnergyEventHandler().notifyTreePathChanged(ae, currentContext);

        GuiContext.instance().setCurrentContext(currentContext);

        updateObject(ae);

        if (log.isDebugEnabled()) log.debug("DONE Display {} context: {}", ae, Arrays.toString(contexts));
    }

    //===============================================================================
    //
    // CalculEventListener IMPLEMENTATION
    //
    //

    public void notifyEvent(int evt) {
        // Work is done only when a calculation has ended; any other event returns at once.
        if (evt != CALCUL_ENDED) {
            return;
        }

        // The refresh runs on the Swing event thread, and state is saved before the attributes
        // change and restored after the repaint and error colouring.
        SwingUtil.invokeInDispatchThreadIfNeeded(

                () -> {

                    // Store the state for any user data still in the UI before recompute
                    storeEditorState();
                    // Let change variables after the event
                    refreshAttributes();
                    // Repaint everything
                    repaintObject();
                    refreshErrorsPaths();
                    // Restore the state of UI components
                    restoreEditorState();
                    GuiContext.instance().refreshAttributePanel();
        });
    }


    // ===============================================================================
    //
    // MISC
    //
    /**
     * Runs the common validation of the current editor and refreshes the error paths.
     */
    public void commonValidation()
    {
        // Does nothing while no editor is shown.
        if (currentEditor != null)
        {
            log.debug("Starting Common Validation for current editor {}", currentEditor.getClass().getSimpleName());
            currentEditor.commonValidation();
            refreshErrorsPaths();
        }
    }


    // ===============================================================================
    //
    // Refreshable IMPLEMENTATION
    //
    @Override
    public void refreshScreen() {
        // Only revalidates; before any panel has been built the call does nothing.
        if (scrollAttrib != null) {
            scrollAttrib.revalidate();
        }
    }

    public EditorContext getContext() {
        return currentContext;
    }



    /**
     * Handles search from search component
     * @param text what to search in the model
     */
    public void search(String text) {
        // A pending clear from an earlier highlight is stopped so it cannot wipe the highlights
        // this search adds.
        if (clearFieldsTimer != null && clearFieldsTimer.isRunning()) clearFieldsTimer.stop();
        PebPerspective persp = GuiContext.instance().getMainFrame().getCurrentPerspective();
        // Fields are highlighted only in the Encoding and Administrative perspectives and only
        // while an editor is shown.
        if (((persp == PebPerspective.Encoding) || (persp == PebPerspective.Administrative))
                && (currentEditor != null)) {
            currentEditor.highLightFieldAbout(text);
        }
    }

    public void setupHighlightTimer() {
        // Each call makes a new one-shot timer that clears all highlighted fields once
        // HIGHLIGHT_DELAY milliseconds have passed.
        clearFieldsTimer = new Timer(GlobalValues.HIGHLIGHT_DELAY, e -> UIHighLightingService.getInstance().clearHighlightedFields());
        clearFieldsTimer.setRepeats(false);
        clearFieldsTimer.start();
    }

    /**
     * Find and highlight the UI field associated with the attribute and the displayed entity
     * @param element - element
     * @param attributeOrField  - the code of the attribute
     */
    public void highlightGuiAttributeAEAttribute(IElement element, Object attributeOrField)
    {
        // The jump flag stays true only while the field is found, scrolled to and focused.
        GuiContext.instance().setJumpToAttribInProgress(true);

        JComponent component = UIHighLightingService.getInstance().findAndHighlightGuiAttribute(element, attributeOrField, this);

        setupHighlightTimer();

        if (component != null)
        {
            // Brings the found field into view inside the scroll pane, then passes focus on to the
            // next component.
            UITools.scrollToComponentVisible(scrollAttrib, component);
            component.transferFocus();
        }

        GuiContext.instance().setJumpToAttribInProgress(false);
    }


    /**
     * A later save under the same editor name replaces the earlier map.
     */
    private void storeEditorState()
    {
        if (currentEditor != null)
        {
            edState.put(currentEditor.getName(), UITools.storeComponentsState(this.scrollAttrib));
        }
    }


    public void restoreEditorState()
    {

        if (currentEditor != null)
        {
            final Map<String,Object> map = edState.get(currentEditor.getName());
            if (map != null)
            {
                if (log.isDebugEnabled()){
                    log.debug("Restore UI state for editor {}", currentEditor.getName());
                }

                if (scrollAttrib != null)
                {
                    // Restoring is queued on the AWT thread; scrollAttrib is checked again inside
                    // because clearEditorState may null it before the task runs.
                    SwingUtil.runOnAwtThread( () -> {
                        if (scrollAttrib != null)
                        {
                            UITools.restoreComponentState(scrollAttrib, map, scrollAttrib.getClass().getSimpleName());
                        }
                    } );
                }

            }
        }
    }


    /**
     * Clears all saved state once the project has closed.
     */
    private class MyPebProjectHolderListenerAdapter extends PebProjectHolderListenerAdapter
    {
        public void notifyPostClosing(PebProjectHolder projectHolder)
        {
            clearEditorState();
        }
    }


    /**
     * Drops the displayed element, context, editor and scroll pane and empties every stored state
     * map, so nothing from the closed project can be restored.
     */
    public void clearEditorState()
    {
        currentEditor=null;
        currentContext=null;
        curElement=null;
        scrollAttrib=null;

        UIHighLightingService.getInstance().clearHighlightedAttributes();

        for (String s : edState.keySet())
        {
            edState.get(s).clear();
        }
        edState.clear();

    }


    /**
     * Do something before removing the editor
     */
    public void freeCurrentEditor() {

        // Forgets the tabs coloured in red without resetting their colours.
        if (lastTabsInRed != null) lastTabsInRed = new HashSet<JTabbedPane>();

        // Teardown makes three passes over the editor's direct children: all are marked closing,
        // then their references are cleared, then their children are detached; the first two
        // passes cover BasicForm and GTabbedPane, the last covers BasicForm only.
        if (currentEditor != null)
        {
            for (int i = 0; i < currentEditor.getComponents().length; i++)
            {
                if (currentEditor.getComponent(i) instanceof BasicForm)
                {
                    ((BasicForm) currentEditor.getComponent(i)).setClosing();
                }

                if (currentEditor.getComponent(i) instanceof  GTabbedPane)
                {
                    ((GTabbedPane) currentEditor.getComponent(i)).setClosing();
                }
            }
            currentEditor.setClosing();

            for (int i = 0; i < currentEditor.getComponents().length; i++)
            {
                if (currentEditor.getComponent(i) instanceof BasicForm)
                {
                    ((BasicForm) currentEditor.getComponent(i))._clearReferences();
                }

                if (currentEditor.getComponent(i) instanceof  GTabbedPane)
                {
                    ((GTabbedPane) currentEditor.getComponent(i))._clearReferences();
                }
            }
            currentEditor.clearReferences();


            // All sub panels should be deleted
            for (int i =  0; i< currentEditor.getComponentCount(); i++) {
                if (currentEditor.getComponent(i) instanceof BasicForm)  ( (BasicForm) currentEditor.getComponent(i)).  _detachChildren();
            }
            // All potential fields such as TableModels should be detached
            currentEditor.detachChildren();
            
            // The editor is taken out of its container before the reference is dropped.
            Container p = currentEditor.getParent();	        

            p.remove(currentEditor);


            currentEditor = null;
            GuiAttributeIndex.getInstance().clear();
            ColdProductionSystemEditorProvider.clear();
        }
        // List tables are removed even when no editor was shown.
        AbstractElementListTable.removeAllElementListTable();
    }

    /**
     * Do something when closing the project/structure
     */
    public void free() {

        // Lighter than freeCurrentEditor: references are cleared, but the editor is neither marked
        // closing nor removed from its container, and all attribute change handlers are also
        // removed.
        if (lastTabsInRed != null) lastTabsInRed = new HashSet<JTabbedPane>();

        if (currentEditor != null) { currentEditor.clearReferences(); }
        AbstractElementListTable.removeAllElementListTable();
        GuiContext.instance().getAttributeChangeHandler().removeAllAttributeChangeHandler();

        GuiAttributeIndex.getInstance().clear();
        ColdProductionSystemEditorProvider.clear();

        currentEditor = null;
    }

    public AttributeEditor getCurrentEditor() {
        return currentEditor;
    }
}
