/*
 * Shows validation problems as a scrolling list of labels inside a form, and registers itself as
 * the application's validation viewer when constructed. Each append method routes its input
 * through a private add overload. That overload builds a label, skips duplicates by a string key,
 * and adds the label to the inner list panel. The public method then moves the filler to the end
 * and revalidates. Two key lists record what is already shown, and reset clears them along with
 * the panel; clicking a linked entry asks the display handler to show the related model element.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidationMessageView extends BasicForm implements ValidationViewer {

	private static final Logger log = LogManager.getLogger(ValidationMessageView.class);

	private BasicForm listLink = new BasicForm("ListLink");
	private GuiContext context = GuiContext.instance() ;

	private List<String> listValidations = new ArrayList<>();
	/**
	 * Keys of shown ValidationErrors, built as object + "-" + error code; listValidations holds
	 * the element-name keys of UserChoiceNeededExceptions.
	 */
	private List<String> lstValErr = new ArrayList<>();
	// Placeholder kept at the end of the list; removed and re-added around each append
	private Component filler = new JLabel(" ");
	
	private RequestDisplayHandler requestDisplayHandler;
	
	/**
	 * @wbp.parser.constructor
	 */
	public ValidationMessageView() {
		super("ValidationMessageView");
		requestDisplayHandler =RequestDisplayHandler.getInstance() ;
		initialize() ;
		// Registers only after initialize has built the panel and filler, so appends routed
		// through the context find them ready.
		context.setValidationViewer(this);

	}

	private void initialize() {
		setLayout(new BorderLayout());
		add(new JScrollPane(listLink), BorderLayout.CENTER);
		filler = addFiller(listLink);
	}

	private boolean add(ValidationError ve) {
		// A null object still yields a key, e.g. "null-" plus the code, so such errors are
		// deduplicated too.
		String s = ve.getObject() + "-" + ve.getErrorCode() ;
		if(!lstValErr.contains(s)) {
			JLabel lbl = null ;
			// Only errors with an object get a clickable link, and the click navigates only when
			// that object is an AbstractElement.
			if(ve.getObject() != null)
				lbl = new JLinkLabel("ValidationError:" + Messages.getErrorString(ve), new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						if(ve.getObject() != null && ve.getObject() instanceof AbstractElement)
							displayAE((AbstractElement) ve.getObject()) ;

					}
				}) ;
			else
				lbl = new GLabel(Messages.getErrorString(ve), true) ;
			addGui(lbl, listLink) ;
			lstValErr.add(s) ;
			return true ;
		}
		return false ;
	}

	private void add(ValidationException ve) {
		for(ValidationError error : ve.getValidationErrors())
			add(error) ;
	}

	private boolean add(UserChoiceNeededException ve) {
		String s = ve.getElement().getName() + "-" + ve.getKey() ;
		if(!listValidations.contains(s)) {
			String attrib = Messages.getAttribLabel(ve.getKey().getName()) ;
			// The formula, when non-null and non-empty, is appended after " - "; getMessage builds
			// the same text without the label prefix.
			JLinkLabel lbl = new JLinkLabel("UserChoiceNeededException:" + Messages.getError("attribute_missing_in_object", getElementName(ve.getElement()) + " (" + Messages.getString(ve.getElement().getClass().getSimpleName()) + ")", "'" + attrib + "' [" + ve.getKey().getName() + "]" + (ve.getFormula() != null && !ve.getFormula().isEmpty() ? " - " + ve.getFormula() : "")), e -> {

				if(ve.getElement() != null)
					displayAE(ve.getElement());
			}) ;
			addGui(lbl, listLink) ;
			listValidations.add(s) ;
			return true ;
		}
		return false ;
	}

	private static String getElementName(AbstractElement ae) {
		// For a ParoiType with a paroi, the paroi's name replaces the element's own.
		if(ae instanceof ParoiType) {
			if(((ParoiType)ae).getParoi() != null)
				return ((ParoiType)ae).getParoi().getName() ;
		}
		// E.g. a Layer named "L1" in paroi "P1" gives "L1 [" + localized "Paroi" + " P1]"; without
		// a paroi it falls back to the layer's name.
		if(ae instanceof Layer) {
			Paroi p = ((Layer)ae).getParoi() ;
			if(p != null) {
				StringBuffer sb = new StringBuffer() ;
				sb.append(ae.getName()) ;
				sb.append(" [") ;
				sb.append(Messages.getString("Paroi")) ;
				sb.append(" ").append(p.getName()) ;
				sb.append("]") ;
				return sb.toString() ;
			}
		}
		return ae.getName() ;
	}


	private void displayAE(AbstractElement ae) {
		// Passes no editor contexts.
		requestDisplayHandler.requestDisplay(ae, new EditorContext[0]);
	}

	@Override
	public void append(UserChoiceNeededException ucn) {
		if(add(ucn)) {
			listLink.remove(filler) ;
			filler = addFiller(listLink) ;

			validate() ;
		}
	}

	@Override
	public void append(ValidationException ve) {
		// Unlike the single-item appends, this always moves the filler and revalidates, even when
		// every error was a duplicate.
		listLink.remove(filler) ;
		add(ve) ;
		filler = addFiller(listLink) ;
		validate() ;
	}

	@Override
	public void append(ValidationError ve) {
		if(add(ve)) {
			listLink.remove(filler) ;
			filler = addFiller(listLink) ;
			validate() ;
		}
	}

	@Override
	public void append(List<RuntimeException> l) {
		listLink.remove(filler) ;
		for(RuntimeException re : l) {
			switch (re) {
			case UserChoiceNeededException userChoiceNeededException -> add(userChoiceNeededException);
			case ValidationException validationException -> add(validationException);
			// Any other exception is shown by its message and then rethrown, so later list items
			// are not processed and the filler is not re-added.
			default -> {
				log.debug("Runtime Exception " + re.getClass().getSimpleName()+ " "+re.getCause());
				addGui(new JLabel(re.getMessage()), listLink);
				throw re;
			}
			}
		}
		filler = addFiller(listLink) ;
		validate() ;
	}

	@Override
	public void reset() {
		listValidations.clear(); 
		lstValErr.clear(); ;
		// Removes every child, the filler included.
		listLink.removeAll() ;
		listLink.validate() ;
		repaint() ;
	}

	public static String getMessage(final UserChoiceNeededException ve) {
		String attrib = Messages.getAttribLabel(ve.getKey().getName()) ;
		return Messages.getError("attribute_missing_in_object", getElementName(ve.getElement()) + " (" + Messages.getString(ve.getElement().getClass().getSimpleName()) + ")", "'" + attrib + "' [" + ve.getKey().getName() + "]" + (ve.getFormula() != null && !ve.getFormula().isEmpty() ? " - " + ve.getFormula() : "")) ;
	}
}
