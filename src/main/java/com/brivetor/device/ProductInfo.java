/*
 * Works out which device model the process runs on by reading Android system properties, and
 * returns a descriptor holding a full name, family name, platform enum, g-sensor flag and screen
 * size. getProductInfo caches the result of derivePlatformProductInfo in a static field.
 * Derivation tries three sources in turn: the model-id property looked up in a fixed table, the
 * product-name property, and finally getISeries1Info, which builds a descriptor from hardware,
 * panel and sensor properties. A null result is never stored, so later calls derive again until
 * one succeeds.
 */
package com.brivetor.device;

import android.util.Log;

import com.brivetor.device.enums.EloPlatform;

import java.util.HashMap;

public class ProductInfo {


  public String fullname;
  public String name; // product family name
  public boolean hasGsensor;
  public EloPlatform eloPlatform;
  public int screensize;

  static final String PRODUCT_KEY_PAYPOINT_1 = "PAYPOINT-1";
  static final String PRODUCT_KEY_I_SERIES_1 = "I-SERIES-1";

  /**
   * Filled by getProductInfo only once derivation returns non-null.
   */
  private static ProductInfo thisPlatformProductInfo;
  private static final String TAG = "ProductInfo";
  
  ProductInfo(String fullname, String name, EloPlatform plat, boolean hasGsensor, int screen) {
    this.fullname = fullname;
    this.name = name;
    this.eloPlatform = plat;
    this.hasGsensor = hasGsensor;
    this.screensize = screen;
  }


  /**
   * Builds a new map on every call. Numeric keys are matched against the model-id property, and
   * the two named keys are for products that have no model id.
   */
  private static HashMap<String, ProductInfo> allProductInfos() {

    // TODO is it ok to have some info here like hasGsensor?

    HashMap<String, ProductInfo> ProductInfos = new HashMap<String, ProductInfo>();

    // TODO consider using ro.product.device to get the key instead of persist.sys.oem.model.id ?

    ProductInfos.put("380",
        new ProductInfo("PUCK_PANEL-80", "PUCK", EloPlatform.PUCK, false, 15)); 

    // Tablets all have gsensor.
    ProductInfos.put("420",
        new ProductInfo("I-SERIES-2.0-STD_10_7.1.1_G-SENSOR_PANEL-20", "I-SERIES-2.0-STD", EloPlatform.I_SERIES_2, true, 10));
    ProductInfos.put("530",
        new ProductInfo("I-SERIES-2.0-STD_15_7.1.1_G-SENSOR_PANEL-30", "I-SERIES-2.0-STD", EloPlatform.I_SERIES_2, true, 15));
    ProductInfos.put("640",
        new ProductInfo("I-SERIES-2.0-STD_22_7.1.1_G-SENSOR_PANEL-40", "I-SERIES-2.0-STD", EloPlatform.I_SERIES_2, true, 22));
    ProductInfos.put("720",
        new ProductInfo("I-SERIES-2.0-VAL_10_7.1.1_G-SENSOR_PANEL-20", "I-SERIES-2.0-VAL", EloPlatform.I_SERIES_2, true, 10));
    ProductInfos.put("860",
        new ProductInfo("I-SERIES-2.0-VAL_15_7.1.1_G-SENSOR_PANEL-60", "I-SERIES-2.0-VAL", EloPlatform.I_SERIES_2, true, 15));

    ProductInfos.put("110",
        new ProductInfo("PAYPOINT-1.5_7.1.1_G-SENSOR_PANEL-10", "PAYPOINT-1.5", EloPlatform.PAYPOINT_REFRESH, true, 15));

    ProductInfos.put("150",
        new ProductInfo("PAYPOINT-1.5_7.1.1_G-SENSOR_PANEL-50", "PAYPOINT-1.5", EloPlatform.PAYPOINT_REFRESH, true, 15));

    ProductInfos.put("130",
        new ProductInfo("PAYPOINT-2.0-EVT0_7.1.1_G-SENSOR_PANEL-30", "PAYPOINT-2.0", EloPlatform.PAYPOINT_2, true, 15));

    ProductInfos.put("170",
        new ProductInfo("PAYPOINT-2.0-EVT0_7.1.1_G-SENSOR_PANEL-70", "PAYPOINT-2.0", EloPlatform.PAYPOINT_2, true, 15));

    ProductInfos.put("230",
        new ProductInfo("PAYPOINT-2.0_7.1.1_G-SENSOR_PANEL-30", "PAYPOINT-2.0", EloPlatform.PAYPOINT_2, true, 15));

    ProductInfos.put("270",
        new ProductInfo("PAYPOINT-2.0_7.1.1_G-SENSOR_PANEL-70", "PAYPOINT-2.0", EloPlatform.PAYPOINT_2, true, 15));

    // Keys for products identified without a model id
    ProductInfos.put(PRODUCT_KEY_PAYPOINT_1,
        new ProductInfo("PAYPOINT-1.0", "PAYPOINT-1.0", EloPlatform.PAYPOINT_1, true, 10));

    ProductInfos.put(PRODUCT_KEY_I_SERIES_1,
        new ProductInfo("I-SERIES-1.0", "I-SERIES-1.0", EloPlatform.I_SERIES_1, true, 10));
    
    return ProductInfos;
  }

  /**
   * Lazy cache: derivation runs on the first call and again on any call made while the cached
   * value is still null.
   */
  static ProductInfo getProductInfo() {
    if (thisPlatformProductInfo == null) {
      thisPlatformProductInfo =  derivePlatformProductInfo();
    }
    return thisPlatformProductInfo;
  }

  private static ProductInfo derivePlatformProductInfo() {

    ProductInfo pi = null;

    String modelId = MiscUtils.getSysProperty("persist.sys.oem.model.id");

    // A model id that matches a table key wins over every other property check.
    if (allProductInfos().containsKey(modelId)) {
      return allProductInfos().get(modelId);
    }

    String productName = MiscUtils.getSysProperty("ro.product.name");

    // The case-insensitive match on this product name selects the PAYPOINT-1 table entry.
    if (productName.equalsIgnoreCase("sabresd_6dq")) {
      return allProductInfos().get(PRODUCT_KEY_PAYPOINT_1);
    }

    pi = getISeries1Info();
    
    if (pi != null) {
      return pi;
    }
    
    // Both property values are logged so the unmatched device can be identified, and null then
    // reaches the caller of getProductInfo.
    Log.e(TAG, "Unknown platform.  Model = " + modelId + ", product = " + productName);
    return null;
  }



  /**
   * On freescale hardware this returns a fresh PAYPOINT-1.0 descriptor. On qcom hardware the
   * manufacturer must match exactly, and the descriptor is built from the panel and sensor
   * properties. Any other hardware yields null.
   */
  private static ProductInfo getISeries1Info() {

    String hardware = MiscUtils.getSysProperty("ro.hardware");

    if (hardware.equals("freescale")) {
      return new ProductInfo("PAYPOINT_G-SENSOR","PAYPOINT-1.0", EloPlatform.PAYPOINT_1, true, 10);
    } else if (hardware.equals("qcom")) {
      String manufacturer = MiscUtils.getSysProperty("ro.product.manufacturer");
      if (!manufacturer.equals("Elo Touch Solutions")) {
        return null;
      }
      String panel = MiscUtils.getSysProperty("sys.product.panel");
      EloPlatform plat;
      int screensize = 0;
      String name;
      // Panel "80" means AECM with size 0. Other panels map to I_SERIES_1, where 64→22, 48→15 and
      // 32→10, and any unlisted panel leaves the size at 0.
      if (panel.equals("80")) {
        plat = EloPlatform.AECM;
        name = "AECM";
        screensize = 0;
      } else {
        plat =  EloPlatform.I_SERIES_1;
        name = "LIDS";
        if (panel.equals("64")) {
          screensize = 22;
        } else if (panel.equals("48")) {
          screensize = 15;
        } else if (panel.equals("32")) {
          screensize = 10;
        }
      }
      String gsensor = MiscUtils.getSysProperty("sys.product.gsensor");
      // The g-sensor counts as present only when the property is exactly "32".
      boolean hasGsensor = gsensor.equals("32");

      // The NO-WIFI suffix is chosen when the build project property contains "6lu".
      boolean noWifi = MiscUtils.getSysProperty("ro.build.oemproj").contains("6lu");
      // Full name is the name plus optional segments. For example, panel "48" with gsensor "32"
      // and no "6lu" gives "LIDS_15_G-SENSOR". A size of 0 drops the size segment, so an AECM
      // build with no sensor and "6lu" gives "AECM_NO-WIFI".
      StringBuilder sb = new StringBuilder();
      sb.append(name);
      if (screensize != 0) {
        sb.append("_");
        sb.append(screensize);
      }
      if (hasGsensor) {
        sb.append("_");
        sb.append("G-SENSOR");
      }
      if (noWifi) {
        sb.append("_");
        sb.append("NO-WIFI");
      }
      return new ProductInfo(sb.toString(), name, plat, hasGsensor, screensize);
    } else {
      return null;
    }
  }


}
