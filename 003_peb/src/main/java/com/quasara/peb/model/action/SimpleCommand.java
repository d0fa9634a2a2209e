/*
 * Base command holding a fixed description, defaulting to no_description. Its redo simply runs
 * execute again, so execute must be repeatable.
 */
package com.quasara.peb.model.action;

public abstract class SimpleCommand implements Command {

    private String description;

    protected SimpleCommand(String description) {
        this.description = description;
    }

    protected SimpleCommand() {

        this.description = "no_description";
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void redo() {
        execute();
    }
}
