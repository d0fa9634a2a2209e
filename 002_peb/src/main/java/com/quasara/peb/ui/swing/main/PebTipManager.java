/*
 * Loads numbered tip-of-the-day messages once, when the shared instance is first requested, and
 * serves them by index. Each tip keeps its message key and its text, passed through
 * UITools.replaceCtrlMetaKeystroke.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class PebTipManager
{

	private static PebTipManager me = null;

	public static class PebTip
	{

		private String tipId;
		private String tip;

		private PebTip(String tipId)
		{
			this.tipId = tipId;
			this.tip = Messages.getString(tipId);
			tip = UITools.replaceCtrlMetaKeystroke(tip);

		}

		/**
		 * @return the tipId
		 */
		public String getTipId()
		{
			return tipId;
		}

		/**
		 * @return the tip
		 */
		public Object getTip()
		{
			return tip;
		}

	}

	private PebTipManager()
	{
	}

	public static PebTipManager instance()
	{
		if( me == null )
		{
			me = new PebTipManager();
			me.loadTips();
		}
		return me;
	}

	/**
	 * The field initializer runs during construction, so the list exists before instance() calls
	 * loadTips.
	 */
	private List<PebTip> tips = new ArrayList<PebTipManager.PebTip>();

	private void loadTips()
	{

		int id = 1;
		// Keys are probed as tipoftheday1, tipoftheday2 and so on, stopping at the first undefined
		// one; if tips 1, 2 and 4 are defined, only two are loaded.
		while( Messages.isStringDefined( "tipoftheday" + id ) )
		{
			tips.add(new PebTip("tipoftheday" + (id++)));
		}

	}

	/**
	 * The index is zero-based, so tip 0 holds tipoftheday1; List.get throws
	 * IndexOutOfBoundsException outside 0 to getTipCount()-1.
	 */
	public PebTip getTip(int i)
	{
		return tips.get(i);
	}

	public int getTipCount()
	{
		return tips.size();
	}

}
