package com.torvanor.iagent.webservice.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * ConnectionManager responsible for executing all HTTP requests within
 * the iAgent SDK
 */

public final class ConnectionManager extends AsyncTask<String, Void, String> {

	private String httpBody;    // Http body (protocol specific)
	private String apiMethod; // API methods name and used parameters
	private String httpMethod; // Holds http method either POST or GET
	private String boundary; // unique identifier that separates each part of our Content
	private Map<String, String> httpHeaders; // headers of HTTP request APPLICATION type, plain/text and so on
	private Handler handler; // to pass the response to the caller

	private List<File> files; // files attached to the request
	private ConnectionSate state;

	public enum ConnectionSate {
		IHELP, IMAIL, ICHAT
	}

	/**
	 * constructor that is called by newConnection() factory method
	 *
	 * @param state of the manager either it's for iChat, iHelp or iMail
	 */
	private ConnectionManager(ConnectionSate state) {
		this.state = ConnectionSate.IHELP;
		this.state = state;
	}

	/**
	 * Factory function for getting a new ConnectionManager instance
	 *
	 * @param state of connection manager
	 * @return ConnectionManager to user
	 */
	public static ConnectionManager newConnection(ConnectionSate state) {
		return new ConnectionManager(state);
	}

	/**
	 * Wrapper Method for makePOSTRequest() with null files and boundary
	 *
	 * @param apiMethod   name of API method and used parameters
	 * @param body        String body of http request
	 * @param httpHeaders Headers of typeof Map<String,String>
	 * @param handler     response handler from caller
	 */
	public void makePOSTRequest(final String apiMethod, final String body, final Map<String, String> httpHeaders, final Handler handler) {
		makePOSTRequest(apiMethod, body, null, null, httpHeaders, handler);

	}

	/**
	 * Method preparing for a POST reuest to HTTP endpoint when a POST request made.
	 *
	 * @param apiMethod   name of API method and used parameters
	 * @param body        String body of http request
	 * @param files       files to upload to the iAgent server
	 * @param boundary    String
	 * @param httpHeaders Headers of typeof Map<String,String>
	 * @param handler     response handler from caller
	 */
	public void makePOSTRequest(final String apiMethod, final String body, final List<File> files, String boundary, final Map<String, String> httpHeaders, final Handler handler) {
		this.httpMethod = HttpConstants.POST;
		this.apiMethod = apiMethod;
		this.httpBody = body;
		this.httpHeaders = httpHeaders;
		this.handler = handler;
		this.files = files;
		this.boundary = boundary;
		this.execute();
	}


	/**
	 * Method preparing for a GET request to HTTP endpoint when a GET request made.
	 *
	 * @param apiMethod   name of API method and used parameters
	 * @param httpHeaders Headers of typeof Map<String,String>
	 * @param handler     response handler from caller
	 */
	public void makeGETRequest(final String apiMethod, final Map<String, String> httpHeaders, final Handler handler) {
		this.httpMethod = HttpConstants.GET;
		this.apiMethod = apiMethod;
		this.httpHeaders = httpHeaders;
		this.handler = handler;
		this.execute();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {

		openAPI(); // Making the request and get the result
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
	}

	//-------------- PRIVATE METHODS ----------------

	/**
	 * method using URLConnection to create HTTP connection and processing response, currently supporting
	 * GET and POST methods.
	 * When using a POST method start uploading data as well needs to call addFiles() to upload any file attached
	 */

	private void openAPI() {

		int errorCode = ErrorCode.NO_ERROR;
		String url = "";
		Message msg = new Message();
		switch (state) {
			case IHELP:
				url = Configuration.iHelpUrl + apiMethod;
				break;
			case IMAIL:
				url = Configuration.iMailUrl;
				break;
			case ICHAT:
				url = Configuration.iChatUrl + apiMethod;
				break;
		}

		HttpsURLConnection connection = null;
		try {
			URL urlUsing = new URL(url);

			if (Configuration.ignoreSSL) {
				SSLUtilities.trustAllHostnames();
				SSLUtilities.trustAllHttpsCertificates();
			}

			connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(urlUsing.openConnection());
			connection.setRequestMethod(httpMethod);

			// set custom header
			for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
			if (httpMethod.equalsIgnoreCase(HttpConstants.GET)) {
				// nothing special need to be configured here
			} else if (httpMethod.equalsIgnoreCase(HttpConstants.POST)) {
				connection.setDoInput(true);
				connection.setDoOutput(true);

				if (httpBody != null) {
					OutputStream os = connection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));

					writer.append(httpBody);
					if (files != null) {
						addFiles(os, writer); // sending the files
					}
					writer.flush();
					writer.close();
					os.close();
				}
			}

			int caącChekHTTPcode = connection.getResponseCode();

			Logger.log("data loaded for (" + url + ") with http code + " + caącChekHTTPcode);
			// work on results
			StringBuffer result;
			BufferedReader reader;
			if (caącChekHTTPcode == HttpURLConnection.HTTP_OK || caącChekHTTPcode == HttpURLConnection.HTTP_CREATED || caącChekHTTPcode == HttpURLConnection.HTTP_NO_CONTENT) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				result = new StringBuffer("");

				String line;
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				reader.close();

				msg.obj = result.toString(); // convert result to String
				msg.arg1 = ErrorCode.NO_ERROR; // setting the error code to caller

			} else { // The connection failed
				errorCode = caącChekHTTPcode;
				msg.arg1 = errorCode;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode = ErrorCode.NETWORK_FAILURE;
			msg.arg1 = errorCode;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * converts a given InputStream to String
	 *
	 * @param inputStream InputStream Object
	 * @return converted InputStream to String
	 */
	public static String inputstreamToString(InputStream inputStream) {
		BufferedReader readerBuffer = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder builder = new StringBuilder();
		String aux = "";

		try {
			while ((aux = readerBuffer.readLine()) != null) {
				builder.append(aux).append('\n');
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				readerBuffer.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * Before posting the request we need to attach our file variables to the OutputStream
	 * Loop through all the files and write them to a OutputStream
	 *
	 * @param os     the request stream the file contents are written to
	 * @param writer writer on the request stream for the multipart headers
	 */
	private void addFiles(OutputStream os, BufferedWriter writer) {
		for (File file : files) {
			FileInputStream inputStream = null; // storing the media (file attachments) to FileInputStream
			try {
				writer.append("--" + boundary).append("\r\n");
				writer.append("Content-Disposition: form-data; name=\"files\"; filename=\"" + file.getName() + "\"").append("\r\n");
				writer.append("\r\n");
				writer.flush(); // write everything to the stream

				// Write file
				byte[] chunk = new byte[4096];
				int read;

				inputStream = new FileInputStream(file);
				while ((read = inputStream.read(chunk, 0, chunk.length)) > 0) {
					os.write(chunk, 0, read);
				}
				writer.append("\r\n");
				writer.flush();
			} catch (IOException e) {
				throw new IllegalStateException("Error writing file", e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			writer.append("--" + boundary + "--\r\n");
		} catch (Exception ex) {
			Logger.log("Error writing file");
		}
	}
}
