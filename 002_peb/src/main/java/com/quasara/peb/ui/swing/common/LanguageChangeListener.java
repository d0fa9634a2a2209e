package com.quasara.peb.ui.swing.common;

/**
 * An interface used to inform the widget about application language change.
 */
public interface LanguageChangeListener
{
   /**
     * Inform listener that language has changed.
     * @param language new language value.
     */
    void languageChanged( String language );
}
