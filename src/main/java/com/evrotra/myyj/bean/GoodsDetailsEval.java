/*
 * Wraps a single eval_id string and builds it from JSON object text through newInstanceList,
 * logging the input and the result along the way.
 */
package com.evrotra.myyj.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsEval {
	public static class Attr {
		public static final String EVAL_ID = "eval_id";
	}
	
	//通用评价
	private String eval_id;
	
	public GoodsDetailsEval () {}
	
	public GoodsDetailsEval (String eval_id) {
		this.eval_id = eval_id;
	}

	/**
	 * Returns null when str is not a JSON object or parses to an empty one. Otherwise eval_id is
	 * the "eval_id" value, or "" when that key is absent.
	 */
	public static GoodsDetailsEval newInstanceList(String str) {
		Log.e("tag",str+"下架");
		GoodsDetailsEval eval = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			Log.e("tag",jsonObject+"下架下架下架下架下架");
				if (jsonObject.length() > 0) {
					String eval_id = jsonObject.optString(GoodsDetailsEval.Attr.EVAL_ID);
					
					eval = new GoodsDetailsEval(eval_id);
					Log.e("tag",eval+"beanbeanbeanbean下架下架下架下架下架");
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return eval;
	}
	
	public String getEval_id() {
		return eval_id;
	}

	public void setEval_id(String eval_id) {
		this.eval_id = eval_id;
	}

	@Override
	public String toString() {
		return "GoodsDetailsEval [eval_id=" + eval_id + "]";
	}

}
