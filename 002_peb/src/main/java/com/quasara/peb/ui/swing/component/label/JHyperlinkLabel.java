/*
 * HTML pane made to look like a label: read-only, opaque in the given colour and set in the label
 * font. Activated links are passed to BrowserLauncher.
 */
package com.quasara.peb.ui.swing.component.label;

import com.quasara.peb.ui.swing.common.BrowserLauncher;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

/**
 * Read-only HTML text looking like a label, whose links open in the browser.
 */
@SuppressWarnings("serial")
public class JHyperlinkLabel extends JEditorPane {

	public JHyperlinkLabel(final String text, final Color background) {
		super("text/html", text);
		setEditable(false);
		setOpaque(true);
		setBackground(background);
		// Without this property the pane ignores setFont for HTML content, so the label font set
		// on the next line would not apply.
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		setFont(UIManager.getFont("Label.font"));
		addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				// A link whose href cannot form a URL has a null URL, so its raw description text
				// is passed instead.
				BrowserLauncher.showDocument(e.getURL() != null ? e.getURL().toString() : e.getDescription());
			}
		});
	}
}
