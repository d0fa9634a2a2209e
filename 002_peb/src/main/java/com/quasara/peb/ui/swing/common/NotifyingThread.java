/*
 * Runs a subclass's doRun body on its own thread and, once that body ends normally or by an
 * exception, tells each registered listener that it finished, along with the ThreadType the
 * listener was registered under. Listeners are kept in a map keyed by listener. A null key sends
 * the notice to the main frame taken from GuiContext instead. The map is read only after doRun
 * returns, so only listeners present at that moment are notified.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.ui.swing.main.MainFrame;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class NotifyingThread extends Thread
{
    private static final Logger log = LogManager.getLogger( NotifyingThread.class );

    /**
     * Keyed by listener, so adding the same listener twice keeps only the last ThreadType. HashMap
     * allows one null key, which notifyListeners reads as the main frame, and its iteration order
     * is not fixed.
     */
    private final Map<ThreadCompletedListener, ThreadType> listeners = new HashMap<ThreadCompletedListener, ThreadType>();

    public final void addListener( final ThreadCompletedListener listener, ThreadType threadType)
    {
        listeners.put(listener, threadType);
    }

    public final void removeListener( final ThreadCompletedListener listener )
    {
        listeners.remove( listener);
    }

    private final void notifyListeners()
    {
        for ( Map.Entry<ThreadCompletedListener, ThreadType> threadCompletedListenerThreadTypeEntry : listeners.entrySet() )
        {
            final ThreadCompletedListener listener = threadCompletedListenerThreadTypeEntry.getKey();
            final ThreadType threadType = threadCompletedListenerThreadTypeEntry.getValue();
            if ( listener == null )
            {
                // A null listener means the main frame is to be notified.
                final MainFrame mainFrame = GuiContext.instance().getMainFrame();
                // With no main frame the notice is dropped and only logged.
                if ( mainFrame != null )
                {
                    mainFrame.notifyOfThreadComplete( this, threadType );
                }
                else
                {
                    log.error("Notify-error : cannot find mainframe");
                }
            }
            else
            {
                listener.notifyOfThreadComplete( this, threadType );
            }
        }
    }

    /**
     * Final so subclasses put their work in doRun and cannot bypass the notification step.
     */
    @Override
    public final void run()
    {
        try
        {
            doRun();
        }
        finally
        {
            // In finally so listeners are told even when doRun throws; the exception still
            // propagates after notification.
            notifyListeners();
        }
    }

    public abstract void doRun();
}
