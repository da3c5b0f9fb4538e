/*
 * Parses the user-info JSON from the game server. "id" is required, so getString throws
 * JSONException when it is missing, while an absent "name" becomes an empty string.
 */
package com.pridarel.game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360用户信息，由游戏服务器返回的json解析
 */
public class QihooUserInfo {

	private String id;
	private String name;

	public QihooUserInfo(String json) throws JSONException {
		JSONObject jsonRes = new JSONObject(json);
		id = jsonRes.getString("id");
		name = jsonRes.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
