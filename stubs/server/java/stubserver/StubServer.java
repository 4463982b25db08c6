// Stands in for the app's backend (the index.ashx API and its image host): state in memory, seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer implements HttpHandler {

	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String DIR = "stubs/server/";
	private static final int PAGE = 10, FREE_APPRAISALS = 3, SIGN_COINS = 20, SHARE_COINS = 5;
	private static final String SCREENINGS = "GetX_Auction_Screening_AuctionScreeningName",
			AUCTIONS = "GetX_Auction_AuctionName", HOUSES = "GetX_AuctionHouse_AuctionHouseName";
	// a product's details as both details handlers read them (Startingprice/price, FormalProductID/ProductID)
	private static final String[] DETAIL = {"PName", "PYear", "PType", "ArtistID", "ArtistName", "PSize", "Collect",
			"Estimate_A", "Estimate_Z", "EstimateType", "Press", "HammerPrice", "HammeType", "Remarks", "Recordingpublished",
			"Startingprice", "price", "X_Auction_Screening_AuctionStartTime", "X_Auction_Screening_AuctionEndTime",
			"X_AuctionHouse_AuctionHouseNameID", "X_AuctionHouse_AuctionHouseName", "X_Auction_AuctionNameID",
			"X_Auction_AuctionName", "X_Auction_Screening_AuctionScreeningNameID", "X_Auction_Screening_AuctionScreeningName",
			"Value", "Details", "Other", "ArtLot", "Reason", "ProduceTime", "CreateUserName", "UpdateTime", "UpdateUserName",
			"FormalProductID", "ProductID", "GoodType"};

	private static class User {
		String name, phone, pwd, key = UUID.randomUUID().toString().replace("-", ""), img = "", sex = "", signed = "";
		String trueName, idNumber;
		int age, cert, coins, surplus = FREE_APPRAISALS;
		final List<JsonObject> addresses = new ArrayList<>(), collects = new ArrayList<>(), history = new ArrayList<>(),
				records = new ArrayList<>(), exchanges = new ArrayList<>();

		User(String name, String phone, String pwd) {
			this.name = name;
			this.phone = phone;
			this.pwd = pwd;
		}
	}

	private final HttpServer http;
	private final String url;
	private final JsonObject seed, version, tables;
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, JsonObject> products = new LinkedHashMap<>(), uploads = new LinkedHashMap<>();
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, SendType}
	private final List<JsonObject> orders = new ArrayList<>(), feedback = new ArrayList<>();
	private final Random random = new Random();
	private int ids = 1000;
	private boolean forced;
	private User caller; // the account the current call acts for

	private StubServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		url = "http://127.0.0.1:" + http.getAddress().getPort();
		for (File f : new File(DIR + "images").listFiles()) {
			images.put(f.getName(), Files.readAllBytes(f.toPath()));
		}
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), UTF_8)
				.replace("{base}", url)).getAsJsonObject();
		version = seed.getAsJsonObject("version");
		tables = seed.getAsJsonObject("tables");
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			String img = p.getAsJsonArray("Imgs").get(0).getAsString();
			p.addProperty("hash", hash(images.get(img.substring(img.lastIndexOf('/') + 1))));
			products.put(str(p, "FormalProductID"), p);
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			String name = str(u, "UserName");
			User user = new User(name, str(u, "Phone"), md5(name + str(u, "Password")));
			user.coins = parse(str(u, "Coins"), 0);
			users.put(name, user);
		}
		// a seeded account's own collection, search history and uploads (each in its review state)
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject s = e.getAsJsonObject();
			User u = users.get(str(s, "UserName"));
			for (JsonElement id : s.has("Collects") ? s.getAsJsonArray("Collects") : new JsonArray()) {
				JsonObject r = row(products.get(id.getAsString()));
				r.addProperty("CollectID", String.valueOf(++ids));
				r.addProperty("CreateTime", now());
				u.collects.add(r);
			}
			for (JsonElement h : s.has("History") ? s.getAsJsonArray("History") : new JsonArray()) {
				u.history.add(h.getAsJsonObject());
			}
			for (JsonElement p : s.has("Products") ? s.getAsJsonArray("Products") : new JsonArray()) {
				p.getAsJsonObject().addProperty("CreateUserName", u.name);
				uploads.put(str(p.getAsJsonObject(), "ProductID"), p.getAsJsonObject());
			}
		}
		http.createContext("/", this);
		http.start();
	}

	/** Starts the server on a loopback port (0 = a free one). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	/** Base URL, http://127.0.0.1:port */
	public String url() {
		return url;
	}

	public void stop() {
		http.stop(0);
	}

	/** The code last sent by SMS to this phone and not yet used, or null. */
	public synchronized String lastCode(String phone) {
		String[] code = codes.get(phone);
		return code == null ? null : code[0];
	}

	/** Makes the newest app version another one, so that start-up offers (or forces) an update. */
	public synchronized void setVersion(String newest, boolean forced) {
		version.addProperty("Androidversion", newest);
		this.forced = forced;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(Integer.parseInt(args[0]));
		System.out.println("Stub server at " + server.url());
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		byte[] out = null;
		if (path.endsWith("index.ashx")) {
			Map<String, String> form = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			JsonObject r;
			try {
				read(ex, form, files);
				r = nag(form, files);
			} catch (Exception e) {
				e.printStackTrace();
				r = reply(1, "请求无法处理");
			}
			out = r.toString().getBytes(UTF_8);
		} else if (path.startsWith("/images/")) {
			out = images.get(path.substring(path.indexOf('/', 8) + 1));
			type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		} else if (path.startsWith("/download/")) {
			// the newest app package (DownAndroid): no build of the app exists here, so a stand-in naming its version
			out = ("acient " + str(version, "Androidversion")).getBytes(UTF_8);
			type = "application/vnd.android.package-archive";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
		if (out != null) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	// form fields (url-encoded or multipart) into form, uploaded files into files
	private static void read(HttpExchange ex, Map<String, String> form, Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		buf.write("\r\n".getBytes(ISO_8859_1));
		byte[] b = new byte[8192];
		for (int n; (n = ex.getRequestBody().read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		byte[] body = buf.toByteArray();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!type.startsWith("multipart/") || !m.find()) {
			for (String q : new String[]{ex.getRequestURI().getRawQuery(), new String(body, ISO_8859_1).trim()}) {
				for (String kv : q == null ? new String[0] : q.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				}
			}
			return;
		}
		byte[] sep = ("\r\n--" + m.group(1)).getBytes(ISO_8859_1);
		for (int at = find(body, sep, 0), next; at >= 0; at = next) {
			int head = at + sep.length + 2;
			next = find(body, sep, head);
			int split = find(body, "\r\n\r\n".getBytes(ISO_8859_1), head);
			if (next < 0 || split < 0) {
				break;
			}
			String headers = new String(body, head, split - head, UTF_8);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
			byte[] data = Arrays.copyOfRange(body, split + 4, next);
			if (!name.find()) {
				continue;
			}
			if (headers.contains("filename=")) {
				files.put(name.group(1), data);
			} else {
				form.put(name.group(1), new String(data, UTF_8));
			}
		}
	}

	private static int find(byte[] a, byte[] p, int from) {
		outer:
		for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (a[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// an account with no phone is asked to bind one: code 8 with that message on each call that succeeds for it
	private synchronized JsonObject nag(Map<String, String> form, Map<String, byte[]> files) {
		caller = null;
		JsonObject r = answer(form, files);
		if (caller != null && caller.phone.isEmpty() && r.get("ReturnCode").getAsInt() == 0) {
			r.addProperty("ReturnCode", 8);
			r.addProperty("ReturnMsg", "您的账号还未绑定手机号，请绑定手机号");
		}
		return r;
	}

	private synchronized JsonObject answer(Map<String, String> form, Map<String, byte[]> files) {
		String t = String.valueOf(form.get("Type")).replace("GUSO.Routing.API.", "");
		JsonObject c = form.containsKey("coin") ? JsonParser.parseString(new String(Base64.getDecoder()
				.decode(form.get("coin").replaceAll("\\s", "")), UTF_8)).getAsJsonObject() : new JsonObject();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (!c.has(e.getKey())) {
				c.addProperty(e.getKey(), e.getValue());
			}
		}
		String name = str(c, "UserName"), phone = str(c, "Phone");
		User owner = null;
		for (User u : users.values()) {
			owner = u.phone.equals(phone) && !phone.isEmpty() ? u : owner;
		}
		if (t.startsWith("Index.") && tables.has(t.substring(6))) {
			return table(t.substring(6), str(c, "Time"));
		}
		switch (t) {
			case "Index.UpdateVersion": {
				JsonObject d = version.deepCopy();
				d.addProperty("Type", str(version, "Androidversion").equals(str(c, "version")) ? 0 : forced ? 2 : 1);
				for (String k : tables.keySet()) {
					d.addProperty(k, newest(k));
				}
				return data(array(d));
			}
			case "Index.CacheProduct": {
				JsonObject datas = seed.getAsJsonObject("CacheProduct").deepCopy(), r = ok();
				JsonObject other = datas.getAsJsonArray("Other").get(0).getAsJsonObject();
				other.add("Androidversion", version.get("Androidversion"));
				other.add("DownAndroid", version.get("DownAndroid"));
				r.add("Datas", datas);
				return r;
			}
			case "Index.GetAdvertising":
				return data(seed.get("adverts"));
			case "Index.GetExchangeContent":
				return data(seed.get("gifts"));
			case "Index.GetServiceContent":
				return data(seed.get("services"));
			case "Register.SendVerificationCode": {
				if (!signed(c, phone + APP_KEY)) {
					return badKey();
				}
				String type = str(c, "SendType");
				if (type.equals("1") && owner != null) {
					return refuse("该手机号已注册");
				}
				if (type.equals("2") && owner == null) {
					return refuse("该手机号尚未注册");
				}
				if (type.equals("3") && owner != null) {
					return refuse("该手机号已绑定其他账号");
				}
				codes.put(phone, new String[]{String.format("%06d", random.nextInt(1000000)), type});
				// the code itself goes out only by SMS (SendVerificationCode2)
				JsonObject d = new JsonObject();
				d.addProperty("Code", "");
				d.addProperty("Content", "");
				d.addProperty("Phone", phone);
				return data(d);
			}
			case "Register.SendVerificationCode2":
				if (!signed(c, phone + APP_KEY)) {
					return badKey();
				}
				if (!codes.containsKey(phone)) {
					return refuse("请先获取验证码");
				}
				System.out.println("SMS to " + phone + ": " + codes.get(phone)[0]);
				return ok();
			case "Register.Register": {
				String pwd = str(c, "password");
				if (!signed(c, name + phone + pwd + APP_KEY)) {
					return badKey();
				}
				if (name.isEmpty() || users.containsKey(name)) {
					return refuse("该用户名已被注册");
				}
				if (owner != null) {
					return refuse("该手机号已注册");
				}
				if (!code(phone, c, "1")) {
					return refuse("验证码错误");
				}
				users.put(name, new User(name, phone, pwd));
				return ok();
			}
			case "Login.FindUserNameByPhone": {
				if (!signed(c, phone + APP_KEY)) {
					return badKey();
				}
				if (owner == null) {
					return refuse("该手机号尚未注册");
				}
				JsonObject d = new JsonObject();
				d.addProperty("UserName", owner.name);
				return data(array(d));
			}
			case "Login.Login": {
				User u = users.get(name);
				if (!signed(c, name + str(c, "PWD") + APP_KEY)) {
					return badKey();
				}
				if (u == null || !u.pwd.equalsIgnoreCase(str(c, "PWD"))) {
					return refuse("用户名或密码错误");
				}
				JsonObject d = base(u);
				d.addProperty("UserName", u.name);
				d.addProperty("UserKEY", u.key);
				d.addProperty("Img", u.img);
				caller = u;
				return data(array(d));
			}
			case "Login.FindPWD":
				if (!signed(c, phone + str(c, "password") + APP_KEY)) {
					return badKey();
				}
				if (owner == null) {
					return refuse("该手机号尚未注册");
				}
				if (!code(phone, c, "2")) {
					return refuse("验证码错误");
				}
				owner.pwd = str(c, "password");
				return ok();
			case "Report.GetReport":
				return report(c, files);
			default:
				break;
		}
		// every other Type acts for a user: Key = md5(UserName [+ NewPwd | FormalProductID] + that user's key)
		User u = users.get(name);
		String signedToo = t.equals("User.EditPWD") ? str(c, "NewPwd")
				: t.equals("Report.GetProductForamlDetail") ? str(c, "FormalProductID") : "";
		if (u == null || !signed(c, name + signedToo + u.key)) {
			return reply(3, "登录信息已失效，请重新登录");
		}
		caller = u;
		switch (t) {
			case "Index.Share":
				coins(u, SHARE_COINS, "分享奖励");
				return ok();
			case "User.UserSign": {
				String today = now().substring(0, 10);
				if (today.equals(u.signed)) {
					return refuse("今天已经报到过了，明天再来吧");
				}
				u.signed = today;
				coins(u, SIGN_COINS, "每日报到");
				return ok();
			}
			case "User.GetUserBaseInfo":
				return data(array(base(u)));
			case "User.EditPWD":
				if (!u.pwd.equalsIgnoreCase(str(c, "OldPwd"))) {
					return refuse("原密码错误");
				}
				u.pwd = str(c, "NewPwd");
				return ok();
			case "User.BindPhone":
				if (owner != null && owner != u) {
					return refuse("该手机号已绑定其他账号");
				}
				if (!code(phone, c, "3")) {
					return refuse("验证码错误");
				}
				u.phone = phone;
				return ok();
			case "User.GetUserPersonalInfo": {
				JsonObject d = new JsonObject(), a = find(u.addresses, "Default", "true");
				d.addProperty("Sex", u.sex);
				d.addProperty("Age", u.age);
				d.addProperty("Phone", u.phone);
				d.addProperty("Certification", u.cert);
				d.addProperty("address", a == null ? "" : place(str(a, "CityID")) + str(a, "District"));
				d.addProperty("CityID", a == null ? "" : str(a, "CityID"));
				d.addProperty("Img", u.img);
				return data(array(d));
			}
			case "User.EditUserInfo": {
				String sex = str(c, "Sex");
				u.sex = sex.equals("1") ? "true" : sex.equals("0") ? "false" : "";
				u.age = parse(str(c, "Age"), u.age);
				if (files.containsKey("Img")) {
					u.img = store(files.get("Img"));
				}
				JsonObject d = new JsonObject();
				d.addProperty("Img", u.img);
				return data(d);
			}
			case "User.UPCertificateInfo":
				if (!files.containsKey("idphotoF") || !files.containsKey("idphotoF2") || !files.containsKey("idphotoF3")) {
					return refuse("请上传身份证正面、背面和手持身份证照片");
				}
				for (byte[] f : files.values()) {
					store(f);
				}
				u.trueName = str(c, "TrueName");
				u.idNumber = str(c, "IdNumber");
				u.cert = 2;
				return ok();
			case "User.GetAddress":
				return data(new Gson().toJsonTree(u.addresses));
			case "User.GetAddressDetail": {
				JsonObject a = find(u.addresses, "AddressID", str(c, "AddressID"));
				return a == null ? refuse("该地址不存在") : data(array(a));
			}
			case "User.AddAddress": {
				JsonObject a = new JsonObject();
				a.addProperty("AddressID", String.valueOf(++ids));
				a.addProperty("Default", u.addresses.isEmpty());
				fill(a, c);
				u.addresses.add(a);
				return ok();
			}
			case "User.EditAddress": {
				JsonObject a = find(u.addresses, "AddressID", str(c, "AddressID"));
				if (a == null) {
					return refuse("该地址不存在");
				}
				fill(a, c);
				return ok();
			}
			case "User.EditDefaultAddress":
				if (find(u.addresses, "AddressID", str(c, "NewAddressID")) == null) {
					return refuse("该地址不存在");
				}
				for (JsonObject a : u.addresses) {
					a.addProperty("Default", str(a, "AddressID").equals(str(c, "NewAddressID")));
				}
				return ok();
			case "User.DelAddress": {
				JsonObject a = find(u.addresses, "AddressID", str(c, "AddressID"));
				if (a == null) {
					return refuse("该地址不存在");
				}
				u.addresses.remove(a);
				if (a.get("Default").getAsBoolean() && !u.addresses.isEmpty()) {
					u.addresses.get(0).addProperty("Default", true);
				}
				return ok();
			}
			case "Report.GetProductForamlDetail": {
				JsonObject p = products.get(str(c, "FormalProductID"));
				if (p == null) {
					return refuse("该藏品不存在");
				}
				if (parse(str(c, "DeductSurplusNum"), 0) > 0) {
					if (u.surplus <= 0) {
						JsonObject r = reply(2, "您的剩余鉴定次数已用完，购买鉴定服务后可继续查看");
						r.add("Datas", JsonParser.parseString("{\"Product\":[],\"Imgs\":[]}"));
						return r;
					}
					u.surplus--;
				}
				return detail(p);
			}
			case "Collect.AddCollect": {
				JsonObject p = products.get(str(c, "FormalProductID"));
				if (p == null) {
					return refuse("该藏品不存在");
				}
				if (find(u.collects, "FormalProductID", str(p, "FormalProductID")) != null) {
					return refuse("您已收藏过该藏品");
				}
				JsonObject r = row(p);
				r.addProperty("CollectID", String.valueOf(++ids));
				r.addProperty("CreateTime", now());
				u.collects.add(0, r);
				return ok();
			}
			case "Collect.GetCollectInfo":
				return page(u.collects, c);
			case "Collect.DelCollect":
				return remove(u.collects, "CollectID", str(c, "CollectID"));
			case "History.GetHistoryInfo":
				return page(u.history, c);
			case "History.GetHistoryProductInfo": {
				JsonObject h = find(u.history, "HistoryListID", str(c, "HistoryListID"));
				if (h == null) {
					return refuse("该搜索记录不存在");
				}
				JsonArray rows = new JsonArray();
				for (String id : str(h, "FormalProductIDS").split(",")) {
					if (products.containsKey(id)) {
						rows.add(row(products.get(id)));
					}
				}
				return data(rows);
			}
			case "History.DelHistory":
				return remove(u.history, "HistoryListID", str(c, "HistoryListID"));
			case "History.BatchDelHistory": {
				List<String> gone = Arrays.asList(str(c, "HistoryListIDS").split(","));
				u.history.removeIf(h -> gone.contains(str(h, "HistoryListID")));
				return ok();
			}
			case "UPProduct.AddAuctionProduct": {
				JsonObject p = new JsonObject();
				p.addProperty("CreateTime", now());
				product(p, c, files, u);
				p.addProperty("ProductID", String.valueOf(++ids));
				uploads.put(str(p, "ProductID"), p);
				return ok();
			}
			case "MyProduct.GetProductInfo": {
				List<JsonObject> mine = new ArrayList<>();
				for (JsonObject p : uploads.values()) {
					if (str(p, "CreateUserName").equals(u.name) && str(p, "PDTType").equals(str(c, "PDTType"))) {
						mine.add(0, row(p));
					}
				}
				return page(mine, c);
			}
			case "Numismatics.NumismaticsRecord": {
				List<JsonObject> list = new ArrayList<>();
				for (JsonObject r : u.records) {
					if (str(c, "TypeID").equals("0") || str(r, "TypeID").equals(str(c, "TypeID"))) {
						list.add(r);
					}
				}
				return page(list, c);
			}
			case "Numismatics.NumismaticsExchange":
				return page(u.exchanges, c);
			case "Service.JudgeOptional": {
				JsonObject g = find(seed.getAsJsonArray("gifts"), "TypeID", str(c, "TypeID"));
				if (g == null) {
					return refuse("该礼品不存在");
				}
				return u.coins < g.get("Num").getAsInt() ? refuse("您的拍币不足，无法兑换该礼品") : ok();
			}
			case "Exchange.BuyExchangeByNumismaticsNum": {
				JsonObject g = find(seed.getAsJsonArray("gifts"), "ID", str(c, "ID"));
				if (g == null) {
					return refuse("该礼品不存在");
				}
				int cost = g.get("Num").getAsInt() * Math.max(1, parse(str(c, "BuyNum"), 1));
				if (!str(g, "Type").equals("1") && find(u.addresses, "AddressID", str(c, "Address")) == null) {
					return refuse("请选择收货地址");
				}
				if (u.coins < cost) {
					return refuse("您的拍币不足，无法兑换该礼品");
				}
				coins(u, -cost, "兑换" + str(g, "Title"));
				u.exchanges.add(0, u.records.get(0));
				if (g.has("SurplusNum")) {
					u.surplus += g.get("SurplusNum").getAsInt();
				}
				return ok();
			}
			case "Service.CreateOrder": {
				JsonObject s = find(seed.getAsJsonArray("services"), "ID", str(c, "ServiceID"));
				if (s == null) {
					return refuse("该服务不存在");
				}
				JsonObject o = new JsonObject(), d = new JsonObject();
				o.addProperty("OrderNo", now().replaceAll("\\D", "") + (++ids));
				o.addProperty("UserName", u.name);
				o.addProperty("ServiceID", str(s, "ID"));
				o.addProperty("Price", str(s, "Menoy"));
				o.addProperty("Paid", false);
				orders.add(o);
				d.add("OrderNo", o.get("OrderNo"));
				return data(d);
			}
			case "Service.Notice":
				// payment is billing, not rebuilt: no order is ever paid
				return refuse("未查询到该服务的支付记录");
			case "FeedBack.AddFeedBack":
				if (str(c, "Title").isEmpty() || str(c, "Content").isEmpty()) {
					return refuse("请填写反馈的标题和内容");
				}
				feedback.add(c);
				return ok();
			default:
				break;
		}
		if (!t.startsWith("MyProduct.")) {
			return refuse("未知的请求类型");
		}
		// the rest act on one of the user's own uploads
		JsonObject p = uploads.get(str(c, "ProductID"));
		if (p == null || !str(p, "CreateUserName").equals(u.name)) {
			return refuse("该藏品不存在");
		}
		switch (t) {
			case "MyProduct.GetProductDetail":
				return detail(p);
			case "MyProduct.DelNotPassProduct":
				if (!str(p, "PDTType").equals("2")) {
					return refuse("只能删除未通过审核的藏品");
				}
				uploads.remove(str(p, "ProductID"));
				return ok();
			case "MyProduct.EditProduct":
				if (!str(p, "PDTType").equals("2")) {
					return refuse("只能修改未通过审核的藏品");
				}
				product(p, c, files, u);
				return ok();
			default:
				return refuse("未知的请求类型");
		}
	}

	// GetReport: text matches product titles, a photo ranks the products of its PType ("0" all) by image hash;
	// kept in the user's history
	private JsonObject report(JsonObject c, Map<String, byte[]> files) {
		String type = str(c, "SearchType"), search = str(c, "SearchContent").trim(), kind = str(c, "PType");
		if (!signed(c, type + APP_KEY)) {
			return badKey();
		}
		boolean photo = type.equals("2");
		List<JsonObject> found = new ArrayList<>();
		final long h;
		if (photo) {
			byte[] img = files.get("SearchContent");
			if (img == null) {
				return refuse("请选择要搜索的图片");
			}
			h = hash(img);
			search = store(img);
			for (JsonObject p : products.values()) {
				if (kind.isEmpty() || kind.equals("0") || kind.equals(str(p, "PType"))) {
					found.add(p);
				}
			}
			found.sort(Comparator.comparingInt(p -> Long.bitCount(p.get("hash").getAsLong() ^ h)));
		} else {
			h = 0;
			for (JsonObject p : products.values()) {
				if (!search.isEmpty() && str(p, "PName").contains(search)) {
					found.add(p);
				}
			}
		}
		JsonArray rows = new JsonArray();
		StringBuilder ids = new StringBuilder();
		for (JsonObject p : found) {
			JsonObject r = row(p);
			int d = Long.bitCount(p.get("hash").getAsLong() ^ h);
			// 3 is the most alike: the app sorts a higher Similar first
			r.addProperty("Similar", !photo || d <= 6 ? 3 : d <= 16 ? 2 : d <= 28 ? 1 : 0);
			rows.add(r);
			ids.append(ids.length() > 0 ? "," : "").append(str(p, "FormalProductID"));
		}
		User u = users.get(str(c, "UserName"));
		if (u != null) {
			JsonObject e = new JsonObject();
			e.addProperty("HistoryListID", String.valueOf(++this.ids));
			e.addProperty("Search", search);
			e.addProperty("Time", now());
			e.addProperty("Img", rows.size() > 0 ? str(rows.get(0).getAsJsonObject(), "Img") : "");
			e.addProperty("SearchType", photo ? 2 : 1);
			e.addProperty("FormalProductIDS", ids.toString());
			u.history.add(0, e);
		}
		return data(rows);
	}

	// fills a user's upload from AddAuctionProduct or EditProduct; it goes (back) under review
	private void product(JsonObject p, JsonObject c, Map<String, byte[]> files, User u) {
		for (String k : DETAIL) {
			if (c.has(k) && !c.get(k).isJsonNull()) {
				p.add(k, c.get(k));
			}
		}
		if (c.has("pType")) {
			p.add("PType", c.get("pType"));
		}
		// auction times are kept as datetimes with seconds, which the app cuts back to minutes
		for (String k : new String[]{"X_Auction_Screening_AuctionStartTime", "X_Auction_Screening_AuctionEndTime"}) {
			if (str(p, k).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
				p.addProperty(k, str(p, k) + ":00");
			}
		}
		String sid = str(p, "X_Auction_Screening_AuctionScreeningNameID"), aid = field(SCREENINGS, sid, "Belong"),
				hid = field(AUCTIONS, aid, "Belong");
		p.addProperty("X_Auction_Screening_AuctionScreeningName", field(SCREENINGS, sid, "Title"));
		p.addProperty("X_Auction_AuctionNameID", aid.isEmpty() ? "0" : aid);
		p.addProperty("X_Auction_AuctionName", field(AUCTIONS, aid, "Title"));
		p.addProperty("X_AuctionHouse_AuctionHouseNameID", hid.isEmpty() ? "0" : hid);
		p.addProperty("X_AuctionHouse_AuctionHouseName", hid.isEmpty() ? str(c, "ST_AuctionHouse") : field(HOUSES, hid, "Title"));
		p.addProperty("Source", str(p, "X_AuctionHouse_AuctionHouseName"));
		p.addProperty("price", str(p, "Startingprice"));
		p.addProperty("Price", str(p, "Startingprice"));
		p.addProperty("PDTType", "0");
		p.addProperty("Reason", "");
		p.addProperty("CreateUserName", u.name);
		p.addProperty("UpdateUserName", u.name);
		p.addProperty("UpdateTime", now());
		int n = parse(str(c, "ImgNum"), 0);
		if (n > 0 || !p.has("Imgs")) {
			JsonArray imgs = new JsonArray();
			for (int i = 1; i <= n; i++) {
				if (files.containsKey("Img" + i)) {
					imgs.add(url + "/images/0/" + store(files.get("Img" + i)));
				}
			}
			p.add("Imgs", imgs);
		}
	}

	// a product as the list handlers read it
	private static JsonObject row(JsonObject p) {
		JsonObject r = new JsonObject();
		for (String k : new String[]{"ProduceTime", "CreateTime", "Price", "FormalProductID", "ProductID", "Source"}) {
			r.addProperty(k, str(p, k));
		}
		JsonArray imgs = p.getAsJsonArray("Imgs");
		r.addProperty("Title", str(p, "PName"));
		r.addProperty("Img", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
		r.addProperty("Credible", p.has("Credible") ? p.get("Credible").getAsInt() : 0);
		r.addProperty("DeductSurplusNum", 1);
		return r;
	}

	private static JsonObject detail(JsonObject p) {
		JsonObject row = new JsonObject(), datas = new JsonObject(), r = ok();
		for (String k : DETAIL) {
			row.addProperty(k, str(p, k));
		}
		JsonArray imgs = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("Imgs")) {
			JsonObject i = new JsonObject();
			i.add("Img", e);
			imgs.add(i);
		}
		datas.add("Product", array(row));
		datas.add("Imgs", imgs);
		r.add("Datas", datas);
		return r;
	}

	// a reference table's rows newer than since, and its newest time
	private JsonObject table(String k, String since) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : tables.getAsJsonArray(k)) {
			if (str(e.getAsJsonObject(), "Time").compareTo(since) > 0) {
				rows.add(e);
			}
		}
		JsonObject r = data(rows), datas = new JsonObject();
		datas.addProperty("Time", newest(k));
		r.add("Datas", datas);
		return r;
	}

	private String newest(String k) {
		String time = "";
		for (JsonElement e : tables.getAsJsonArray(k)) {
			time = str(e.getAsJsonObject(), "Time").compareTo(time) > 0 ? str(e.getAsJsonObject(), "Time") : time;
		}
		return time;
	}

	private String field(String table, String id, String key) {
		JsonObject r = find(tables.getAsJsonArray(table), "ID", id);
		return r == null ? "" : str(r, key);
	}

	// province, city and district names of a region id
	private String place(String id) {
		JsonObject a = find(tables.getAsJsonArray("CacheProvince"), "AREA_ID", id);
		return a == null ? "" : place(str(a, "PARENT_ID")) + str(a, "AREA_NAME");
	}

	private static void fill(JsonObject a, JsonObject c) {
		a.addProperty("UserName", str(c, "ReceiverUserName"));
		a.addProperty("ReceiveUserName", str(c, "ReceiverUserName"));
		a.addProperty("Phone", str(c, "Phone"));
		a.addProperty("PostCode", str(c, "PostCode"));
		a.addProperty("CityID", str(c, "CityID"));
		a.addProperty("District", str(c, "District"));
		a.addProperty("Address", str(c, "District"));
	}

	private boolean code(String phone, JsonObject c, String sendType) {
		String[] sent = codes.get(phone);
		if (sent == null || !sent[0].equals(str(c, "Code").trim()) || !sent[1].equals(sendType)) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private static void coins(User u, int n, String title) {
		u.coins += n;
		JsonObject r = new JsonObject();
		r.addProperty("Title", title);
		r.addProperty("Time", now());
		r.addProperty("Quantity", String.valueOf(Math.abs(n)));
		r.addProperty("TypeID", n > 0 ? 1 : 2);
		u.records.add(0, r);
	}

	private static JsonObject base(User u) {
		JsonObject d = new JsonObject();
		d.addProperty("Grade", 0);
		d.addProperty("SurplusNum", u.surplus);
		d.addProperty("NumismaticsNum", u.coins);
		d.addProperty("PeriodOfValidity", "");
		d.addProperty("SurplusMoney", "0.00");
		return d;
	}

	// keeps an uploaded image; its name is the path under /images/<type>/
	private String store(byte[] img) {
		String name = "u" + (++ids) + (img.length > 3 && img[1] == 'P' && img[2] == 'N' ? ".png" : ".jpg");
		images.put(name, img);
		return name;
	}

	// 8x8 average hash; an image that can't be decoded gets a hash of its bytes
	private static long hash(byte[] img) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
			if (src != null) {
				BufferedImage small = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
				Graphics2D g = small.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(src, 0, 0, 8, 8, null);
				g.dispose();
				int[] px = small.getRaster().getPixels(0, 0, 8, 8, (int[]) null);
				int sum = 0;
				for (int v : px) {
					sum += v;
				}
				long h = 0;
				for (int i = 0; i < 64; i++) {
					h |= px[i] * 64 > sum ? 1L << i : 0;
				}
				return h;
			}
		} catch (IOException | RuntimeException e) {
			// not an image: fall through
		}
		return new BigInteger(1, digest(img)).longValue();
	}

	private static JsonObject page(List<JsonObject> all, JsonObject c) {
		int p = Math.max(1, parse(str(c, "PageNow"), 1));
		JsonArray a = new JsonArray();
		for (int i = (p - 1) * PAGE; i < Math.min(all.size(), p * PAGE); i++) {
			a.add(all.get(i));
		}
		return data(a);
	}

	private static JsonObject remove(List<JsonObject> list, String key, String id) {
		return list.remove(find(list, key, id)) ? ok() : refuse("该记录不存在");
	}

	private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int parse(String s, int or) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return or;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean signed(JsonObject c, String text) {
		return md5(text).equalsIgnoreCase(str(c, "Key"));
	}

	private static String md5(String text) {
		return String.format("%032x", new BigInteger(1, digest(text.getBytes(UTF_8))));
	}

	private static byte[] digest(byte[] b) {
		try {
			return MessageDigest.getInstance("MD5").digest(b);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonArray array(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static JsonObject reply(int code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("ReturnCode", code);
		r.addProperty("ReturnMsg", msg);
		return r;
	}

	private static JsonObject ok() {
		return reply(0, "");
	}

	private static JsonObject refuse(String msg) {
		return reply(1, msg);
	}

	private static JsonObject badKey() {
		return reply(3, "签名校验失败");
	}

	private static JsonObject data(JsonElement d) {
		JsonObject r = ok();
		r.add("Data", d);
		return r;
	}
}
