/*
 * Asks registered display listeners to show an element and resolves which editor context to show
 * it in. requestDisplay runs that resolution on the Swing event thread and waits for it.
 * deferredRequestDisplay instead adds a ClickCommand inside its own transaction, and that
 * command's execute hands the request to CommandListener. While the handler is disabled, direct
 * requests are dropped. The context last chosen is kept in a static field for later lookup.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.versionning.CommandListener;
import com.quasara.peb.util.swing.SwingUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RequestDisplayHandler {

    private static final Logger log = LogManager.getLogger(RequestDisplayHandler.class);

    /**
     * Static and overwritten on every enabled request, including with null when no context could
     * be resolved.
     */
    private static EditorContext lastDisplayContext;

    private final List<RequestDisplayListener> listeners = new ArrayList<>();

    private boolean enabled = true;

    private static final RequestDisplayHandler instance = new RequestDisplayHandler();

    public <T> void deferredRequestDisplay(final T ae, final EditorContext... contexts) {

        ActionsFacade.instance().startTransaction("deferredDisplay");
        // The commit sits in finally so the transaction is closed even if adding the command
        // throws.
        try {
            ActionsFacade.instance().addCommand(new ClickCommand() {
                @Override
                public void execute() {
                    CommandListener.getInstance().addToDeferredRequestDisplay(ae, contexts);
                }
            });
        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void requestDisplay(final T ae, final EditorContext... contexts) {
        SwingUtil.invokeAndWait(() -> requestDisplayInternal(ae, contexts));
    }

    @SuppressWarnings("unchecked")
    private <T> void requestDisplayInternal(final T ae, final EditorContext... contexts) {

        if (!enabled) {
            return;
        }

        EditorContext context = null;

        // Without an explicit context, an AbstractElement with at least one context uses its
        // favorite context and anything else gets null; when several contexts are passed, only the
        // first is used.
        if (contexts.length == 0) {
            if ((ae instanceof AbstractElement element) && (element.getContexts() != null && !element.getContexts().isEmpty())) {
                context = element.getFavoriteContext();
            }
        } else {
            context = contexts[0];
        }

        // When the current and parent levels of the context hold objects of the same class, one
        // level is popped before the context is recorded and passed on.
        if (context != null && context.getParentContext() != null
                && context.getCurrentContext().getClass() == context.getParentContext().getClass()) {
            context.popContext();
        }

        lastDisplayContext = context;
        for (RequestDisplayListener listener : listeners) {
            // With a context, listeners receive its selected display element instead of ae, so ae
            // itself is passed only when no context was resolved.
            listener.requestDisplay(context != null ? context.getSelectedDisplayElement() : ae, context);
        }

    }

    /**
     * No duplicate check is made, so a listener added twice is called twice.
     */
    public void registerRequestDisplayListener(RequestDisplayListener listener) {
        listeners.add(listener);
    }

    public void removeRequestDisplayListener(RequestDisplayListener listener) {
        listeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static EditorContext getLastDisplayContext() {
        return lastDisplayContext;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static RequestDisplayHandler getInstance() {
        return instance;
    }

}
