/*
 * A non-animated task pane whose component name joins its class name and each element's identifier
 * with dashes, so class "Foo" with identifiers 1 and 2 gives "GXTaskPane-Foo-1-2".
 */
package com.quasara.peb.ui.swing.component.pane;

import com.quasara.peb.model.core.AbstractElement;

import org.jdesktop.swingx.JXTaskPane;

public class GXTaskPane extends JXTaskPane {

    public GXTaskPane(String className, AbstractElement... elements) {
        StringBuilder sb = new StringBuilder();
        sb.append("GXTaskPane");
        sb.append("-").append(className);

        for (AbstractElement element : elements) {
            sb.append("-").append(element.getPebIdentifer());
        }

        setName(sb.toString());
        setAnimated(false);
    }
}
