/*
 * Plain data holder extending IndoorBuildingInfo with seven extra public fields and no methods.
 */
package com.amap.api.mapcore.a;

import com.amap.api.maps.model.IndoorBuildingInfo;
import com.autonavi.amap.mapcore.IPoint;

public class a extends IndoorBuildingInfo
{
  public String a;
  public String b;
  public int c;
  public String[] d;
  public int e;
  public int[] f;
  /**
   * Explicitly null until assigned; the other fields take Java's default values.
   */
  public IPoint g = null;
}
