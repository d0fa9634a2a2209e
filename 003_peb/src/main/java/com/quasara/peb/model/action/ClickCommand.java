/*
 * Commands whose undo and redo do nothing, leaving only execute.
 */
package com.quasara.peb.model.action;

public abstract class ClickCommand extends SimpleCommand
{

    public void undo()
    {
        // Do nothing
    }

    @Override
    public void redo()
    {
        // Do nothing
    }
}
