/*
 * Sends one HTTP request and returns the response body as a string. Each call builds its own
 * client with timeouts, http and https schemes and basic credentials. It picks the method from an
 * integer code and adds JSON and version headers. It then shuts the connection manager down,
 * whether the request succeeded or threw. The Context is used only to look up the User-Agent
 * string.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.content.Context;
import android.util.Log;

import com.ixrono.mobile.cs2x.core.utils.CS2XConstants;
import com.ixrono.mobile.cs2x.core.utils.UserAgentRetriever;

import java.io.IOException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CS2XRestService {

	private final String TAG = "CS2XRestService";
	/**
	 * Each call replaces this with a new manager and shuts it down at the end, so it holds no
	 * connections between calls.
	 */
	private ClientConnectionManager clientConnectionManager;
	final Context context;
	
	public CS2XRestService(Context context) {
		this.context = context;
	}
	
	public String callWebService(int command, String url, String data, String username, String password,
									String appVersion)
				throws ClientProtocolException, IOException {

		 //Create and initialize HTTP parameters
		 HttpParams httpParameters = new BasicHttpParams();
		 // The connect timeout and the socket read timeout use the same constant.
		 HttpConnectionParams.setConnectionTimeout(httpParameters, CS2XConstants.TIME_OUT);
		 HttpConnectionParams.setSoTimeout(httpParameters, CS2XConstants.TIME_OUT);
		
		 SchemeRegistry supportedSchemes = new SchemeRegistry();
		 SocketFactory sf = PlainSocketFactory.getSocketFactory();
		 SSLSocketFactory sslsf = SSLSocketFactory.getSocketFactory();
		 
		 // Plain http URLs without an explicit port go to 8088, and https URLs go to 443.
		 supportedSchemes.register(new Scheme("http", sf, 8088));
		 supportedSchemes.register(new Scheme("https", sslsf, 443));
		 		 		
		 clientConnectionManager = new ThreadSafeClientConnManager(httpParameters, supportedSchemes);		
		 
		 DefaultHttpClient httpClient = new DefaultHttpClient(clientConnectionManager, httpParameters);
		
        
        // An AuthScope with a null host and any port matches every host, so these credentials are
        // offered to whichever server asks for them.
        httpClient.getCredentialsProvider().setCredentials(
                                new AuthScope(null, AuthScope.ANY_PORT),
                                new UsernamePasswordCredentials(username, password));
        
        String userAgentString = UserAgentRetriever.getUserAgent(context);
        
        Log.i(TAG , "################ URL ###########" +url );
        
        String response = null;
        try {
            // BasicResponseHandler returns the body for status codes below 300. For 300 and above
            // it throws HttpResponseException, a ClientProtocolException, so callers see failed
            // statuses as exceptions.
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // 0 is POST, 1 is DELETE, 2 is PUT with an optional JSON body, and every other value
            // is GET. LoginCheckService passes 4 and so gets GET.
            switch(command) {
            case 0: {
            	// POST carries no body here; the data argument is used only by PUT.
            	HttpPost requestPOST = new HttpPost(url);
            	requestPOST.setHeader("cs2x_version", appVersion);
            	requestPOST.setHeader("User-Agent", userAgentString);
            	requestPOST.setHeader("Accept","application/json;charset=UTF-8");
            	response = httpClient.execute(requestPOST, responseHandler);
            	break;
            }
            case 1: {
            	HttpDelete requestDELETE = new HttpDelete(url);
            	requestDELETE.setHeader("cs2x_version", appVersion);
            	requestDELETE.setHeader("User-Agent", userAgentString);
            	requestDELETE.setHeader("Accept","application/json;charset=UTF-8");
            	response = httpClient.execute(requestDELETE, responseHandler);
            	break;
            }
            case 2: {
            	HttpPut requestPUT = new HttpPut(url);
            	// With null data the PUT is sent without an entity but still carries the JSON
            	// Content-type header.
            	if(data != null) {
	            	StringEntity reqEntity = new StringEntity(data, "UTF-8");
	            	requestPUT.setEntity(reqEntity);
            	}
            	requestPUT.setHeader("Content-type", "application/json;charset=UTF-8");
            	requestPUT.setHeader("Accept","application/json;charset=UTF-8");
            	requestPUT.setHeader("cs2x_version", appVersion);
            	requestPUT.setHeader("User-Agent", userAgentString);
            	response = httpClient.execute(requestPUT, responseHandler);
            	break;
            }
            default: {
            	HttpGet requestGET = new HttpGet(url);
            	// Only GET asks caches not to serve a stored copy.
            	requestGET.setHeader("Cache-Control","no-cache");
            	requestGET.setHeader("Accept","application/json;charset=UTF-8");
            	requestGET.setHeader("cs2x_version", appVersion);
            	requestGET.setHeader("User-Agent", userAgentString);
            	response = httpClient.execute(requestGET, responseHandler);
            	break;
            }
            }
            
            
        } finally {
            // This runs even when execute throws and releases this call's connections. The client
            // is local and is not used again.
            httpClient.getConnectionManager().shutdown();
        }
        return response;
	}
}
