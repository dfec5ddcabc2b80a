/*
 * Calls a SOAP web service for theme categories, theme lists, single themes, wallpaper categories,
 * wallpaper lists and update info. Each public method builds a SoapRequest with a method name and
 * an ordered parameter list that ends in a signature. It sends the request through callSoap, cuts
 * the JSON out of the decoded reply with parseResponse, and checks errorcode with isSuccessCode
 * before wrapping the object. Transport, decoding, parsing and error-code failures all come back
 * as null, so callers must test for null. The HTTP call is synchronous, so these methods belong on
 * a background thread.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 主题 API 网络请求工具类
 */
public final class SoapWallpaperApi {

  /**
   * The only errorcode for which isSuccessCode returns true; every response type here is built
   * only after that check.
   */
  private static final String SUCCESS_CODE = "100";   //成功码
  /**
   * These three codes are only logged by isSuccessCode; like any other non-success code, they
   * still end in a null result.
   */
  private static final String WS_THEME_ERROR_METHOD = "301";
  private static final String WS_THEME_ERROR_SIGN = "200";
  private static final String WS_THEME_ERROR_PARAMS = "400";
  /**
   * The signed text is this key followed by the method name, so the other parameters of a request
   * are not part of the signature.
   */
  private static String appKey = "YOUR_APP_KEY";

  /**
   * Get theme categories.
   * @return Theme cate list data.
   */
  public static ThemeCateList getThemeCategories() {
    // The request carries only the sign parameter; a null return means the call, the parse or the
    // error code failed.
    SoapRequest soapRequest = new SoapRequest();
    soapRequest.setMethodName("GetThemeCate");
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    String sign = SignUtil.sign(appKey + "GetThemeCate");
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    soapRequest.setParams(nameValuePairs);

    String response = callSoap(soapRequest);
    JSONObject jsonObject = parseResponse(response);
    if(jsonObject != null) {
      String code = jsonObject.optString("errorcode");
      if(isSuccessCode(code)) {
        // At this point errorcode equals "100", so the integer parse in ThemeCateList's
        // constructor gets a number.
        return new ThemeCateList(jsonObject);
      }
    }
    return null;
  }

  /**
   * Get cate theme.
   * @param cateId Cate id.
   * @param length Query length.
   * @return Cate theme list data.
   */
  public static ThemeListResponse getCateThemes(int cateId, int length) {
    // The start offset is always 0, so length is the number of themes taken from the top of the
    // category; this method cannot ask for a later page.
    SoapRequest soapRequest = new SoapRequest();
    soapRequest.setMethodName("GetSomeCateTheme");
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    // This method names its category parameter cate_id, while GetWallpaperCateList's is cateid;
    // each key is sent exactly as written.
    nameValuePairs.add(new BasicNameValuePair("cate_id", Integer.toString(cateId)));
    nameValuePairs.add(new BasicNameValuePair("start", Integer.toString(0)));
    nameValuePairs.add(new BasicNameValuePair("length", Integer.toString(length)));
    String sign = SignUtil.sign(appKey + "GetSomeCateTheme");
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    soapRequest.setParams(nameValuePairs);

    String response = callSoap(soapRequest);
    JSONObject jsonObject = parseResponse(response);
    if(jsonObject != null) {
      String code = jsonObject.optString("errorcode");
      if(isSuccessCode(code)) {
        return new ThemeListResponse(jsonObject);
      }
    }

    return null;
  }

  /**
   * Get theme.
   * @param id Theme id.
   * @return Theme data.
   */
  public static ThemeResponse getTheme(int id) {
    SoapRequest soapRequest = new SoapRequest();
    soapRequest.setMethodName("GetSomeTheme");
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(id)));
    String sign = SignUtil.sign(appKey + "GetSomeTheme");
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    soapRequest.setParams(nameValuePairs);

    String response = callSoap(soapRequest);
    JSONObject jsonObject = parseResponse(response);
    if(jsonObject != null) {
      String code = jsonObject.optString("errorcode");
      if(isSuccessCode(code)) {
        return new ThemeResponse(jsonObject);
      }
    }
    return null;
  }

  /**
   * 统一调用
   * @param soapRequest
   */
  private static String callSoap(SoapRequest soapRequest) {
    // A null request, or one with no method name, returns null without a network call; getParams
    // must not return null, because the loop below runs outside the try block.
    String responseString = null;
    if(soapRequest == null || soapRequest.getMethodName() == null) {
      return responseString;
    }

    SoapObject soapObject = new SoapObject("http://ss.example/api/ssclient.php",
        soapRequest.getMethodName());
    List<NameValuePair> params = soapRequest.getParams();
    // Properties are added in list order, so the sign parameter, which every caller here adds
    // last, is sent after the others.
    for(int i = 0; i < params.size(); i++) {
      NameValuePair pair = params.get(i);
      soapObject.addProperty(pair.getName(), pair.getValue());
    }
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";

    envelope.setOutputSoapObject(soapObject);
    HttpTransportSE httpTransportSE = new HttpTransportSE("http://ss.example/api/ssclient.php");
    try {
      // The SOAP action is the service address, a "#", then the method name, e.g. ending in
      // "#GetThemeCate".
      httpTransportSE.call("http://ss.example/api/ssclient.php" +
          "#" + soapRequest.getMethodName(), envelope);
      // The response's text form is Base64; the decoded bytes become a String in the platform's
      // default charset, which parseResponse then cuts.
      Object response = envelope.getResponse();
      // The response body is Base64 encoded
      responseString = new String(Base64.decode(response.toString(), Base64.DEFAULT));
    } catch(Exception e) {
      // Any exception, such as a network failure, a null response or text that is not valid
      // Base64, is printed and becomes a null result.
      e.printStackTrace();
      responseString = null;
    }

    return responseString;
  }

  /**
   * 判断返回错误码是否成功
   * @param code
   * @return
   */
  private static boolean isSuccessCode(String code) {
    // optString yields "" when errorcode is missing; "" equals none of the codes, so the method
    // returns false without logging.
    if(code != null) {
      if(code.equals(SUCCESS_CODE)) {
        return true;
      } else if(code.equals(WS_THEME_ERROR_SIGN)) {
        Log.e("Soap_Webservice", "errcode = " + WS_THEME_ERROR_SIGN);
      } else if(code.equals(WS_THEME_ERROR_METHOD)) {
        Log.e("Soap_Webservice", "errcode = " + WS_THEME_ERROR_METHOD);
      } else if(code.equals(WS_THEME_ERROR_PARAMS)) {
        Log.e("Soap_Webservice", "errcode = " + WS_THEME_ERROR_PARAMS);
      }
    }

    return false;
  }

  public static WallpaperCategoryListResponse getWallpaperCategories() {
    SoapRequest soapRequest = new SoapRequest();
    soapRequest.setMethodName("GetWallpaperCate");
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    String sign = SignUtil.sign(appKey + "GetWallpaperCate");
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    soapRequest.setParams(nameValuePairs);

    String response = callSoap(soapRequest);
    JSONObject jsonObject = parseResponse(response);
    if(jsonObject != null) {
      String code = jsonObject.optString("errorcode");
      if(isSuccessCode(code)) {
        return new WallpaperCategoryListResponse(jsonObject);
      }
    }

    return null;
  }



  public static WallpaperCateListResult getWallpaperCateList(int cateid, int length) {
    SoapRequest soapRequest = new SoapRequest();
    soapRequest.setMethodName("GetWallpaperCateList");
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("cateid", Integer.toString(cateid)));
    nameValuePairs.add(new BasicNameValuePair("start", Integer.toString(0)));
    nameValuePairs.add(new BasicNameValuePair("length", Integer.toString(length)));
    String sign = SignUtil.sign(appKey + "GetWallpaperCateList");
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    soapRequest.setParams(nameValuePairs);

    String response = callSoap(soapRequest);
    JSONObject jsonObject = parseResponse(response);
    if(jsonObject != null) {
      String code = jsonObject.optString("errorcode");
      if(isSuccessCode(code)) {
        return new WallpaperCateListResult(jsonObject);
      }
    }

    return null;
  }



  /**
   * The latest version of the app with this package name (GetUpdateInfo): the whole answer, its
   * record under "data", or null when the call or the error code fails.
   */
  public static JSONObject getUpdateInfo(String packageName) {
    SoapRequest soapRequest = new SoapRequest();
    soapRequest.setMethodName("GetUpdateInfo");
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("package", packageName));
    String sign = SignUtil.sign(appKey + "GetUpdateInfo");
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    soapRequest.setParams(nameValuePairs);

    // The parsed object itself is returned, errorcode included, instead of being wrapped in a
    // response type.
    JSONObject jsonObject = parseResponse(callSoap(soapRequest));
    if(jsonObject != null && isSuccessCode(jsonObject.optString("errorcode"))) {
      return jsonObject;
    }
    return null;
  }

  /**
   * Returns null for a null response, for text too short to cut, or for text that is not valid JSON.
   */
  private static JSONObject parseResponse(String target) {
    if(target == null) {
      return null;
    }
    JSONObject jsonObject = null;
    // Begin is one past the first "\"{", which drops the quote before the brace, and end drops the
    // last two characters; e.g. ["{}"] gives begin 2 and end 4, so the result is "{}". Without
    // "\"{", indexOf gives -1 and the cut starts at 0; a one-character text gives end -1 and
    // throws, which is caught below.
    try {
      // Extract the JSON object embedded in the quoted response
      jsonObject = new JSONObject(target.substring(target.indexOf("\"{") + 1,
          target.length() - 2));
    } catch(JSONException | StringIndexOutOfBoundsException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }
}
