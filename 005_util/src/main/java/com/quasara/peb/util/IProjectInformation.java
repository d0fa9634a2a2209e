/*
 * Read-only view of a project's version, region, periods and related value.
 */
package com.quasara.peb.util;

import java.util.List;

public interface IProjectInformation {

  String getVersion();

  String getRegion();

  String getHVRHVN();

  List<String> getPeriods();
}
