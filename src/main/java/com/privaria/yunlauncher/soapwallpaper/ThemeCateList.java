/*
 * Turns a successful GetThemeCate JSON reply into a list of ThemeCategory items. The constructor
 * reads errorcode as an int and hands the "data" array to parseItems.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题分类列表
 */
public final class ThemeCateList {
  /**
   * Json 数据：错误码.
   */
  private String keyErrorCode = "errorcode";
  /**
   * Json 数据：数据列表.
   */
  private String keyData = "data";
  /**
   * 标识 ID
   */
  private String keyCateId = "cate_id";
  /**
   * 名称
   */
  private String keyName = "name";
  /**
   * 图片地址
   */
  private String keyThumbnail = "thumbnail";
  /**
   * 时间
   */
  private String keyTime = "time";
  /**
   * 数量
   */
  private String keyAmount = "amount";
  /**
   * 错误码
   */
  private int errorCode;
  /**
   * 分类项
   */
  private List items = new ArrayList();

  /**
   * errorcode must hold an integer, or Integer.parseInt throws NumberFormatException;
   * getThemeCategories builds this object only after errorcode equals "100".
   */
  ThemeCateList(JSONObject jsonObject) {
    errorCode = Integer.parseInt(jsonObject.optString(keyErrorCode));
    parseItems(jsonObject.optJSONArray(keyData));
  }

  /**
   * A null array leaves items empty; entries that are not objects are skipped, and each category
   * receives this list as its parent.
   */
  private boolean parseItems(JSONArray jsonArray) {
    if(jsonArray != null) {
      items.clear();
      for(int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.optJSONObject(i);
        if(jsonObject != null) {
          ThemeCategory category = new ThemeCategory(this, jsonObject);
          items.add(category);
        }
      }
    }
    return false;
  }

  public List getItems() {
    return items;
  }
}
