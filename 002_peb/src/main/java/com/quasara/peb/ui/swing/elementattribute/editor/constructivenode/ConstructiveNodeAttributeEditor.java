/*
 * Base for constructive-node attribute editors that call updateAttribVisibility whenever a
 * registered attribute change arrives. In addNotify it subscribes to changes on its own edited
 * node and on the node-type attribute, so a subclass only defines how field visibility follows
 * those values.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public abstract class ConstructiveNodeAttributeEditor<T extends AbstractConstructiveNode> extends AttributeEditor<T> implements AttributeChangeListener {

	public ConstructiveNodeAttributeEditor(T cn, EditorContext... editorContexts) {
		super(cn, editorContexts);
	}
	
	protected abstract void updateAttribVisibility();

	@Override
	public void attributeChanged(Object object, Object attribute) {
		updateAttribVisibility();
	}

	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, entity);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CN_NODE_TYPE);
		super.addNotify();
	}

}
