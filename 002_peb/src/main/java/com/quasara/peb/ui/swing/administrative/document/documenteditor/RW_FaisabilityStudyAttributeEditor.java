/*
 * Builds an RW feasibility-study form of eight sub-forms, one per alternative system, each created
 * with a label text from the message bundle. Seven share one layout of a study flag, a keep field
 * and a justification; the last adds a field naming the other system. Every sub-form runs one
 * shared command on change, which calls updateAttributeVisibility: it enables each dependent field
 * only while its flag is true, then re-runs validation. The dependent fields are kept in instance
 * fields so that pass can reach them, and it first runs only after all sub-forms are built.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;

public class RW_FaisabilityStudyAttributeEditor extends AttributeEditor<DocumentElements> {

	/**
	 * Keep fields of the seven fixed systems; each is enabled only while its matching study flag
	 * is true.
	 */
	private GuiAttribute keep_CST_ECS;
	private GuiAttribute keep_CSP;
	private GuiAttribute keep_CHR;
	private GuiAttribute keep_PC_ECS;
	private GuiAttribute keep_PCC;
	private GuiAttribute keep_CB;
	private GuiAttribute keep_SC_OR_RU_OR_CO;

	/**
	 * Fields of the other-system sub-form, all three enabled together by the OTHER_BOOL flag.
	 */
	private GuiAttribute labl_Other;
	private GuiAttribute keep_Other;
	private GuiAttribute<String> just_Other;

	/***********************************************************
	 * Constructor
	 ***********************************************************/
	public RW_FaisabilityStudyAttributeEditor(DocumentElements entity, EditorContext... contexts) {
		super(entity);
		this.noUndo = true;
		setNameVisible(false);
		// noUndo and the validator are set before initialize, whose fields are built with noUndo.
		validator = getVisibilityValidator(this);
		initialize();
	}

	/***********************************************************
	 * Initialisation
	 ***********************************************************/
	@Override
	protected void initialize() {

		// One command shared by every sub-form, so a change in any of them recomputes every
		// enabled state.
		final Command updateCmd = new ClickCommand() {
			@Override
			public void execute() {
				updateAttributeVisibility();
			}
		};

		// Titled border around the whole editor, its text taken from the message bundle.
		this.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RW_FAISABILITY_STUDY.slectAlternativeSystem")));

		final BasicForm form_CST_ECS = new BasicForm("form_CST_ECS", Messages.getString("DocRW.EF_CST_ECS"));
		// Study flag whose value decides whether the keep field below is enabled.
		form_CST_ECS.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CST_ECS, noUndo);
		this.keep_CST_ECS = form_CST_ECS.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_CST_ECS, noUndo);
		// The justification is added without noUndo, and the visibility pass never changes its
		// enabled state.
		form_CST_ECS.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CST_ECS_JUST);
		// Changes inside this sub-form run updateCmd.
		form_CST_ECS.setOnChangeCommand(updateCmd);
		addGui(form_CST_ECS);

		final BasicForm form_CSP = new BasicForm("form_CSP", Messages.getString("DocRW.EF_CSP"));
		form_CSP.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CSP, noUndo);
		this.keep_CSP = form_CSP.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_CSP, noUndo);
		form_CSP.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CSP_JUST);
		form_CSP.setOnChangeCommand(updateCmd);
		addGui(form_CSP);

		final BasicForm form_CHR = new BasicForm("form_CHR", Messages.getString("DocRW.EF_CHR"));
		form_CHR.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CHR, noUndo);
		this.keep_CHR = form_CHR.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_CHR, noUndo);
		form_CHR.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CHR_JUST);
		form_CHR.setOnChangeCommand(updateCmd);
		addGui(form_CHR);

		final BasicForm form_PC_ECS = new BasicForm("form_PC_ECS", Messages.getString("DocRW.EF_PC_ECS"));
		form_PC_ECS.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PC_ECS, noUndo);
		this.keep_PC_ECS = form_PC_ECS.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_PC_ECS, noUndo);
		form_PC_ECS.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PC_ECS_JUST);
		form_PC_ECS.setOnChangeCommand(updateCmd);
		addGui(form_PC_ECS);

		final BasicForm form_PCC = new BasicForm("form_PCC", Messages.getString("DocRW.EF_PCC"));
		form_PCC.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PCC, noUndo);
		this.keep_PCC = form_PCC.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_PCC, noUndo);
		form_PCC.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PCC_JUST);
		form_PCC.setOnChangeCommand(updateCmd);
		addGui(form_PCC);

		final BasicForm form_CB = new BasicForm("form_CB", Messages.getString("DocRW.EF_CB"));
		form_CB.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CB, noUndo);
		this.keep_CB = form_CB.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_CB, noUndo);
		form_CB.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CB_JUST);
		form_CB.setOnChangeCommand(updateCmd);
		addGui(form_CB);

		final BasicForm form_SC_OR_RU_OR_CO = new BasicForm("form_SC_OR_RU_OR_CO", Messages.getString("DocRW.EF_SC_OR_RU_OR_CO"));
		form_SC_OR_RU_OR_CO.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_SC_OR_RU_OR_CO, noUndo);
		this.keep_SC_OR_RU_OR_CO = form_SC_OR_RU_OR_CO.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_SC_OR_RU_OR_CO, noUndo);
		form_SC_OR_RU_OR_CO.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_SC_OR_RU_OR_CO_JUST);
		form_SC_OR_RU_OR_CO.setOnChangeCommand(updateCmd);
		addGui(form_SC_OR_RU_OR_CO);

		final BasicForm form_Other = new BasicForm("form_Other", Messages.getString("DocRW.EF_Other"));
		form_Other.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_BOOL, noUndo);
		// Unlike the fixed systems, this sub-form's name, keep and justification fields are all
		// toggled by its flag.
		this.labl_Other = form_Other.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER, noUndo);
		this.keep_Other = form_Other.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_OTHER, noUndo);
		this.just_Other = form_Other.addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_JUST);
		form_Other.setOnChangeCommand(updateCmd);
		addGui(form_Other);

		// Runs only now because it reads every keep field, which earlier would still be
		// unassigned.
		updateAttributeVisibility();
		addFiller();
		labelizeAttribute();
	}

	/**
	 * Maps each fixed study flag to its keep field and enables that field only when the flag reads
	 * Boolean true; null or false disables it. Example: CSP true and CHR null enable keep_CSP and
	 * disable keep_CHR. The map's order does not matter since each entry stands alone. The other
	 * sub-form is handled apart because its one flag drives three fields.
	 */
	private void updateAttributeVisibility() {
		final Map<IElementAttributes, GuiAttribute> dependencyMap = new HashMap<>();
		dependencyMap.put(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CST_ECS, this.keep_CST_ECS);
		dependencyMap.put(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CSP, this.keep_CSP);
		dependencyMap.put(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CHR, this.keep_CHR);
		dependencyMap.put(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PC_ECS, this.keep_PC_ECS);
		dependencyMap.put(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_PCC, this.keep_PCC);
		dependencyMap.put(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_CB, this.keep_CB);
		dependencyMap.put(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_SC_OR_RU_OR_CO, this.keep_SC_OR_RU_OR_CO);

		for (final IElementAttributes attr : dependencyMap.keySet()) {
			Boolean val = entity.getAttributeValue(attr, Boolean.class);
			dependencyMap.get(attr).setEnabled(val != null && val);
		}

		Boolean val = entity.getAttributeValue(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_BOOL, Boolean.class);
		this.labl_Other.setEnabled(val != null && val);
		this.keep_Other.setEnabled(val != null && val);
		this.just_Other.setEnabled(val != null && val);
		// Validation runs after the enabled states change, so it sees the current form.
		commonValidation();
	}
}
