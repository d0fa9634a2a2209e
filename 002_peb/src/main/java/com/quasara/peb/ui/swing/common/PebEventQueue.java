package com.quasara.peb.ui.swing.common;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * Application specific event queue used to get last event using it's source.
 */
public class PebEventQueue extends EventQueue
{
    private Object currentEventSource;
    
    @Override
    protected void dispatchEvent( AWTEvent event )
    {
        // Stored before dispatch, so code running inside this event can read its source.
        currentEventSource = event.getSource();
        super.dispatchEvent( event );
    }
    
    public Object getCurrentEventSource()
    {
        return currentEventSource;
    }
}
