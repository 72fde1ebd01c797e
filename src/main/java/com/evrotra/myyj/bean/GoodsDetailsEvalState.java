/*
 * Turns JSON array text into a list of goods_state holders, one per element, through
 * newInstanceListS.
 */
package com.evrotra.myyj.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsEvalState {
	public static class Attr {
		public static final String GOODS_STATE = "goods_state";
		
	}
	//状态
	private String goods_state;
	
	public GoodsDetailsEvalState () {}
	
	public GoodsDetailsEvalState (String goods_state) {
		this.goods_state = goods_state;
	}
	
	/**
	 * An empty str yields an empty list without parsing, and str must not be null, since only
	 * JSONException is caught. If the text is not an array or an element is not an object, the
	 * loop stops and the entries read so far are returned, so [{"goods_state":"1"},5] gives one
	 * entry. A missing key gives "".
	 */
	public static ArrayList<GoodsDetailsEvalState> newInstanceListS(String str) {
	
		ArrayList<GoodsDetailsEvalState> states = new ArrayList<GoodsDetailsEvalState>();
		try {
			if (str.length()>0){
				JSONArray jsonArray = new JSONArray(str);
				
				for (int i =0,j=jsonArray.length();i<j;i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					
				
					String goods_state = json.optString(GoodsDetailsEvalState.Attr.GOODS_STATE);
					
					
					
					
					states.add(new GoodsDetailsEvalState(goods_state));
				}
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return states;
	}    

	public String getGoods_state() {
		return goods_state;
	}

	public void setGoods_state(String goods_state) {
		this.goods_state = goods_state;
	}

	@Override
	public String toString() {
		return "GoodsDetailsEvalState [goods_state=" + goods_state + "]";
	}


}
