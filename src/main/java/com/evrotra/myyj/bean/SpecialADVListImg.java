/*
 * Extracts the image value of a JSON object into a SpecialADVListImg as a String, with the key
 * kept in Attr.
 */
package com.evrotra.myyj.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialADVListImg {

    private String image;


    public SpecialADVListImg() {

    }

    public SpecialADVListImg(String image) {
        this.image = image;
    }

    /**
     * Gives null when parsing fails or the object has no keys, so callers must check for null; an
     * object without image still produces an instance.
     */
    public static SpecialADVListImg newInstanceDetails(String json) {
        SpecialADVListImg specialADVListImg = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.length() > 0) {
                Log.e("tag", "" + jsonObject);
                // A missing image key becomes an empty string rather than null, so check with
                // isEmpty instead of a null test.
                String image = jsonObject.optString(Attr.IMAGE);
                specialADVListImg = new SpecialADVListImg(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return specialADVListImg;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public static class Attr {
        public final static String IMAGE = "image";
    }

    @Override
    public String toString() {
        // Debug text only: the image value between fixed labels, printed as null when unset.
        return "SpecialADVListiMG [image=" + image
                + "]";
    }

}
