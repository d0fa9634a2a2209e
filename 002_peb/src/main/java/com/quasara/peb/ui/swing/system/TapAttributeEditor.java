/*
 * Edits a Tap, showing its LAMBDA_ISOLATION, TAP_DE_J and TAP_LOCATION attributes in an inner
 * editor together with a button that opens a segment picker. The picker offers every segment of
 * the tap's enclosing PipeNetwork, with the current links preselected, and its result is written
 * back to the tap's LinkedSegments field in a transaction.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.pane.ListInputPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;

public class TapAttributeEditor extends AttributeEditor<Tap> {

	public TapAttributeEditor(Tap tap, EditorContext... context) {
		super(tap, context);
		initialize();
	}

	@Override
	protected void initialize() {

		JButton linkSegment = new JButton(Messages.getString("connect.to.segment"));
		linkSegment.setIcon(ImgRes.getIcon(PEBIcon.ADD));

		linkSegment.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showSegmentSelector();
			}
		});

		// The connect button goes into the inner editor beside the three attributes, not directly
		// into this panel.
		AttributeEditor<Tap> tapEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
				.withAttribute(ElementAttributes.LAMBDA_ISOLATION)
				.withAttribute(ElementAttributesExtend.TAP_DE_J)
				.withAttribute(ElementAttributesExtend.TAP_LOCATION).withComponent(linkSegment)
				.getInnerEditor();

		addGui(tapEditor);
		labelizeAttribute();
	}

	private void showSegmentSelector() {
		// Expects the tap to sit under a PipeNetwork; that network's segments are the only
		// candidates.
		PipeNetwork pipeNetwork = entity.getOneContextHolder(PipeNetwork.class);
		List<Segment> possibleSegments = pipeNetwork.getSegments();
		Set<Segment> selectedSegments = entity.getLinkedSegments();

		ListInputPane<Segment> inputPane = new ListInputPane<>(GuiContext.instance().getMainFrame(),
				Messages.getString("SegmentSelection"),
				Messages.getString("AddSegmentsToTap"), possibleSegments,
				Messages.getString("SelectedSegments"),
				Messages.getString("PossibleSegments"), null, selectedSegments);
		inputPane.setVisible(true);
		// Read right after setVisible returns; a null result leaves the links untouched, otherwise
		// the returned list is written as the tap's LinkedSegments.
		List<Segment> selSegments = inputPane.getSelectedObjects();
		if (selSegments != null) {
			AttributeAndFieldActions.setFieldWithTransaction(entity, "LinkedSegments",
					selSegments, entity);
		}
	}

}
