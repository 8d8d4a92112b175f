// Stand-in for the SkEgn (stkouyu) speech engine SDK (a vendor AAR, not served): one evaluation's
// settings, as the app fills them.
package com.stkouyu.setting;

public class RecordSetting {
  public int qType;
  public String refText;
  public String refPinyin;
  public String coreType;
  public int agegroup;
  public boolean isAutoRetry;
  public boolean isNeedWordScoreInParagraph;
  public String keypoints;
  public String negative_keypoints;
  public String recordFilePath;
  public String recordName;
}
