/*
 * Mutable context passed along one run of the calculation state machine; it pairs a target state
 * and a next state from the nested State enum with the run flags and the exception slot that
 * IObjectContext requires.
 */
package com.quasara.peb.model.notification.statemachine;

/**
 * Per-run data for the calculation state machine: the state being aimed at, the next step to run,
 * whether the run follows the opening of the project, plus the exception and a cancel flag.
 */
public class CalculStateContext implements IObjectContext {

	private State targetState;
	private State nextState;

	private boolean initialRun;

	private Exception exception;

	private boolean cancelled;

	/**
	 * Steps the machine can aim at or move to; the constructors accept any two of them, with no
	 * check on the pair.
	 */
	public enum State {
		CALCUL,
		BEGIN,
		CALCUL_ENDED,
		CALCUL_ERROR,
		CALCUL_CANCELLED,
		END,
		EXCEPTION
	}

	/**
	 * Only the two states are set here; the initial run flag and cancel flag start false and the
	 * exception null.
	 */
	public CalculStateContext(State targetState, State nextState) {
		this.targetState = targetState;
		this.nextState = nextState;
	}

	/**
	 * Copies only the two states. The initial run flag, exception and cancelled start again as
	 * false, null and false, so set them again on the copy if they are needed.
	 */
	public CalculStateContext(CalculStateContext context) {
		targetState = context.getTargetState();
		nextState = context.getNextState();
	}

	public State getTargetState() {
		return targetState;
	}

	public void setTargetState(State targetState) {
		this.targetState = targetState;
	}

	public State getNextState() {
		return nextState;
	}

	public void setNextState(State nextState) {
		this.nextState = nextState;
	}

	public boolean isInitialRun() {
		return initialRun;
	}

	public void setInitialRun(boolean initialRun) {
		this.initialRun = initialRun;
	}

	@Override
	public Exception getException() {
		return exception;
	}

	@Override
	public void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public String toString() {
		// The exception and cancel flag are left out of this text, so a logged context does not
		// show whether the run failed or was stopped.
		return "Target state is: " + targetState + ", next state is: " + nextState + ", initial run: " + initialRun;
	}
}
