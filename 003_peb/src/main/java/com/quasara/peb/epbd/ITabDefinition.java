/*
 * Names the spreadsheet tab an importer should read.
 */
package com.quasara.peb.epbd;

public interface ITabDefinition {
    String tabName();
}
