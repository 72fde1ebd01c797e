/*
 * Reads one home block of three pictures from a JSON object into text fields: a title, plus an
 * image, type and data for the square and for each of the two rectangles.
 */
package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页三图: a square and two rectangles, each a picture with what a tap opens (type, data).
 */
public class Home2Data {
    private String title;
    private String square_image, square_type, square_data;
    private String rectangle1_image, rectangle1_type, rectangle1_data;
    private String rectangle2_image, rectangle2_type, rectangle2_data;

    /** Empty fields for bad JSON. */
    public static Home2Data newInstanceDetelis(String json) {
        JSONObject obj;
        try {
            // Parsing is the only step that can fail. On failure an empty JSONObject is used
            // instead, so every optString below returns "" and no field is ever null. The error is
            // not logged.
            obj = new JSONObject(json);
        } catch (JSONException e) {
            obj = new JSONObject();
        }
        Home2Data home2 = new Home2Data();
        // Keys match the field names exactly. A key missing from a valid object also gives "", so
        // a blank image can come from either bad input or an absent key.
        home2.title = obj.optString("title");
        home2.square_image = obj.optString("square_image");
        home2.square_type = obj.optString("square_type");
        home2.square_data = obj.optString("square_data");
        home2.rectangle1_image = obj.optString("rectangle1_image");
        home2.rectangle1_type = obj.optString("rectangle1_type");
        home2.rectangle1_data = obj.optString("rectangle1_data");
        home2.rectangle2_image = obj.optString("rectangle2_image");
        home2.rectangle2_type = obj.optString("rectangle2_type");
        home2.rectangle2_data = obj.optString("rectangle2_data");
        return home2;
    }

    public String getTitle() {
        return title;
    }

    public String getSquare_image() {
        return square_image;
    }

    public String getSquare_type() {
        return square_type;
    }

    public String getSquare_data() {
        return square_data;
    }

    public String getRectangle1_image() {
        return rectangle1_image;
    }

    public String getRectangle1_type() {
        return rectangle1_type;
    }

    public String getRectangle1_data() {
        return rectangle1_data;
    }

    public String getRectangle2_image() {
        return rectangle2_image;
    }

    public String getRectangle2_type() {
        return rectangle2_type;
    }

    public String getRectangle2_data() {
        return rectangle2_data;
    }
}
