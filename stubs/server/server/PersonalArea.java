/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * accounts, reminders, scores and the auction, answered from personal.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalArea implements Area {
	private static final String USER = "/manager/user/";
	private static final String[] KINDS = { "bus", "busdown", "bike" };
	private static final String[] LISTS = { "Bus", "BusDown", "Bike" };
	/** personal.json as the server keeps it: the rules, accounts, prizes and past winners */
	public final JSONObject data;
	/** accounts by phone; each keeps its session Key, logs and reminders */
	public final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/** bids of each auction round by round id */
	private final Map<Integer, JSONArray> bids = new HashMap<Integer, JSONArray>();
	private final JSONArray winners;
	/** the first round starts this long before the server */
	private final long firstRound;
	private int settled;
	private int nextId = 1;

	public PersonalArea() throws IOException, JSONException {
		data = BackendServer.data("personal.json");
		JSONArray list = data.optJSONArray("accounts");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject account = list.getJSONObject(i);
			accounts.put(account.getString("Phone"), account);
			for (String name : LISTS) {
				JSONArray reminders = account.getJSONArray(name);
				for (int j = 0; j < reminders.length(); j++) {
					nextId = Math.max(nextId, reminders.getJSONObject(j).getInt("Id") + 1);
				}
			}
		}
		winners = data.optJSONArray("winners") == null ? new JSONArray() : data.getJSONArray("winners");
		firstRound = System.currentTimeMillis()
				- data.optJSONObject("rules").optLong("RoundOffsetMinutes") * 60000L;
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		if (!path.startsWith(USER)) {
			return false;
		}
		String sub = path.substring(USER.length());
		JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
		synchronized (this) {
			settleRounds();
			if (sub.startsWith("image/") && method.equals("GET")) {
				image(exchange, sub.substring("image/".length()));
			} else if (sub.equals("user/") && method.equals("POST")) {
				register(exchange, in);
			} else if (sub.equals("user/login/") && method.equals("PUT")) {
				login(exchange, in);
			} else if (sub.equals("user/password/forget/") && method.equals("PUT")) {
				boolean known = accounts.containsKey(in.optString("Phone"));
				BackendServer.reply(exchange, known ? 200 : 404, known ? "" : message("该手机号未注册"));
			} else if (sub.equals("trails/") && method.equals("GET")) {
				trails(exchange);
			} else if (sub.equals("pricelist/") && method.equals("GET")) {
				BackendServer.reply(exchange, 200, new JSONObject().put("List", winners).toString());
			} else if (sub.startsWith("user/") || sub.startsWith("point/") || sub.startsWith("notificationlog/")
					|| sub.startsWith("price") || sub.startsWith("notification/")) {
				JSONObject account = signedIn(exchange, in);
				if (account == null) {
					BackendServer.reply(exchange, 401, message("登录已失效，请重新登录"));
				} else if (!userCall(exchange, method, sub, in, account)) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/** Calls that carry the session key, in the query (user, key) or in the body (Phone, Key). */
	private boolean userCall(HttpExchange exchange, String method, String sub, JSONObject in, JSONObject account)
			throws IOException, JSONException {
		if (sub.equals("user/checkin/") && method.equals("PUT")) {
			checkIn(exchange, account);
		} else if (sub.equals("user/password/") && method.equals("PUT")) {
			if (!account.getString("Password").equals(in.optString("Password"))) {
				BackendServer.reply(exchange, 400, message("原密码错误"));
				return true;
			}
			account.put("Password", in.getString("NewPassword"));
			BackendServer.reply(exchange, 200, "");
		} else if (sub.equals("user/") && method.equals("PUT")) {
			String[] fields = { "Image", "Sex", "Income", "Age", "PhoneType", "Version" };
			for (String field : fields) {
				if (in.has(field)) {
					account.put(field, in.get(field));
				}
			}
			BackendServer.reply(exchange, 200, "");
		} else if (sub.equals("user/") && method.equals("GET")) {
			String[] fields = { "Mail", "Age", "PhoneType", "Version", "Image" };
			int filled = 2;
			JSONObject info = new JSONObject().put("Point", account.getInt("Point"))
					.put("Income", account.getInt("Income")).put("Sex", account.getInt("Sex"));
			for (String field : fields) {
				filled += account.optString(field).length() > 0 ? 1 : 0;
				if (!field.equals("Image") && !field.equals("Mail")) {
					info.put(field, account.optString(field).length() > 0 ? account.get(field) : JSONObject.NULL);
				}
			}
			BackendServer.reply(exchange, 200, info.put("Percentage", filled * 100 / (fields.length + 2)).toString());
		} else if (sub.equals("point/") && method.equals("GET")) {
			JSONArray list = new JSONArray();
			JSONArray log = account.getJSONArray("PointLog");
			for (int i = log.length() - 1; i >= 0; i--) {
				if (String.valueOf(log.getJSONObject(i).getInt("Type")).equals(BackendServer.query(exchange, "type"))) {
					list.put(log.getJSONObject(i));
				}
			}
			BackendServer.reply(exchange, 200, new JSONObject().put("List", list).toString());
		} else if (sub.equals("notificationlog/") && method.equals("GET")) {
			BackendServer.reply(exchange, 200, new JSONObject().put("List", account.getJSONArray("PushLog")).toString());
		} else if (sub.equals("priceinfo/") && method.equals("GET")) {
			BackendServer.reply(exchange, 200, new JSONObject().put("Info", roundInfo(currentRound())).toString());
		} else if (sub.equals("price/maxpoint/") && method.equals("GET")) {
			maxPoint(exchange, account);
		} else if (sub.equals("pricelog/") && method.equals("POST")) {
			bid(exchange, in, account);
		} else if (sub.startsWith("notification/")) {
			return reminders(exchange, method, sub.substring("notification/".length()), in, account);
		} else {
			return false;
		}
		return true;
	}

	private void register(HttpExchange exchange, JSONObject in) throws IOException, JSONException {
		String phone = in.optString("Phone").trim();
		if (phone.length() == 0 || in.optString("Password").length() == 0) {
			BackendServer.reply(exchange, 400, message("手机号和密码不能为空"));
		} else if (accounts.containsKey(phone)) {
			BackendServer.reply(exchange, 400, message("该手机号已注册"));
		} else {
			JSONObject account = new JSONObject(in.toString()).put("Point", 0).put("SignDate", "")
					.put("SignCount", 0).put("PointLog", new JSONArray()).put("PushLog", new JSONArray());
			for (String name : LISTS) {
				account.put(name, new JSONArray());
			}
			accounts.put(phone, account);
			BackendServer.reply(exchange, 201, "{}");
		}
	}

	private void login(HttpExchange exchange, JSONObject in) throws IOException, JSONException {
		JSONObject account = accounts.get(in.optString("Phone"));
		if (account == null || !account.getString("Password").equals(in.optString("Password"))) {
			BackendServer.reply(exchange, 400, message("手机号或密码错误"));
			return;
		}
		// each login hands out a new key; the one before it expires
		account.put("Key", UUID.randomUUID().toString().replace("-", ""));
		JSONObject answer = new JSONObject();
		String[] fields = { "Key", "Phone", "Point", "Sex", "Income", "SignDate", "Mail" };
		for (String field : fields) {
			answer.put(field, account.get(field));
		}
		answer.put("ImagePath", account.optString("Image").length() > 0 ? "u" + account.getString("Phone") + ".png" : "");
		BackendServer.reply(exchange, 200, answer.toString());
	}

	/** The account whose session key the call carries, or null. */
	private JSONObject signedIn(HttpExchange exchange, JSONObject in) {
		String phone = BackendServer.query(exchange, "user");
		String key = BackendServer.query(exchange, "key");
		if (phone == null) {
			phone = in.optString("Phone");
			key = in.optString("Key");
		}
		JSONObject account = accounts.get(phone);
		return account != null && key != null && key.equals(account.optString("Key")) ? account : null;
	}

	private void checkIn(HttpExchange exchange, JSONObject account) throws IOException, JSONException {
		String today = day(0);
		if (account.getString("SignDate").startsWith(today)) {
			BackendServer.reply(exchange, 400, message("今天已签到"));
			return;
		}
		int count = account.getString("SignDate").startsWith(day(-1)) ? account.getInt("SignCount") + 1 : 1;
		int point = data.getJSONObject("rules").getInt("SignPoint");
		account.put("SignDate", now()).put("SignCount", count).put("Point", account.getInt("Point") + point);
		account.getJSONArray("PointLog").put(new JSONObject().put("Operate", 1).put("Point", point).put("Time", now()).put("Type", 2));
		BackendServer.reply(exchange, 200, new JSONObject().put("Count", count).toString());
	}

	private void image(HttpExchange exchange, String name) throws IOException, JSONException {
		String image = "";
		if (name.startsWith("u") && accounts.containsKey(name.substring(1).replace(".png", ""))) {
			image = accounts.get(name.substring(1).replace(".png", "")).optString("Image");
		} else if (name.startsWith("p") && data.optJSONArray("prizes") != null) {
			JSONObject prize = data.getJSONArray("prizes").optJSONObject(Integer.parseInt(name.replaceAll("\\D", "")));
			image = prize == null ? "" : prize.optString("Image");
		}
		if (image.length() == 0) {
			BackendServer.reply(exchange, 404, message("没有找到"));
			return;
		}
		byte[] bytes = Base64.getMimeDecoder().decode(image);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Rounds follow each other from firstRound on, each with the next prize; ids start at 1. */
	private int currentRound() throws JSONException {
		JSONArray prizes = data.optJSONArray("prizes");
		if (prizes == null || prizes.length() == 0) {
			return 0;
		}
		int round = 1;
		while (roundEnd(round) <= System.currentTimeMillis()) {
			round++;
		}
		return round;
	}

	private long roundEnd(int round) throws JSONException {
		JSONArray prizes = data.getJSONArray("prizes");
		long end = firstRound;
		for (int i = 1; i <= round; i++) {
			end += prizes.getJSONObject((i - 1) % prizes.length()).getLong("Minutes") * 60000L;
		}
		return end;
	}

	private JSONObject roundInfo(int round) throws JSONException {
		if (round == 0) {
			return new JSONObject();
		}
		int index = (round - 1) % data.getJSONArray("prizes").length();
		JSONObject prize = data.getJSONArray("prizes").getJSONObject(index);
		long end = roundEnd(round);
		return new JSONObject().put("Id", round).put("Name", prize.getString("Name"))
				.put("Details", prize.getString("Details")).put("MinPoint", prize.getInt("MinPoint"))
				.put("UpDown", prize.getInt("UpDown")).put("ImagePath", prize.optString("Image").length() > 0 ? "p" + index + ".png" : "")
				.put("StartTime", time(end - prize.getLong("Minutes") * 60000L)).put("EndTime", time(end))
				.put("TimeNow", now());
	}

	private JSONObject highest(int round) throws JSONException {
		JSONArray list = bids.get(round);
		JSONObject top = null;
		for (int i = 0; list != null && i < list.length(); i++) {
			if (top == null || list.getJSONObject(i).getInt("Point") > top.getInt("Point")) {
				top = list.getJSONObject(i);
			}
		}
		return top;
	}

	/** The points a user's bids hold in a round not yet settled. */
	private int held(int round, String phone) throws JSONException {
		JSONArray list = bids.get(round);
		int held = 0;
		for (int i = 0; round > settled && list != null && i < list.length(); i++) {
			if (list.getJSONObject(i).getString("Phone").equals(phone)) {
				held = Math.max(held, list.getJSONObject(i).getInt("Point"));
			}
		}
		return held;
	}

	private void maxPoint(HttpExchange exchange, JSONObject account) throws IOException, JSONException {
		int round = Integer.parseInt(BackendServer.query(exchange, "id"));
		JSONObject top = highest(round);
		JSONObject info = top == null ? new JSONObject()
				: new JSONObject().put("Point", top.getInt("Point")).put("Name", top.getString("Phone")).put("Time", top.getString("Time"));
		String phone = account.getString("Phone");
		BackendServer.reply(exchange, 200, new JSONObject().put("RemainPoint", account.getInt("Point") - held(round, phone))
				.put("TimeNow", now()).put("OverType", round < currentRound() ? 1 : 0).put("Info", info).toString());
	}

	private void bid(HttpExchange exchange, JSONObject in, JSONObject account) throws IOException, JSONException {
		int round = in.getInt("Id");
		int point = in.getInt("Point");
		JSONObject top = highest(round);
		String refusal = null;
		if (round != currentRound()) {
			refusal = "本轮竞拍已结束";
		} else if (point <= (top == null ? 0 : top.getInt("Point")) || point < roundInfo(round).getInt("MinPoint")) {
			refusal = "出价须高于当前最高积分";
		} else if (point > account.getInt("Point")) {
			refusal = "您的剩余积分不足";
		}
		if (refusal != null) {
			BackendServer.reply(exchange, 400, message(refusal));
			return;
		}
		if (!bids.containsKey(round)) {
			bids.put(round, new JSONArray());
		}
		bids.get(round).put(new JSONObject().put("Phone", account.getString("Phone")).put("Point", point).put("Time", now()));
		BackendServer.reply(exchange, 201, "{}");
	}

	/** Ended rounds take the winner's points and join the past winners. */
	private void settleRounds() throws JSONException {
		int current = currentRound();
		while (settled + 1 < current) {
			settled++;
			JSONObject top = highest(settled);
			JSONObject winner = top == null ? null : accounts.get(top.getString("Phone"));
			if (winner != null) {
				winner.put("Point", winner.getInt("Point") - top.getInt("Point"));
				winner.getJSONArray("PointLog").put(new JSONObject().put("Operate", 8).put("Point", top.getInt("Point"))
						.put("Time", time(roundEnd(settled))).put("Type", 1));
				winners.put(new JSONObject().put("Phone", top.getString("Phone")).put("EndTime", time(roundEnd(settled))));
			}
		}
	}

	/** notification/<kind>/[<id>/]: list, add, switch (state=0|1) and delete a user's reminders. */
	private boolean reminders(HttpExchange exchange, String method, String sub, JSONObject in, JSONObject account)
			throws IOException, JSONException {
		String[] parts = sub.split("/");
		int kind = java.util.Arrays.asList(KINDS).indexOf(parts[0]);
		if (kind < 0) {
			return false;
		}
		JSONArray list = account.getJSONArray(LISTS[kind]);
		if (parts.length == 1 && method.equals("GET")) {
			JSONArray answer = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = new JSONObject(list.getJSONObject(i).toString()).put("Phone", account.getString("Phone"))
						.put("Sequence", account.getString("Phone"));
				answer.put(kind == 0 ? item.put("Hour", item.optInt("Hour")).put("Minute", item.optInt("Minute")) : item);
			}
			BackendServer.reply(exchange, 200, new JSONObject().put("List", answer).toString());
		} else if (parts.length == 1 && method.equals("POST")) {
			if (in.optString("StationName").length() == 0 || in.optInt("StationId") == 0) {
				BackendServer.reply(exchange, 400, message("请选择提醒站点"));
				return true;
			}
			JSONObject item = new JSONObject(in.toString()).put("Id", nextId++).put("State", 1);
			item.remove("Phone");
			item.remove("Sequence");
			list.put(item);
			BackendServer.reply(exchange, 201, item.toString());
		} else if (parts.length == 2) {
			int index = -1;
			for (int i = 0; i < list.length(); i++) {
				if (String.valueOf(list.getJSONObject(i).getInt("Id")).equals(parts[1])) {
					index = i;
				}
			}
			String state = BackendServer.query(exchange, "state");
			if (index < 0 || !(method.equals("DELETE") || method.equals("PUT") && ("0".equals(state) || "1".equals(state)))) {
				BackendServer.reply(exchange, 404, message("没有这条提醒"));
			} else if (method.equals("DELETE")) {
				list.remove(index);
				BackendServer.reply(exchange, 200, "{}");
			} else {
				list.getJSONObject(index).put("State", Integer.parseInt(state));
				BackendServer.reply(exchange, 200, "{}");
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The distance from the sent position to the station of a get-off reminder; when within the
	 * reminder's distance the alert is pushed (push log) and the reminder switched off.
	 */
	private void trails(HttpExchange exchange) throws IOException, JSONException {
		JSONObject account = accounts.get(BackendServer.query(exchange, "sequence"));
		JSONArray list = account == null ? new JSONArray() : account.getJSONArray("BusDown");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			if (String.valueOf(item.getInt("Id")).equals(BackendServer.query(exchange, "id"))) {
				int distance = (int) distance(Double.parseDouble(BackendServer.query(exchange, "startlatitude")),
						Double.parseDouble(BackendServer.query(exchange, "startlongitude")), item.getDouble("Latitude"),
						item.getDouble("Longitude"));
				if (distance <= item.getInt("Distance") && item.getInt("State") == 1) {
					item.put("State", 0);
					account.getJSONArray("PushLog").put(new JSONObject().put("Name", item.getString("LineName").split("\\(")[0])
							.put("StationName", item.getString("StationName")).put("Time", now()).put("Type", 2));
				}
				BackendServer.reply(exchange, 200, new JSONObject().put("Distance", distance).toString());
				return;
			}
		}
		BackendServer.reply(exchange, 404, message("没有这条提醒"));
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.sin(Math.toRadians(lat1 - lat2) / 2);
		double b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(a * a + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * b * b));
	}

	private static String message(String text) throws JSONException {
		return new JSONObject().put("Message", text).toString();
	}

	private static String now() {
		return time(System.currentTimeMillis());
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}
}
