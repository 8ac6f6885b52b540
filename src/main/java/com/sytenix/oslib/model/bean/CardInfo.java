/*
 * Holds a card's twelve text fields (title, subtitle, description, price, time, image, two links,
 * button text, status and two extra slots) and moves them between JSON and an Android Parcel.
 * fromJson reads a JSONObject and fills defaults for absent keys. putCardInfo writes the fields
 * back under the same keys, so a card it writes reads back through fromJson unchanged, except that
 * null fields come back as defaults. writeToParcel, the Parcel constructor and CREATOR carry the
 * object across Parcel boundaries, and they depend on writing and reading the strings in one fixed
 * order.
 */
package com.sytenix.oslib.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo implements Parcelable {
  /**
   * JSON key names shared by fromJson and putCardInfo, so changing one changes both the parsed and
   * the produced format.
   */
  private static final String TITLE = "title";
  private static final String SUBTITLE = "subTitle";
  private static final String DESCRIPTION = "description";
  private static final String PRICE = "price";
  private static final String TIME = "time";
  private static final String IMG = "img";
  private static final String URL = "url";
  private static final String SUBURL = "subUrl";
  private static final String BUTTONTEXT = "buttonText";
  private static final String STATUS = "status";
  private static final String EXTRAINFO = "extraInfo";
  private static final String EXTRADATA = "extraData";

  private String title;
  private String subTitle;
  private String description;
  private String price;
  private String time;
  private String img;
  private String url;
  private String subUrl;
  private String buttonText;
  private String status;
  private String extraInfo;
  private String extraData;


  /**
   * Reads the twelve strings in exactly the order writeToParcel writes them. Parcel strings carry
   * no names, so reordering either side shifts every later field.
   */
  protected CardInfo(Parcel in) {
    title = in.readString();
    subTitle = in.readString();
    description = in.readString();
    price = in.readString();
    time = in.readString();
    img = in.readString();
    url = in.readString();
    subUrl = in.readString();
    buttonText = in.readString();
    status = in.readString();
    extraInfo = in.readString();
    extraData = in.readString();
  }

  /**
   * Leaves every field null; fromJson builds its card from here and then sets all twelve fields.
   */
  public CardInfo() {

  }


  public String getButtonText() {
    return buttonText;
  }

  public String getDescription() {
    return description;
  }

  public String getExtraData() {
    return extraData;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public String getImg() {
    return img;
  }

  public String getPrice() {
    return price;
  }

  public String getStatus() {
    return status;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getSubUrl() {
    return subUrl;
  }

  public String getTime() {
    return time;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public void setButtonText(String buttonText) {
    this.buttonText = buttonText;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setExtraData(String extraData) {
    this.extraData = extraData;
  }

  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  /**
   * Overload that stores a map as a JSON array string, one object per entry with keys name and
   * value. For example, {color=red} becomes [{"name":"color","value":"red"}]. Entry order follows
   * the HashMap's iteration order, an empty map gives [], and the map must not be null. If a
   * JSONException is caught, extraInfo keeps its previous value.
   */
  public void setExtraInfo(HashMap<String, String> extraInfo) {
    try {
      JSONArray jsonArray = new JSONArray();
      //使用迭代器+entrySet的方式
      Iterator<Map.Entry<String, String>> iter = extraInfo.entrySet().iterator();
      //通过遍历所有键值对来遍历map
      while (iter.hasNext()) {
        JSONObject json = new JSONObject();
        Map.Entry<String, String> entry = iter.next();
        json.put("name",entry.getKey());
        json.put("value",entry.getValue());
        jsonArray.put(json);
      }
      this.extraInfo = jsonArray.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void setImg(String img) {
    this.img = img;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  public void setSubUrl(String subUrl) {
    this.subUrl = subUrl;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Every absent key falls back to an empty string, except price, which falls back to "0". A
   * present key is read with optString, so a number or boolean arrives in its string form, e.g. a
   * price of 12.5 becomes "12.5".
   */
  public static CardInfo fromJson(JSONObject jsonObject) {
    CardInfo cardInfo = new CardInfo();
    cardInfo.setTitle(jsonObject.has(TITLE)?jsonObject.optString(TITLE):"");
    cardInfo.setSubTitle(jsonObject.has(SUBTITLE)?jsonObject.optString(SUBTITLE):"");
    cardInfo.setDescription(jsonObject.has(DESCRIPTION)?jsonObject.optString(DESCRIPTION):"");
    cardInfo.setPrice(jsonObject.has(PRICE)?jsonObject.optString(PRICE):"0");
    cardInfo.setTime(jsonObject.has(TIME)?jsonObject.optString(TIME):"");
    cardInfo.setImg(jsonObject.has(IMG)?jsonObject.optString(IMG):"");
    cardInfo.setUrl(jsonObject.has(URL)?jsonObject.optString(URL):"");
    cardInfo.setSubUrl(jsonObject.has(SUBURL)?jsonObject.optString(SUBURL):"");
    cardInfo.setButtonText(jsonObject.has(BUTTONTEXT)?jsonObject.optString(BUTTONTEXT):"");
    cardInfo.setStatus(jsonObject.has(STATUS)?jsonObject.optString(STATUS):"");
    cardInfo.setExtraInfo(jsonObject.has(EXTRAINFO)?jsonObject.optString(EXTRAINFO):"");
    cardInfo.setExtraData(jsonObject.has(EXTRADATA)?jsonObject.optString(EXTRADATA):"");
    return cardInfo;
  }

  /**
   * A null field is left out of the result, because JSONObject.put drops the key for a null value;
   * fromJson later supplies that key's default. Returns null only when building the object throws
   * a JSONException.
   */
  public static JSONObject putCardInfo (CardInfo cardInfo){
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(TITLE,cardInfo.getTitle());
      jsonObject.put(SUBTITLE,cardInfo.getSubTitle());
      jsonObject.put(DESCRIPTION,cardInfo.getDescription());
      jsonObject.put(PRICE,cardInfo.getPrice());
      jsonObject.put(TIME,cardInfo.getTime());
      jsonObject.put(IMG,cardInfo.getImg());
      jsonObject.put(URL,cardInfo.getUrl());
      jsonObject.put(SUBURL,cardInfo.getSubUrl());
      jsonObject.put(BUTTONTEXT,cardInfo.getButtonText());
      jsonObject.put(STATUS,cardInfo.getStatus());
      jsonObject.put(EXTRAINFO,cardInfo.getExtraInfo());
      jsonObject.put(EXTRADATA,cardInfo.getExtraData());
      return jsonObject;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(subTitle);
    dest.writeString(description);
    dest.writeString(price);
    dest.writeString(time);
    dest.writeString(img);
    dest.writeString(url);
    dest.writeString(subUrl);
    dest.writeString(buttonText);
    dest.writeString(status);
    dest.writeString(extraInfo);
    dest.writeString(extraData);
  }

  @Override
  public int describeContents() {
    // Returns 0 because only plain strings are written and no file descriptors are carried.
    return 0;
  }

  /**
   * Android looks up this field by the name CREATOR to rebuild single cards and arrays of cards
   * from a Parcel.
   */
  public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
    @Override
    public CardInfo createFromParcel(Parcel in) {
      return new CardInfo(in);
    }

    @Override
    public CardInfo[] newArray(int size) {
      return new CardInfo[size];
    }
  };
}
