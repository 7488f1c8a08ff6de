/*
 * Wraps the iAGENT support SDK. The constructor sets the language and loads the configuration from
 * iAGENTConfig.json. After that, getHelp, sendFeedback and showConversations open the SDK's
 * search, contact and chat screens with the weakly held context. sendFeedback turns SupportData
 * into labelled key/value pairs and drops null or empty fields. checkConnection is a private
 * diagnostic that requests the configured test URL and logs the result.
 */
package com.ixledor.gta;

import android.content.Context;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.rennonex.app.core.debug.logger.Logger;
import com.torvanor.iagent.configuration.CustomiAGENTConfiguration;
import com.torvanor.iagent.iAGENT;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidSupport implements ISupport
{
	/**
	 * Weak, so the helper does not keep the context alive; each present call receives whatever
	 * get() returns at that moment, null once collected.
	 */
	private final WeakReference<Context> _contextWR;
	
	public AndroidSupport(Context context, String lang)
	{
		super();
		
		_contextWR = new WeakReference<>(context);
		// Language and configuration are set on the shared singleton, so constructing another
		// AndroidSupport changes them for every later iAGENT call.
		iAGENT.sharedInstance.lang = lang;
		iAGENT.sharedInstance.initConfiguration(context, "iAGENTConfig.json", new CustomiAGENTConfiguration());
	}
	
	
	@Override
	public void getHelp()
	{
		iAGENT.presentSearch(_contextWR.get());
	}
	
	
	@Override
	public void sendFeedback(SupportData data)
	{
		ArrayList<Pair<String, String>> infos = getUserInfoList(data);
		iAGENT.presentContact(_contextWR.get(), infos);
	}
	
	
	private ArrayList<Pair<String, String>> getUserInfoList(SupportData data)
	{
		ArrayList<Pair<String, String>> infos = new ArrayList<>();
		
		if (data.getEmail() != null && !data.getEmail().isEmpty())
			infos.add(new Pair<>("Email", data.getEmail()));
		
		if (data.getName() != null && !data.getName().isEmpty())
			infos.add(new Pair<>("Username", data.getName()));
		
		if (data.getUserId() != null && !data.getUserId().isEmpty())
			infos.add(new Pair<>("User Id", data.getUserId()));
		
		if (data.getAppName() != null && !data.getAppName().isEmpty())
			infos.add(new Pair<>("App Name", data.getAppName()));
		
		if (data.getAppIdentifier() != null && !data.getAppIdentifier().isEmpty())
			infos.add(new Pair<>("App Identifier", data.getAppIdentifier()));
		
		if (data.getAppVersion() != null && !data.getAppVersion().isEmpty())
			infos.add(new Pair<>("App Version", data.getAppVersion()));
		
		if (data.getCountryCode() != null && !data.getCountryCode().isEmpty())
			infos.add(new Pair<>("Country Code", data.getCountryCode()));
		
		if (data.getDeviceModel() != null && !data.getDeviceModel().isEmpty())
			infos.add(new Pair<>("Device Model", data.getDeviceModel()));
		
		if (data.getLanguageCode() != null && !data.getLanguageCode().isEmpty())
			infos.add(new Pair<>("Language Code", data.getLanguageCode()));
		
		if (data.getOsVersion() != null && !data.getOsVersion().isEmpty())
			infos.add(new Pair<>("OS Version", data.getOsVersion()));
		
		if (data.getOs() != null && !data.getOs().isEmpty())
			infos.add(new Pair<>("OS", data.getOs()));
		
		return infos;
	}
	
	
	@Override
	public void showConversations(String info)
	{
		Logger.log("support - start torvanor chat");
		// The caller's info string is passed through unchanged together with the fixed identifier
		// "GT_A_Chat".
		iAGENT.presentIchat(_contextWR.get(), info, "GT_A_Chat");
	}
	
	
	/**
	 * For debugging purposes only
	 *
	 * Tries to connect to content service to get a feedback if its reachable or not
	 *
	 * the url is taken from the iAGENT configuration's test connection url
	 */
	private void checkConnection(OkHttpClient okHttpClient)
	{
		// The URL comes from the iAGENT configuration, so this depends on initConfiguration having
		// run in the constructor.
		Request request = new Request.Builder().url(iAGENT.sharedInstance.configuration.getTestConnectionUrl()).get().build();
		Call call = okHttpClient.newCall(request);
		
		// Runs asynchronously: the call is enqueued, and the callbacks below fire later on
		// OkHttp's threads, not the caller's.
		FirebasePerfOkHttpClient.enqueue(call, new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				Logger.err("AndroidSupport.checkConnection: Error - " + e.getMessage());
			}
			
			
			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				// Only 200 counts as success; any other code, such as 204 or 404, is logged as an
				// error.
				if (response.code() == HttpURLConnection.HTTP_OK)
				{
					Logger.log("AndroidSupport.checkConnection: Success");
				}
				else
				{
					Logger.err("AndroidSupport.checkConnection: Error - " + response.code());
				}
				try
				{
					// Closing releases the connection; this is done whatever the status code was.
					response.close();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
