/*
 * Uploads a file as a multipart POST through Commons HttpClient's MultipartPostMethod and returns
 * the response text to a subclass. doHttp builds the URL from the action through NetUtil.server
 * and adds the subclass's getParameter entries as form fields. It then attaches the file from
 * getFile and executes the request. Status 200 sends the body string to doResponseXml; any other
 * status goes to HTTPERROR with that code, and exceptions go there with -3. The finally block
 * releases the connection and then runs DoDispose.
 */
package com.calnotra.httpsdk.http.base;

import android.content.Context;

import com.calnotra.httpsdk.bean.FormFile;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.MultipartPostMethod;

public abstract class AbstractHttpURLPostForFile extends AbstractHttpBase{

    private  HttpURLConnection httpConnection;
    private  DataOutputStream outStream;
    private  InputStream inStream;
    
    private String  action;
    
	public AbstractHttpURLPostForFile(Context mContext,  String action,ActionListener listener) {
		super(mContext, action, listener);
		this.action = action;
	}

	/**
	 * Filled by getParameter inside doHttp and not cleared between calls.
	 */
	private HashMap<String, String> parameter_map = new HashMap<String, String>();
	private FormFile formFile;
	private File file;
	
	
	protected abstract void getParameter(HashMap<String, String> parameters);

	
	public String getUrl() {
		
		return com.calnotra.httpsdk.util.NetUtil.server("http://203.0.113.10:8080/server/" + action);
		
	}
	
	protected abstract File getFile();
	
	public abstract void doResponseXml(String stringResult);
	
	@Override
	protected void doHttp() {
		
		HttpClient client;
		MultipartPostMethod post = null;
		try {
			
			client = new HttpClient();
			
			post = new MultipartPostMethod(getUrl());

			// Each entry becomes a separate multipart text field.
			getParameter(parameter_map);
			if(parameter_map != null && !parameter_map.isEmpty()){
				Iterator<Map.Entry<String, String>> its= parameter_map.entrySet().iterator();
				while (its.hasNext()) {
					Map.Entry<String, String> entry = its.next();
					post.addParameter(entry.getKey(), entry.getValue());
				}
			}
			
			file = getFile();
			// The file is always sent in the field "imageData" under the name "temp.jpeg",
			// whatever the file's own name.
			post.addParameter("imageData","temp.jpeg", file);
			// Sets the charset used for the text parts of the multipart body.
			post.getParams().setParameter("http.protocol.content-charset", "UTF-8");
			int code = client.executeMethod(post);
			println("code:"+code);
			
			if (code == 200) {
				doResponseXml(post.getResponseBodyAsString());
			}else {
				
				HTTPERROR(code, null);
			}


		} catch (Exception e) {
			HTTPERROR(-3, e);
		}finally{
			// post stays null only when an exception is thrown before it is assigned.
			if(post != null){
				post.releaseConnection();
			}
			DoDispose();
		}
		
	}
	
	/**
	 * Public, so callers can run it directly. Close failures are printed and skipped so the
	 * remaining steps still run; context is cleared last.
	 */
	public void DoDispose(){
		
		if(file!=null){
			file = null;
		}
		
		if(formFile != null){
			formFile = null;
		}
		
		if(inStream != null){
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			inStream = null;
		}
		
		if(outStream != null){
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outStream = null;
		}
		
		if(httpConnection != null){
			httpConnection.disconnect();
			httpConnection = null;
		}
		
		if(header_map != null)
		{
			header_map.clear();
			header_map = null;
			
		}

		if(listener != null){
			listener = null;
		}
		
		dispose();
		this.context = null;
	}
	
}
