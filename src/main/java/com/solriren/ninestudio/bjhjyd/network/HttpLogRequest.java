/*
 * Sends a text payload as a single multipart/form-data file part named log and reports an integer
 * result through SuggestCallBack. getLogResponse returns at once because the work runs on a new
 * thread, so response is called on that background thread. On HTTP 200 the result is the server's
 * error field. A non-200 status or an I/O failure gives 2, and a socket timeout gives 3. Malformed
 * URLs, protocol errors and unparsable JSON produce no callback.
 */
package com.solriren.ninestudio.bjhjyd.network;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpLogRequest {
	public interface SuggestCallBack {
		public void response(int result);
	}

	public void getLogResponse(final String content, final String suggest_url, final SuggestCallBack suggestCallBack) {
		Thread httpThread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// getBytes uses the platform default charset.
					byte[] entitydata = content.getBytes();

					URL url = new URL(suggest_url);
					HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
					httpUrlConnection.addRequestProperty("User-Agent", "");
					// This boundary must match the one written into the body below, or the server
					// cannot split the parts.
					httpUrlConnection.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=----91ff0d9c29f2c184e2e7c0ed816a2838");
					httpUrlConnection.setRequestProperty("Connection", "keep-alive");
					httpUrlConnection.setRequestMethod("POST");
					// Only connecting has a timeout here; no read timeout is set.
					httpUrlConnection.setConnectTimeout(10000);
					httpUrlConnection.setDoOutput(true);
					httpUrlConnection.setDoInput(true);
					httpUrlConnection.connect();
					DataOutputStream out = new DataOutputStream(httpUrlConnection.getOutputStream());

					String boundary = "----91ff0d9c29f2c184e2e7c0ed816a2838";
					// The body is the opening boundary, the part headers, a blank line, the
					// payload bytes, CRLF, and then the closing boundary ending in --.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data;name=\"log\";filename=\"log.txt\"\r\nContent-Type: text/plain\r\n\r\n").getBytes());
					out.write(entitydata, 0, entitydata.length);
					out.write("\r\n".getBytes());
					byte[] dataend = ("--" + boundary + "--\r\n").getBytes();
					out.write(dataend);
					out.flush();
					out.close();

					// The body is read before the status is checked, and getInputStream throws
					// IOException on error statuses. Such replies usually reach the IOException
					// catch and report 2, not the else branch.
					InputStreamReader in = new InputStreamReader(httpUrlConnection.getInputStream());
					BufferedReader buffer = new BufferedReader(in);
					String inputLine;
					String resultData = "";
					while ((inputLine = buffer.readLine()) != null) {
						// Newlines are dropped while joining, and the JSON stays parseable.
						resultData += inputLine;
					}
					in.close();

					if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						try {
							JSONObject jsonObject = new JSONObject(resultData);
							int code = jsonObject.getInt("error");
							suggestCallBack.response(code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						suggestCallBack.response(2);
					}

					httpUrlConnection.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					suggestCallBack.response(3);
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					suggestCallBack.response(2);
				}
			}
		};
		httpThread.start();
	}
}
