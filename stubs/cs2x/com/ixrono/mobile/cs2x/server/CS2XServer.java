/*
 * STAND-IN for the operator's CS2X REST server, which can't be reached from here.
 * A small working replacement of the routes that the app and its core library call:
 * it keeps its state in memory, loaded from cs2x-data.json beside it, and works on it.
 * Its SMS gateway only prints the codes it "sends" and keeps them.
 *
 * Start it on localhost:8088 (the port CS2XRestService registers for http):
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.ixrono.mobile.cs2x.server.CS2XServer
 */
package com.ixrono.mobile.cs2x.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CS2XServer {
	public static final int PORT = 8088;
	public static final String DATA_FILE = "stubs/cs2x/cs2x-data.json";

	private static final String V1 = "/cs2x/v1";
	private static final String V2 = "/cs2x/v2";
	private static final Pattern USERS = Pattern.compile(V1 + "/users/(\\d+)");
	private static final Pattern SUBSCRIBERS = Pattern.compile(V1 + "/subscribers");
	private static final Pattern SERVICES = Pattern.compile(V2 + "/subscribers/(\\d+)/services");
	private static final Pattern PROVISION = Pattern.compile(V1 + "/subscribers/(\\d+)/services/\\d+\\.(\\d+)/command/(\\d+)");
	private static final Pattern POLL = Pattern.compile(V1 + "/subscribers/(\\d+)/services/(\\d+)");
	private static final Pattern REGIONS = Pattern.compile(V1 + "/regions");
	private static final Pattern VOUCHERS = Pattern.compile(V1 + "/subscribers/(\\d+)/vouchers");

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();

	public CS2XServer(int port, String dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> handle(exchange));
	}

	public static void main(String[] args) throws IOException {
		new CS2XServer(PORT, args.length > 0 ? args[0] : DATA_FILE).start();
		System.out.println("CS2X stand-in listening on http://localhost:" + PORT);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * @return the last SMS code sent to the msisdn and not yet used
	 */
	public synchronized String getSmsCode(String msisdn) {
		return smsCodes.get(msisdn);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Matcher m;
		Reply reply;
		try {
			if ((m = USERS.matcher(path)).matches() && checkServiceAccount(exchange)) {
				reply = "POST".equals(method) ? sendSmsCode(m.group(1)) : checkSmsCode(m.group(1), parameters(exchange));
			} else if (SUBSCRIBERS.matcher(path).matches()) {
				JsonObject subscriber = checkUser(exchange, exchange.getRequestURI().getQuery().replace("msisdn=", ""));
				reply = ok().with("balances", subscriber.get("balances"));
			} else if ((m = SERVICES.matcher(path)).matches()) {
				JsonObject subscriber = checkUser(exchange, m.group(1));
				JsonArray services = new JsonArray();
				for (JsonElement service : data.getAsJsonArray("services")) {
					services.add(serviceOf(subscriber, service.getAsJsonObject()));
				}
				reply = ok().with("services", services);
			} else if ((m = PROVISION.matcher(path)).matches()) {
				reply = provision(checkUser(exchange, m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
			} else if ((m = POLL.matcher(path)).matches()) {
				reply = poll(checkUser(exchange, m.group(1)), Integer.parseInt(m.group(2)));
			} else if (REGIONS.matcher(path).matches() && checkServiceAccount(exchange)) {
				reply = ok().with("regions", data.get("regions"));
			} else if ((m = VOUCHERS.matcher(path)).matches() && checkServiceAccount(exchange)) {
				reply = redeemVoucher(m.group(1), parameters(exchange).get("voucher"));
			} else {
				reply = new Reply(404);
			}
		} catch (Unauthorized e) {
			reply = new Reply(401);
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"CS2X\"");
		}
		byte[] body = reply.body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(reply.status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** POST /users/{msisdn}: a known subscriber gets a new 6-digit code by SMS */
	private Reply sendSmsCode(String msisdn) {
		if (subscriber(msisdn) == null) {
			return code(1);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(msisdn, code);
		System.out.println("SMS to " + msisdn + ": " + code);
		return ok();
	}

	/** PUT /users/{msisdn}: the right code sets the password */
	private Reply checkSmsCode(String msisdn, Map<String, String> parameters) {
		String code = smsCodes.get(msisdn);
		if (code == null || !code.equals(parameters.get("authorization-code")) || parameters.get("password") == null) {
			return new Reply(403);
		}
		smsCodes.remove(msisdn);
		subscriber(msisdn).addProperty("password", parameters.get("password"));
		return ok();
	}

	/** POST .../services/{procharge}.{serviceId}/command/{commandId}: pays and starts the activation */
	private Reply provision(JsonObject subscriber, int serviceId, int commandId) {
		JsonObject service = byId(data.getAsJsonArray("services"), "id", serviceId);
		JsonObject command = service == null ? null : byId(service.getAsJsonArray("commands"), "id", commandId);
		if (command == null) {
			return new Reply(404);
		}
		if (!service.get("available").getAsBoolean() || !"ACTIVATE".equals(command.get("type").getAsString())) {
			return code(2);
		}
		JsonObject currency = currency(subscriber);
		double cost = command.get("prepaidCost").getAsInt() / 100.0;
		if (currency == null || currency.get("balance").getAsDouble() < cost) {
			return code(1);
		}
		currency.addProperty("balance", currency.get("balance").getAsDouble() - cost);
		JsonArray subscriptions = subscriber.getAsJsonArray("subscriptions");
		subscriptions.remove(byId(subscriptions, "service", serviceId));
		JsonObject subscription = new JsonObject();
		subscription.addProperty("service", serviceId);
		subscription.addProperty("status", "ACTIVATING");
		subscription.addProperty("statusDate", String.valueOf(System.currentTimeMillis()));
		subscriptions.add(subscription);
		return ok();
	}

	/** GET .../services/{serviceId}: an ACTIVATING subscription becomes ACTIVE, with the service's data balances */
	private Reply poll(JsonObject subscriber, int serviceId) {
		JsonObject service = byId(data.getAsJsonArray("services"), "id", serviceId);
		if (service == null) {
			return new Reply(404);
		}
		JsonObject subscription = byId(subscriber.getAsJsonArray("subscriptions"), "service", serviceId);
		if (subscription != null && "ACTIVATING".equals(subscription.get("status").getAsString())) {
			subscription.addProperty("status", "ACTIVE");
			subscription.addProperty("statusDate", String.valueOf(System.currentTimeMillis()));
			subscription.add("balances", service.has("dataBalances") ? service.get("dataBalances").deepCopy() : null);
		}
		JsonArray services = new JsonArray();
		services.add(serviceOf(subscriber, service));
		return ok().with("services", services);
	}

	/** PUT /subscribers/{msisdn}/vouchers: an unused voucher tops up the CURRENCY balance */
	private Reply redeemVoucher(String msisdn, String number) {
		JsonObject subscriber = subscriber(msisdn);
		JsonObject currency = subscriber == null ? null : currency(subscriber);
		for (JsonElement element : data.getAsJsonArray("vouchers")) {
			JsonObject voucher = element.getAsJsonObject();
			if (currency != null && voucher.get("number").getAsString().equals(number) && !voucher.get("used").getAsBoolean()) {
				currency.addProperty("balance", currency.get("balance").getAsDouble() + voucher.get("value").getAsDouble());
				voucher.addProperty("used", true);
				return ok();
			}
		}
		return code(1);
	}

	/** The service as this subscriber sees it: with the subscription and its balances, if any */
	private JsonObject serviceOf(JsonObject subscriber, JsonObject service) {
		JsonObject result = service.deepCopy();
		result.remove("dataBalances");
		JsonObject subscription = byId(subscriber.getAsJsonArray("subscriptions"), "service", service.get("id").getAsInt());
		if (subscription != null) {
			JsonObject s = subscription.deepCopy();
			s.addProperty("id", service.get("id").getAsInt());
			s.addProperty("msisdn", Long.parseLong(subscriber.get("msisdn").getAsString()));
			s.remove("balances");
			result.add("subscription", s);
			result.add("balances", subscription.get("balances"));
		}
		return result;
	}

	private boolean checkServiceAccount(HttpExchange exchange) throws Unauthorized {
		JsonObject account = data.getAsJsonObject("serviceAccount");
		if (!(account.get("username").getAsString() + ":" + account.get("password").getAsString()).equals(credentials(exchange))) {
			throw new Unauthorized();
		}
		return true;
	}

	/** Basic credentials: the msisdn and the SHA-1 of the password */
	private JsonObject checkUser(HttpExchange exchange, String msisdn) throws Unauthorized {
		JsonObject subscriber = subscriber(msisdn);
		String credentials = credentials(exchange);
		if (subscriber == null || !subscriber.has("password") || credentials == null
				|| !credentials.equalsIgnoreCase(msisdn + ":" + subscriber.get("password").getAsString())) {
			throw new Unauthorized();
		}
		return subscriber;
	}

	private static String credentials(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		return new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
	}

	/** The {"parameter":[{"name":..,"value":..}]} body as a map */
	private static Map<String, String> parameters(HttpExchange exchange) {
		Map<String, String> parameters = new HashMap<String, String>();
		JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
		if (body.isJsonObject() && body.getAsJsonObject().has("parameter")) {
			for (JsonElement p : body.getAsJsonObject().getAsJsonArray("parameter")) {
				parameters.put(p.getAsJsonObject().get("name").getAsString(), p.getAsJsonObject().get("value").getAsString());
			}
		}
		return parameters;
	}

	/** The subscriber's CURRENCY balance, or null */
	private static JsonObject currency(JsonObject subscriber) {
		for (JsonElement balance : subscriber.getAsJsonArray("balances")) {
			if ("CURRENCY".equals(balance.getAsJsonObject().get("type").getAsString())) {
				return balance.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject subscriber(String msisdn) {
		for (JsonElement subscriber : data.getAsJsonArray("subscribers")) {
			if (subscriber.getAsJsonObject().get("msisdn").getAsString().equals(msisdn)) {
				return subscriber.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject byId(JsonArray array, String key, int id) {
		for (JsonElement element : array) {
			if (element.getAsJsonObject().get(key).getAsInt() == id) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static Reply ok() {
		return code(0);
	}

	private static Reply code(int code) {
		Reply reply = new Reply(200);
		reply.body.addProperty("code", code);
		return reply;
	}

	private static class Reply {
		final int status;
		final JsonObject body = new JsonObject();

		Reply(int status) {
			this.status = status;
		}

		Reply with(String name, JsonElement value) {
			body.add(name, value);
			return this;
		}
	}

	private static class Unauthorized extends Exception {
	}
}
