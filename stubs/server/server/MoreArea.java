/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * suggestions, error reports and the road-video phone check, answered from more.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreArea implements Area {
	private final JSONObject data;
	/** the suggestions and error reports received, in order */
	public final List<JSONObject> suggestions = new ArrayList<JSONObject>();

	public MoreArea() throws IOException, JSONException {
		data = BackendServer.data("more.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		if (method.equals("POST") && path.equals("/manager/user/suggestion/")) {
			JSONObject suggestion = new JSONObject(body);
			if (suggestion.optString("Message").trim().length() == 0 || suggestion.optString("Phone").trim().length() == 0) {
				BackendServer.reply(exchange, 400, "{\"Message\":\"联系方式和意见内容不能为空\"}");
				return true;
			}
			suggestion.put("Id", suggestions.size() + 1);
			suggestions.add(suggestion);
			BackendServer.reply(exchange, 201, suggestion.toString());
			return true;
		}
		if (method.equals("POST") && path.equals("/vehicle/q/validation")) {
			String mobile = new JSONObject(body).optString("mobile");
			JSONObject answer = new JSONObject();
			if (mobile.length() == 0) {
				answer.put("result", false).put("message", "手机号码为空");
			} else if (subscriber(mobile) == null) {
				answer.put("result", false).put("message", "该号码未开通易车讯业务");
			} else {
				answer.put("result", true).put("message", "验证通过，车牌 " + subscriber(mobile).getString("plate"));
			}
			BackendServer.reply(exchange, 200, answer.toString());
			return true;
		}
		return false;
	}

	/** The subscriber of the 易车讯 service with this phone number, or null. */
	private JSONObject subscriber(String mobile) throws JSONException {
		JSONArray subscribers = data.getJSONArray("subscribers");
		for (int i = 0; i < subscribers.length(); i++) {
			if (subscribers.getJSONObject(i).getString("mobile").equals(mobile)) {
				return subscribers.getJSONObject(i);
			}
		}
		return null;
	}
}
