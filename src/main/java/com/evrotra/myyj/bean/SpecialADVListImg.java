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
     * Returns null for malformed JSON or an empty object {}, because the exception is only
     * printed. A missing image key yields "", not null.
     */
    public static SpecialADVListImg newInstanceDetails(String json) {
        SpecialADVListImg iMG = null;
        try {
            JSONObject jExample = new JSONObject(json);
            if (jExample.length() > 0) {
                // Logs the whole parsed object at error level on every call.
                Log.e("tag", "" + jExample);
                String image = jExample.optString(Attr.IMAGE);
                iMG = new SpecialADVListImg(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iMG;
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
        return "SpecialADVListiMG [image=" + image
                + "]";
    }

}
