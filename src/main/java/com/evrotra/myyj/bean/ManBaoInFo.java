/*
 * Holds five string fields read from one JSON object: store_if_mail, the start and end times,
 * store_mail and store_services. newInstanceList parses the text, looks each value up by the key
 * constants in Attr and passes the values to the five-argument constructor.
 */
package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ManBaoInFo {
	private String store_if_mail;
	
	//开始时间
	private String mail_start_time;
	
	//结束时间
	private String mail_end_time;
	
	private String store_mail;
	
	private String store_services;
	
	
	public ManBaoInFo () {}
	
	/**
	 * All five parameters are String, so swapping two of them still compiles; newInstanceList
	 * passes them in exactly this order.
	 */
	public ManBaoInFo(String store_if_mail, String mail_start_time,
			String mail_end_time, String store_mail, String store_services) {
		
		this.store_if_mail = store_if_mail;
		this.mail_start_time = mail_start_time;
		this.mail_end_time = mail_end_time;
		this.store_mail = store_mail;
		this.store_services = store_services;
	}
	/**
	 * Returns null for text that is not a JSON object and for an empty object. A missing key
	 * becomes "", so {"store_mail":"x"} yields a ManBaoInFo with store_mail "x" and the other four
	 * fields empty.
	 */
	public static ManBaoInFo newInstanceList(String str) {
		ManBaoInFo manBao = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
				
				if (jsonObject.length() > 0) {
					String store_if_mail = jsonObject.optString(ManBaoInFo.Attr.STORE_IF_MAIL);
					
					String mail_start_time = jsonObject.optString(ManBaoInFo.Attr.MAIL_START_TIME);
					String mail_end_time  = jsonObject.optString(ManBaoInFo.Attr.MAIL_END_TIME);
					String store_mail  = jsonObject.optString(ManBaoInFo.Attr.STORE_MAIL);
					String store_services  = jsonObject.optString(ManBaoInFo.Attr.STORE_SERVICES);
					
					
					
					
					manBao = new ManBaoInFo(store_if_mail, mail_start_time,
							mail_end_time,store_mail,store_services);
					
					
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return manBao;
	}
	public String getMail_start_time() {
		return mail_start_time;
	}
	public void setMail_start_time(String mail_start_time) {
		this.mail_start_time = mail_start_time;
	}
	public String getStore_mail() {
		return store_mail;
	}
	public void setStore_mail(String store_mail) {
		this.store_mail = store_mail;
	}
	public String getMail_end_time() {
		return mail_end_time;
	}
	public void setMail_end_time(String mail_end_time) {
		this.mail_end_time = mail_end_time;
	}
	public String getStore_if_mail() {
		return store_if_mail;
	}
	public void setStore_if_mail(String store_if_mail) {
		this.store_if_mail = store_if_mail;
	}
	public String getStore_services() {
		return store_services;
	}
	public void setStore_services(String store_services) {
		this.store_services = store_services;
	}
	/**
	 * Labels in this string differ from the field names: store_if_mail prints as mansong_name,
	 * store_mail as rules, and the class appears as ManSongInFo. Keep this mapping in mind when
	 * reading logs.
	 */
	@Override
	public String toString() {
		return "ManSongInFo [mansong_name=" + store_if_mail + ", start_time="
				+ mail_start_time + ", end_time=" + mail_end_time
				+ ", store_services=" + store_services + ", rules=" + store_mail
				+ "]";
	}
	
	/**
	 * Each key equals its field's name, and renaming a key here changes which JSON value
	 * newInstanceList reads.
	 */
	public static class Attr {
		public static final String STORE_IF_MAIL = "store_if_mail";
		public static final String MAIL_START_TIME = "mail_start_time";
		public static final String MAIL_END_TIME = "mail_end_time";
		public static final String STORE_MAIL = "store_mail";
		public static final String STORE_SERVICES = "store_services";
	}

}
