/* Stands in for the ksoap2 library's org.ksoap2.transport.HttpTransportSE (the library is not served); written from
   its callers. Posts the SOAP 1.1 envelope over HttpURLConnection and parses the answer into envelope.bodyIn.
   When the system property soap.endpoint is set (e.g. http://127.0.0.1:PORT), the call goes to that base URL,
   keeping the URL's path and query. SocketException and SocketTimeoutException reach the caller as they are. */
package org.ksoap2.transport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	static final int TIMEOUT = 20000;
	final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.toXml().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL(target()).openConnection();
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		c.setRequestProperty("SOAPAction", soapAction);
		c.setFixedLengthStreamingMode(request.length);
		try {
			try (OutputStream out = c.getOutputStream()) {
				out.write(request);
			}
			int status = c.getResponseCode();
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null || (status != 200 && status != 500))
				throw new java.io.IOException("HTTP request failed, HTTP status: " + status);
			try {
				env.parseResponse(in);
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
	}

	/** The URL to call: the soap.endpoint base (if set) with this URL's path and query. */
	String target() throws Exception {
		String endpoint = System.getProperty("soap.endpoint");
		if (endpoint == null || endpoint.isEmpty())
			return url;
		if (endpoint.endsWith("/"))
			endpoint = endpoint.substring(0, endpoint.length() - 1);
		return endpoint + new URL(url).getFile();
	}
}
