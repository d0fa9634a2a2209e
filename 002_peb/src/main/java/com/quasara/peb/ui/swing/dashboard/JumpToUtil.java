package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers that ask RequestDisplayHandler to show an element and switch the main frame to
 * the matching perspective.
 */
public class JumpToUtil
{
    private static final Logger log = LogManager.getLogger(JumpToUtil.class);

    /**
     * Displays the given element in the main frame.
     * 
     * @param ae
     *            The element to display.
     */
    public static void display(IContextHolder ae)
    {
        // Null and holders that are not AbstractElement are not displayed; they are logged and
        // reported in an error dialog.
        if (ae != null && ae instanceof AbstractElement)
        {
            // Invisible elements are redirected through the simplified view of their first
            // context. This requires getContexts() to be non-empty with an EditorContext first,
            // otherwise the call throws.
            if (ae.isInvisible())
            {
                // take the first context of the invisible element and redirect on the non-invisible element
                EditorContext simplifiedView = ae.getContexts().get(0).getSimplifiedView();
                displayElementInPerspective(simplifiedView.getCurrentContext(), PebPerspective.Encoding);
            }
            else
            {
                displayElementInPerspective(ae, PebPerspective.Encoding);
            }
        }
        else
        {
            log.error("Jump to {} requested but this element is not in the energy tree => pop-up to user", ae);
            UITools.showErrorMsg(null, Messages.getString("JumpToUtil.elementNotAvailable.title"), Messages.getString("JumpToUtil.elementNotAvailable.msg"));
        }
    }

    /**
     * Displays the given element in the main frame's result perspective.
     * 
     * @param ae
     *            The element to display.
     */
    public static void displayResults(IContextHolder ae)
    {
        displayElementInPerspective(ae, PebPerspective.Results);
    }

    /**
     * Displays the DashBoard tab.
     * 
     * @param index
     *            The index of the tab to display
     */
    public static void displayDashBoardTab(int index)
    {
        // The perspective is switched only if needed, then the tab is selected.
        if (GuiContext.instance().getMainFrame().getCurrentPerspective() != PebPerspective.DashBoard)
        {
            GuiContext.instance().getMainFrame().showPerspective(PebPerspective.DashBoard);
        }
        GuiContext.instance().getDashboardController().displayTab(index);
    }

    /**
     * Displays the given element in the main frame's administrative perspective.
     * 
     * @param ae
     *            The element to display.
     */
    public static void displayAdminTab(IContextHolder ae)
    {
        displayElementInPerspective(ae, PebPerspective.Administrative);
    }

    /**
     * Manages displays of the given element on the selected perspective.
     * 
     * @param ae
     *            The element to display.
     */
    private static void displayElementInPerspective(IContextHolder ae, PebPerspective perspective)
    {
        // The display request is sent before the perspective change, for every perspective.
        RequestDisplayHandler.getInstance().requestDisplay(ae);
        if (GuiContext.instance().getMainFrame().getCurrentPerspective() != perspective)
        {
            GuiContext.instance().getMainFrame().showPerspective(perspective);
        }
    }
}
