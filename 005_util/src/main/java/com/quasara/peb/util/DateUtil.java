package com.quasara.peb.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DateUtil {
	private final static Logger log = LogManager.getLogger(DateUtil.class);
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			Messages.getString("DateUtil.datePattern"));

	/**
	 * Methode permettant de formatter une date.
	 * 
	 * @param date
	 * @return la date formatée en String, ou "?" si elle est null
	 * 
	 */
	public static synchronized String getFormattedDate(Date date) {
		// "?" stands for a missing date; getOriginDate turns it back into null.
		return (date == null) ? "?" : DateUtil.DATE_FORMAT.format(date);
	}

	/**
	 * Methode permettant de traduire une donnée formatéé
	 * 
	 * @param Field
	 * @return date si elle est de l'objet Date, sinon null
	 * 
	 */

	public static synchronized Date getOriginDate(String Field) {
		try {
			// null means either "?" or text that did not parse.
			return "?".equals(Field) ? null : DateUtil.DATE_FORMAT.parse(Field);
		} catch (ParseException e) {
			log.error("Error when parsing Date  value=[" + Field + "]");
		}
		return null;
	}
	public static boolean isYearBefore1900(Date date) {
		return DateUtil.isYearBefore(date,1900);
	}
	public static boolean isYearAfter2100(Date date) {
		// Bounds are strict, so this is true only from 2100 onward.
		return DateUtil.isYearAfter(date,2099);// l'année est vérifié jusqu'à 2099
	}
	public static boolean isYearBefore(Date date, int year) {
		// The year is read in the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return (calendar.get(Calendar.YEAR) < year);
	}
	public static boolean isYearAfter(Date date, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return (calendar.get(Calendar.YEAR) > year);
	}
}
