/*
 * Creates the result overview facade, giving it this controller and the model, then registers for
 * calculation events. Each CALCUL_ENDED event redraws the facade with the last display context,
 * and getUI exposes the facade as the component to embed.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.ui.swing.common.Controller;
import com.quasara.peb.ui.swing.result.overview.ResultOverviewFacade;

import java.awt.Component;

public class ResultOverviewController implements CalculEventListener, Controller {
	
	private final ResultOverviewFacade resultOverview;
	private final ResultModel resultModel;

	public ResultOverviewController(ResultModel _model) {
		this.resultModel = _model;
		this.resultOverview = new ResultOverviewFacade(this, this.resultModel);
		CalculEventHandler.instance().registerCalculEventListener(this);
	}
	
	@Override
	public void notifyEvent(int evt) {
		// Other calculation events are ignored, so the overview only changes once a calculation
		// has finished.
		if (evt == CALCUL_ENDED) {
			this.resultOverview.refreshDisplay(RequestDisplayHandler.getLastDisplayContext());
		}

	}

	@Override
	public Component getUI() {
		return this.resultOverview;
	}

}
