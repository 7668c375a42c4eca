/*
 * Drives the core library's services end to end the way an app would. Each test builds an Intent
 * carrying a command, credentials and a result receiver, starts the service, and lets Start.host
 * run it against the server that CS2XServerRule brings up for the test. Results reach a
 * RecordingListener through a CS2XResultReceiver, so each assertion compares the listener's call
 * log. Some tests then read what DataManager holds afterwards.
 */
package com.ixrono.mobile.cs2x.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixrono.mobile.cs2x.core.data.DataManager;
import com.ixrono.mobile.cs2x.core.entity.Balance;
import com.ixrono.mobile.cs2x.core.entity.Service;
import com.ixrono.mobile.cs2x.core.ws.CS2XResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.QueryService;
import com.ixrono.mobile.cs2x.core.ws.QueryServicesResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.QuerySubscriberDataResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.RegionResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.RegionService;
import com.ixrono.mobile.cs2x.core.ws.SMSCodeCheckService;
import com.ixrono.mobile.cs2x.core.ws.VoucherRedeemResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.VoucherRedeemService;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.CS2XServerRule;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.Start;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core library's own calls, as a caller makes them, against the CS2X stand-in */
@RunWith(RobolectricTestRunner.class)
public class CoreLibraryTest {
	/**
	 * Base URL of the version 1 API; tests append the resource path, and one test appends /region
	 * instead of /regions and expects an error result.
	 */
	private static final String V1 = "http://localhost/cs2x/v1";

	/**
	 * Runs around each test: it clears the cached services, balances and regions and starts the
	 * server, so no test sees data left by another.
	 */
	@Rule
	public CS2XServerRule cs2x = new CS2XServerRule();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One listener serves all calls of a test, so each expected string holds the entries of every
	 * request in order, two per request here.
	 */
	private final RecordingListener listener = new RecordingListener();

	@Test
	public void regionServiceFillsTheRegions() {
		// The /regions call is expected to report running then finished 0, the /region call
		// running then error -1, and the storage to still hold three regions afterwards.
		RegionResultReceiver regions = new RegionResultReceiver();
		regions.setListener(listener);
		call(RegionService.class, V1 + "/regions", "service_region", regions, null);
		call(RegionService.class, V1 + "/region", "service_region", regions, null);

		assertEquals("[running, finished 0, running, error -1]", listener.calls.toString());
		assertEquals(3, new DataManager().getRegionsStorage().size());
	}

	@Test
	public void voucherRedeemTopsUpOnce() {
		VoucherRedeemResultReceiver voucher = new VoucherRedeemResultReceiver();
		voucher.setListener(listener);
		// The same voucher body is sent twice and then with a different number; only the first is
		// expected to finish with code 0, the other two with code 1.
		String body = "{\"parameter\":[{\"name\":\"voucher\",\"value\":\"1234567890\"}]}";
		call(VoucherRedeemService.class, V1 + "/subscribers/5978123456/vouchers", "service_voucher", voucher, body);
		call(VoucherRedeemService.class, V1 + "/subscribers/5978123456/vouchers", "service_voucher", voucher, body);
		call(VoucherRedeemService.class, V1 + "/subscribers/5978123456/vouchers", "service_voucher", voucher, body.replace("1234567890", "5555555555"));
		assertEquals("[running, finished 0, running, finished 1, running, finished 1]", listener.calls.toString());

		QuerySubscriberDataResultReceiver balances = new QuerySubscriberDataResultReceiver();
		balances.setListener(listener);
		// A balance query after the redemptions is expected to leave a CURRENCY balance of 35.5
		// first in DataManager's list.
		call(QueryService.class, V1 + "/subscribers?msisdn=5978123456", "service_query", balances, null);
		Balance currency = new DataManager().getBalances().get(0);
		assertEquals("CURRENCY", currency.getType());
		assertEquals(35.5, currency.getBalance(), 0.001);
	}

	@Test
	public void voucherBodyIsSentAsUtf8() throws IOException {
		final List<String> bodies = new ArrayList<String>();
		// A plain JDK HTTP server on port 8089 takes this one call. It decodes each request body
		// as UTF-8 and answers with code 0, so the recorded text equals the sent text only if the
		// service wrote the body bytes as UTF-8.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		VoucherRedeemResultReceiver voucher = new VoucherRedeemResultReceiver();
		voucher.setListener(listener);
		// The server is stopped in finally, with no delay, so port 8089 is freed even when the
		// call throws.
		try {
			call(VoucherRedeemService.class, "http://localhost:8089/cs2x/v1/subscribers/5978123456/vouchers", "service_voucher", voucher, "{\"note\":\"Sûriname €\"}");
		} finally {
			server.stop(0);
		}
		assertEquals("[{\"note\":\"Sûriname €\"}]", bodies.toString());
	}

	@Test
	public void aHandledRequestLeavesTheQueuedOnesToRun() {
		// Each of the three services gets the regions URL and a RegionResultReceiver, whatever its
		// command. handleIntent runs it directly, and the assertion expects none of them to have
		// stopped itself.
		List<Class<? extends IntentService>> services = List.of(RegionService.class, SMSCodeCheckService.class, VoucherRedeemService.class);
		String[] commands = { "service_region", "service_check", "service_voucher" };
		for (int i = 0; i < commands.length; i++) {
			Intent intent = intent(services.get(i), V1 + "/regions", commands[i], new RegionResultReceiver(), null);
			IntentService service = Robolectric.buildIntentService(services.get(i), intent).create().handleIntent().get();
			// the IntentService stops itself once its queue is empty
			assertTrue(commands[i], !shadowOf(service).isStoppedBySelf());
		}
	}

	@Test
	public void notActiveServicesHaveNoOrATerminatedSubscription() {
		QueryServicesResultReceiver services = new QueryServicesResultReceiver();
		services.setListener(listener);
		// This request goes to the version 2 path. The five descriptions are expected in exactly
		// this order, so a change in DataManager's ordering fails the test.
		call(QueryService.class, "http://localhost/cs2x/v2/subscribers/5978123456/services", "service_query", services, null);

		List<String> notActive = new ArrayList<String>();
		for (Service s : new DataManager().getNotActiveServices()) {
			notActive.add(s.getDescription());
		}
		assertEquals("[daily internet 1gb, weekly internet 5gb, voice bundle 60, sms bundle 100, roaming info]", notActive.toString());
	}

	@Test
	public void helloMessage() {
		assertEquals("Hello from the CS2X core library!", CS2xCoreLibrary.getHelloMessage(context));
	}

	/** Starts the service as a caller does; the host runs it */
	private void call(Class<?> service, String url, String command, CS2XResultReceiver.Receiver receiver, String voucher) {
		// Under Robolectric startService only records the intent; Start.host then runs the service
		// and idles the main looper, so the result reaches the listener before call returns.
		context.startService(intent(service, url, command, receiver, voucher));
		Start.host();
	}

	/** The intent with which a caller starts the service */
	private Intent intent(Class<?> service, String url, String command, CS2XResultReceiver.Receiver receiver, String voucher) {
		// The Handler is bound to the test thread's looper, the one Start.host idles, so results
		// are delivered there.
		CS2XResultReceiver resultReceiver = new CS2XResultReceiver(new Handler());
		resultReceiver.setReceiver(receiver);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, service);
		// Every request carries the same version and credentials. The voucher body extra is put
		// even when it is null, as it is for the region and query calls.
		intent.putExtra("service_receiver", resultReceiver);
		intent.putExtra("service_command", command);
		intent.putExtra("cs2x_version", "1.0");
		intent.putExtra("username", "5978123456");
		intent.putExtra("password", "F27DF42E929B075E0A95BB1B044881ABACB1D23E");
		intent.putExtra("voucher_redeem_request_body", voucher);
		return intent;
	}
}
