/*
 * Converts between java.util.Date, GregorianCalendar and XMLGregorianCalendar for the XML exports.
 * Each call uses a fresh DatatypeFactory, and a DatatypeConfigurationException from it is wrapped
 * in XmlException. XmlException is unchecked, since toXmlDate throws it without declaring it.
 * Date-only output drops the time and zone, while date-time output keeps both.
 */
package com.quasara.peb.logic.administrative.document.xml;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class XmlDateUtils
{

  public static Date asDate(String xmlRep) throws XmlException
  {
    try
    {
      // Parses an xsd date or dateTime; a value without a time zone is read in the JVM default
      // zone when converted to an instant. Malformed text raises IllegalArgumentException, which
      // is not wrapped.
      return DatatypeFactory.newInstance().newXMLGregorianCalendar(xmlRep).toGregorianCalendar().getTime();
    } catch (DatatypeConfigurationException e)
    {
      throw new XmlException("Failed to parse " + xmlRep + " as a date: " + e.getMessage(), e);
    }
  }

  public static Date asDate(XMLGregorianCalendar xmlGregorianCalendar) throws XmlException
  {
    return xmlGregorianCalendar.toGregorianCalendar().getTime();
  }

  public static Date asLocalDate(String xmlRep) throws XmlException
  {
    try
    {
      XMLGregorianCalendar gregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(xmlRep);
      return toLocalTime(gregorianCalendar);
    } catch (DatatypeConfigurationException e)
    {
      throw new XmlException("Failed to parse " + xmlRep + " as a date: " + e.getMessage(), e);
    }
  }

  public static Date toLocalTime(XMLGregorianCalendar gregorianCalendar)
  {
    Calendar calendar = Calendar.getInstance();
    // Fields are copied into a local Calendar and the zone is ignored. The month is shifted
    // because Calendar counts months from 0, and a missing hour, minute or second becomes 0, so
    // "2015-06-01" gives 1 June 2015 at 00:00 local time.
    calendar.set(gregorianCalendar.getYear(), gregorianCalendar.getMonth() - 1, gregorianCalendar.getDay(), gregorianCalendar.getHour() == DatatypeConstants.FIELD_UNDEFINED ? 0 : gregorianCalendar.getHour(), gregorianCalendar.getMinute() == DatatypeConstants.FIELD_UNDEFINED ? 0 : gregorianCalendar.getMinute(), gregorianCalendar.getSecond() == DatatypeConstants.FIELD_UNDEFINED ? 0 : gregorianCalendar.getSecond());
    return calendar.getTime();
  }

  public static XMLGregorianCalendar toXmlGregorianCalendar(GregorianCalendar gregorianCalendar) throws XmlException
  {
    try
    {
      return DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar);
    } catch (DatatypeConfigurationException e)
    {
      throw new XmlException("Failed to transform " + gregorianCalendar + " into an XMLGregorianCalendaor");
    }
  }

  public static XMLGregorianCalendar toXmlGregorianCalendar(Date date) throws XmlException
  {
    GregorianCalendar c;
    try
    {
      c = new GregorianCalendar();
      c.setTime(date);
      return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
    } catch (DatatypeConfigurationException e)
    {
      throw new XmlException("Failed to transform " + date + " into an XMLGregorianCalendaor");
    }
  }

  public static XMLGregorianCalendar toXmlDate(Date date)
  {
    GregorianCalendar c = new GregorianCalendar();
    c.setTime(date);
    return toXmlDate(c);
  }

  public static XMLGregorianCalendar toXmlDate(GregorianCalendar calendar)
  {
    int year = calendar.get(Calendar.YEAR);
    // Calendar months start at 0, hence the +1.
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    // Zero-padded, zone-free date text, so 7 March 2015 gives "2015-03-07". It is parsed back, so
    // the result has no time fields.
    String date = String.format("%d-%02d-%02d", year, month, day);
    try
    {
      return DatatypeFactory.newInstance().newXMLGregorianCalendar(date);
    } catch (DatatypeConfigurationException e)
    {
      throw new XmlException("Failed to transform " + date + " into an XMLGregorianCalendaor");
    }
  }

  public static XMLGregorianCalendar toXmlDateTime(Date date)
  {
    GregorianCalendar c = new GregorianCalendar();
    c.setTime(date);
    return toXmlDateTime(c);
  }

  private static XMLGregorianCalendar toXmlDateTime(GregorianCalendar calendar)
  {
    try
    {
      // The result keeps the date, the time with milliseconds, and the calendar's zone offset.
      return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
    } catch (DatatypeConfigurationException e)
    {
      throw new XmlException("Failed to transform " + calendar + " into an XMLGregorianCalendaor");
    }
  }
}
