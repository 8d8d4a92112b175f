// Stand-in for Huawei's HMS SDK build helper (not served): reads a system property as an int.
package com.huawei.hms.android;

public class HwBuildEx {
  public static int getSystemPropertiesInt(String key, int defaultValue) {
    try {
      String value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
      return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    } catch (ReflectiveOperationException | NumberFormatException e) {
      return defaultValue;
    }
  }
}
