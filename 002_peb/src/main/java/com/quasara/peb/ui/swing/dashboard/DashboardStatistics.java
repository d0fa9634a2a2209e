/*
 * Tallies ok items against a total for one dashboard entry and turns the tally into a ratio, a
 * bullet colour and a labelled progress bar. addOk raises both counts, addNok only the total.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.ui.PebColor;

import javax.swing.JProgressBar;
import javax.swing.UIManager;

public class DashboardStatistics {
	
	public static final float LIMIT_GREEN = 1.0f;
	public static final float LIMIT_YELLOW = 0.5f;
	public static final float LIMIT_ORANGE = 0.0f; // if between ORANGE and YELLOW
	public static final float LIMIT_RED = 0.0f; // if smaller than RED limit
	
	private int ok = 0;
	private int total = 0;
	
	public enum BulletColor {
		GREEN, YELLOW, ORANGE, RED, WHITE;
	}
	
	public DashboardStatistics() {
		super();
	}
	/**
	 * As addOk also adds the total +1
	 */
	public DashboardStatistics(int ok, int total) {
		super();
		this.ok = ok;
		this.total = total;
	}
	
	public void addOk() {
		ok++;
		total++;
	}
	
	public void addNok() {
		total++;
	}
	
	public void addStats(DashboardStatistics stats) {
		ok += stats.getOk();
		total += stats.getTotal();
	}
	
	public int getOk() {
		return ok;
	}
	
	public int getTotal() {
		return total;
	}
	
	/**
	 * An empty tally reports 1.0 instead of dividing by zero.
	 */
	public float getRatio() {
		return (total == 0 ? 1.0f : (((float)ok) / total));
	}
	
	/**
	 * Examples: 4 of 4 is green, 3 of 4 (0.75) is yellow, 1 of 4 is orange, 0 of 4 is red. 0 of 0
	 * is white, checked before the ratio's 1.0 could make it green.
	 */
	public BulletColor getColor() {
		if (this.getTotal() == 0)
			return BulletColor.WHITE;
		if (this.getRatio() == LIMIT_GREEN) // all green -> green
			return BulletColor.GREEN;
		else if (this.getRatio() >= LIMIT_YELLOW) // greater than LIMIT_YELLOW (0.5) is yellow 
			return BulletColor.YELLOW;
		else if (this.getRatio() > LIMIT_ORANGE) // greater than LIMIT_ORANGE (0.0) up to LIMIT_YELLOW is orange
			return BulletColor.ORANGE;
		else 
			return BulletColor.RED; // all others are red 
	}
	
	public JProgressBar getProgressBar() {
		// UIManager.put changes the global look-and-feel defaults, affecting progress bars created
		// from then on.
		UIManager.put("ProgressBar.selectionForeground", PebColor.BLACK_TEXT.getColor());
		UIManager.put("ProgressBar.selectionBackground", PebColor.BLACK.getColor());
		JProgressBar dataProgressBar = new JProgressBar(0, this.getTotal());
		dataProgressBar.setValue(this.getOk());
		dataProgressBar.setStringPainted(true);
		dataProgressBar.setString(this.getOk() + "/" + this.getTotal());
		
		// An empty tally, 0 of 0, also gets the green foreground.
		if (this.getOk() == this.getTotal()) {
			dataProgressBar.setForeground(PebColor.GREEN_TEXT.getColor());
		}
	 	
		return dataProgressBar;
	}
	
}
