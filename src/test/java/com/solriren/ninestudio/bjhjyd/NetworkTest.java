/*
 * Drives the app's request classes end to end through HttpService. The local AppServer answers the
 * version and lottery requests, and a JDK HttpServer on a free local port answers the gateway,
 * image, busy, suggestion, log and broken paths. Pointing http.proxyPort at that server routes the
 * other hosts' requests to it. run waits until the callback flags an answer, so a null result
 * means the request failed rather than timed out.
 */
package com.solriren.ninestudio.bjhjyd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solriren.ninestudio.bjhjyd.model.AttentionPersonVO;
import com.solriren.ninestudio.bjhjyd.model.BaseVO;
import com.solriren.ninestudio.bjhjyd.model.Upgrade;
import com.solriren.ninestudio.bjhjyd.network.HttpCallback;
import com.solriren.ninestudio.bjhjyd.network.HttpLogRequest;
import com.solriren.ninestudio.bjhjyd.network.HttpReq;
import com.solriren.ninestudio.bjhjyd.network.HttpReqImg;
import com.solriren.ninestudio.bjhjyd.network.HttpReqString;
import com.solriren.ninestudio.bjhjyd.network.HttpReqYJYD;
import com.solriren.ninestudio.bjhjyd.network.HttpService;
import com.solriren.ninestudio.bjhjyd.network.HttpSuggestRequest;
import com.solriren.ninestudio.bjhjyd.network.JsonAPI;
import com.solriren.ninestudio.bjhjyd.network.ModelResult;
import com.solriren.ninestudio.bjhjyd.stub.AppServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the requests that the app's network classes offer, through HttpService. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private static final String VERSION = "http://server.example/zhong/index.php/version";

	private AppServer server;
	/** Answers the gateway, image and upload requests, and a reply without error_code. */
	private HttpServer other;
	/**
	 * Every request URI the second server saw, in order; requests sent through the proxy arrive
	 * with the full URL the client asked for.
	 */
	private final List<String> uris = new ArrayList<>();
	private Object result;
	private boolean answered;
	/**
	 * Runs on the main looper; answered is set even when the result is null, so a failure still
	 * ends the wait.
	 */
	private final HttpCallback callback = obj -> {
		result = obj;
		answered = true;
	};

	@Before
	public void setUp() throws Exception {
		server = Support.serve(Support.OPTIONAL);
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			uris.add(exchange.getRequestURI().toString());
			// The gateway echoes the body as a quoted result with state 200 and busy answers state
			// 500. Suggest and log return error 0 only when the body carries the expected form
			// part, else 5. Broken has no error_code, and any other path gets plain text naming
			// the path, read back as image bytes.
			String reply = path.equals("/gateway") ? "{\"state\":200,\"result\":" + JSONObject.quote(body) + "}"
					: path.equals("/busy") ? "{\"state\":500}"
					: path.equals("/suggest") ? "{\"error\":" + (body.contains("comment:suggest好用") ? 0 : 5) + "}"
					: path.equals("/log") ? "{\"error\":" + (body.contains("\r\n\r\nstack\r\n") ? 0 : 5) + "}"
					: path.equals("/broken") ? "{\"result\":{}}" : "image " + path;
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			// The length header is the UTF-8 byte count, not the character count, because the
			// replies can hold Chinese text.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		other.start();
	}

	@After
	public void tearDown() {
		server.stop();
		other.stop(0);
	}

	private void proxyTo(int port) {
		// Only the port is set here; HttpService uses a proxy only while http.proxyHost is
		// non-empty.
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A port that nothing listens on. */
	private static int closedPort() throws Exception {
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so a request to it fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private Object run(HttpReq req) throws InterruptedException {
		// Reset before each request, so the wait sees this request's answer and not an earlier
		// one.
		answered = false;
		HttpService.getInstance().addImmediateReq(req);
		Support.await(() -> answered);
		return result;
	}

	private ModelResult yjyd(String url, Class<? extends BaseVO> target, int type, Object... keysAndValues)
			throws Exception {
		// Every request here is a POST with the given result type, and the parameters are given as
		// alternating key and value.
		HttpReqYJYD req = new HttpReqYJYD(url, callback, target, type, "POST", RuntimeEnvironment.getApplication());
		for (int i = 0; i < keysAndValues.length; i += 2) {
			req.addParam((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return (ModelResult) run(req);
	}

	@Test
	public void yjydGivesEachResultType() throws Exception {
		// Type 0 puts one model parsed from result into getBaseBean.
		Upgrade upgrade = (Upgrade) yjyd(VERSION, Upgrade.class, 0, "version_code", 1).getBaseBean();
		assertEquals(1, upgrade.getStatus());
		assertEquals("1.1", upgrade.getVersion());
		assertEquals("http://download.example/bjhjyd-1.1.apk", upgrade.getUrl());

		JSONArray lots = new JSONArray().put(new JSONObject().put("lot_number", "1234567890123").put("remark", "小张"))
				.put(new JSONObject().put("lot_number", "9999999999999").put("remark", "老王"));
		// Type 1 gives a list of models plus last_period, and lot_info is sent as the array's JSON
		// text.
		ModelResult list = yjyd("http://lottery-api.example/zhong/index.php/lottery", AttentionPersonVO.class, 1,
				"type", 1, "city_id", 1, "lot_info", lots.toString());
		assertEquals("201612", list.getLast_period());
		AttentionPersonVO won = (AttentionPersonVO) list.getList().get(0);
		assertEquals("张三", won.getLot_name());
		assertEquals(1, won.getIs_tender());
		assertEquals(0, ((AttentionPersonVO) list.getList().get(1)).getIs_tender());

		// Types 2, 3 and 4 put their payload in getObj: a model, the whole reply as a JSONObject,
		// and the reply text.
		assertEquals(1, ((Upgrade) yjyd(VERSION, Upgrade.class, 2, "version_code", 1).getObj()).getStatus());
		JSONObject json = (JSONObject) yjyd(VERSION, Upgrade.class, 3, "version_code", 2).getObj();
		assertEquals(0, json.getJSONObject("result").getInt("status"));
		String text = (String) yjyd(VERSION, Upgrade.class, 4, "version_code", 0).getObj();
		assertEquals(2, new JSONObject(text).getJSONObject("result").getInt("status"));
	}

	@Test
	public void yjydGivesNullForReplyWithoutErrorCodeOrNoAnswer() throws Exception {
		proxyTo(other.getAddress().getPort());
		// The broken reply has no error_code and yields null, yet answered shows that the callback
		// still ran.
		assertNull(yjyd("http://server.example/broken", Upgrade.class, 0));
		assertTrue(answered);
		// A closed proxy port makes the connection fail, and that failure also reaches the
		// callback as null.
		proxyTo(closedPort());
		assertNull(yjyd(VERSION, Upgrade.class, 0, "version_code", 1));
	}

	@Test
	public void stringRequestPostsToGatewayAndGivesResultOnState200() throws Exception {
		proxyTo(other.getAddress().getPort());
		// Given a path-only URL, the request goes to the fixed gateway host, and the result string
		// becomes getObj when state is 200.
		HttpReqString req = new HttpReqString("/gateway", callback, Upgrade.class, 4);
		req.addParam("q", "摇号");
		assertEquals("{\"q\":\"摇号\"}", ((ModelResult) run(req)).getObj());
		assertEquals("http://10.10.1.15:8088/gateway", uris.get(0));
		// State 500 gives null instead of a ModelResult.
		assertNull(run(new HttpReqString("/busy", callback, Upgrade.class, 4)));
	}

	@Test
	public void imageRequestGetsTheBytes() throws Exception {
		proxyTo(other.getAddress().getPort());
		// The image request returns the raw response bytes.
		byte[] bytes = (byte[]) run(new HttpReqImg("http://img.example/logo.png", callback));
		assertArrayEquals("image /logo.png".getBytes(StandardCharsets.UTF_8), bytes);
	}

	@Test
	public void suggestionAndLogUploadsGiveTheServersAnswer() throws Exception {
		String base = "http://127.0.0.1:" + other.getAddress().getPort();
		BlockingQueue<Integer> answers = new ArrayBlockingQueue<>(2);
		// The server accepts both bodies, yet the suggestion callback gets 1 and the log callback
		// gets 0; a log sent to a closed port gets 2.
		new HttpSuggestRequest().getSuggestResponse("好用", base + "/suggest", answers::add);
		assertEquals(Integer.valueOf(1), answers.poll(10, TimeUnit.SECONDS));
		new HttpLogRequest().getLogResponse("stack", base + "/log", answers::add);
		assertEquals(Integer.valueOf(0), answers.poll(10, TimeUnit.SECONDS));
		new HttpLogRequest().getLogResponse("stack", "http://127.0.0.1:" + closedPort() + "/log", answers::add);
		assertEquals(Integer.valueOf(2), answers.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void jsonApiFillsFieldsByName() throws Exception {
		JSONArray array = new JSONArray("[{\"lot_number\":\"1234567890123\",\"is_tender\":1,\"isShowDel\":true,"
				+ "\"serialVersionUID\":7,\"unknown\":\"x\"},{\"remark\":\"老王\"}]");
		// serialVersionUID in the JSON is skipped because it is static, unknown has no matching
		// field, and a remark absent from the JSON stays null.
		ArrayList<BaseVO> list = JsonAPI.jsonToList(AttentionPersonVO.class, array);
		AttentionPersonVO first = (AttentionPersonVO) list.get(0);
		assertEquals("1234567890123", first.getLot_number());
		assertEquals(1, first.getIs_tender());
		assertTrue(first.isShowDel());
		assertNull(first.getRemark());
		AttentionPersonVO second = (AttentionPersonVO) list.get(1);
		assertEquals("老王", second.getRemark());
		// A boolean absent from the JSON keeps its default of false.
		assertFalse(second.isShowDel());
	}
}
