/*
 * Uploads a text suggestion as a multipart form POST on a new thread and reports the outcome
 * through a callback code: 1 for success, 2 for failure and 3 for a timeout. The method returns as
 * soon as the thread starts. The worker writes one form part, reads the reply, and checks the
 * status and a JSON "error" field to choose the code.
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

public class HttpSuggestRequest {
	
	public interface SuggestCallBack{
		/**
		 * @param result
		 * if response 1 then the operation success
		 * if response 2 then the operation failed
		 * if response 3 then the operation timeout
		 */
		public void response(int result);
	}

	public void getSuggestResponse(final String content,
			final String suggest_url,final SuggestCallBack suggestCallBack) {
		
		
		// The callback runs on this worker thread, so a caller that touches the UI must pass the
		// result back to its own thread.
		Thread httpThread = new Thread() {
			@Override
			public void run() {

				super.run();
				try {
					
					// Encoded with the platform default charset, unlike the UTF-8 used by
					// HttpReqYJYD.
					byte[] entitydata = content.getBytes();
					URL url = new URL(suggest_url);
					HttpURLConnection httpUrlConnection = (HttpURLConnection) url
							.openConnection();
					httpUrlConnection.addRequestProperty("User-Agent", "");
					// This boundary must match the one written into the body below, or the server
					// cannot split the parts.
					httpUrlConnection
							.setRequestProperty("Content-Type",
									"multipart/form-data;boundary=----91ff0d9c29f2c184e2e7c0ed816a2838");
					httpUrlConnection.setRequestProperty("Connection",
							"keep-alive");
					httpUrlConnection.setRequestMethod("POST");
					// Only connecting is limited, to 10 s; no read timeout is set, so a stalled
					// reply blocks this thread.
					httpUrlConnection.setConnectTimeout(10000);
					httpUrlConnection.setDoOutput(true);
					httpUrlConnection.setDoInput(true);
					httpUrlConnection.connect();
					DataOutputStream out = new DataOutputStream(
							httpUrlConnection.getOutputStream());
					String boundary = "----91ff0d9c29f2c184e2e7c0ed816a2838";
					// The part is named as a JPEG file but typed text/plain, and the literal
					// comment:suggest comes before the content bytes.
					String starting = "--"
							+ boundary
							+ "\r\nContent-Disposition: form-data;name=\"comment\";filename=\"comment.jpeg\"\r\nContent-Type: text/plain\r\n\r\ncomment:suggest";
					out.write(starting.getBytes());
					out.write(entitydata, 0, entitydata.length);
					out.write("\r\n".getBytes());
					// The boundary followed by two dashes ends the multipart body.
					byte[] dataend = ("--" + boundary + "--\r\n").getBytes();
					out.write(dataend);
					out.flush();
					out.close();
					// For HTTP status 400 and above this throws an IOException, so those replies
					// report 2 through the catch below rather than through the else branch.
					InputStreamReader in = new InputStreamReader(
							httpUrlConnection.getInputStream());
					// 获取服务器的返回内容
					BufferedReader buffer = new BufferedReader(in);
					String inputLine = "";
					String resultData = "";
					while ((inputLine = buffer.readLine()) != null) {
						resultData += inputLine;
					}
					in.close();
					
					
					// Status 200 with JSON error 0 reports 1; a non-zero code, a missing key or an
					// unparseable body reports 2.
					if(httpUrlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
						
						try {
							JSONObject obj=new JSONObject(resultData);
							int code=obj.getInt("error");
							if(code==0){
								suggestCallBack.response(1);
							}else{
								suggestCallBack.response(2);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							suggestCallBack.response(2);
						}
						
					}else{
						suggestCallBack.response(2);
					}

					httpUrlConnection.disconnect();

				} catch (MalformedURLException e) {
					e.printStackTrace();
					suggestCallBack.response(2);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					suggestCallBack.response(3);
				} catch (ProtocolException e) {
					e.printStackTrace();
					suggestCallBack.response(2);
				} catch (IOException e) {
					e.printStackTrace();
					suggestCallBack.response(2);
				}

			}

		};

		httpThread.start();
	}
}
