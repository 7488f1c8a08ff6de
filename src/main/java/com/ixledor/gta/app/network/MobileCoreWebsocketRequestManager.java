/*
 * Batches At Play data requests and sends them over the mobile core websocket. It holds them back
 * while the socket is down. send turns each call set into a request map and adds it to a throttler
 * with a 300 ms window. The throttler hands the collected maps to handle, which merges them.
 * handle sends the merged list if the socket is connected; otherwise it adds the list to
 * _scheduledCalls. When the broker publishes a SocketConnectedMessage, onNext sends everything
 * held back and clears it.
 */
package com.ixledor.gta.app.network;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.network.websocket.SocketConnectedMessage;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.AtPlayHelper;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.types.ChallengeFilter;
import com.rennonex.network.mobilecore.types.LeaderBoardsFilter;
import com.rennonex.network.mobilecore.websocket.MobileCoreWebSocket;
import com.rennonex.reactive.Throttler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MobileCoreWebsocketRequestManager implements Callback<List<Map<String, Object>>>, ISubscriber<IWebSocketMessage>
{
	private static final int COLLECTION_WINDOW_IN_MILLISECONDS = 300;
	private final Throttler<Map<String, Object>> _throttler;
	/**
	 * Holds merged requests that arrived while the socket was disconnected. It is null when
	 * nothing is waiting.
	 */
	private List<Map<String, Object>> _scheduledCalls;
	private final AppContext _appContext;


	public MobileCoreWebsocketRequestManager(AppContext appContext)
	{
		// The subscription is made before the fields below are assigned.
		appContext.getWebSocketBroker().subscribe(this);
		_appContext = appContext;
		_throttler = new Throttler<>(COLLECTION_WINDOW_IN_MILLISECONDS, TimeUnit.MILLISECONDS, appContext.getScheduler());
		// Registers this object as the receiver of the throttler's collected batches, which arrive
		// in handle.
		_throttler.onValue(this);
	}

	/**
	 * Synchronized on this instance, so concurrent callers add to the throttler one at a time.
	 */
	public synchronized void send(List<AtPlayDataCall> atPlayCalls, String playerId, Integer channelId, List<ChallengeFilter> challengeFilters,
			List<LeaderBoardsFilter> leaderBoardsFilters, String leaderBoardsLocale)
	{
		Map<String, Object> atPlayRequestData = AtPlayHelper.getAtPlayRequestData(atPlayCalls, playerId, channelId, challengeFilters, leaderBoardsFilters, leaderBoardsLocale);
		_throttler.add(atPlayRequestData);
	}

	@Override
	public void handle(List<Map<String, Object>> scheduledCalls)
	{
		// The batch is merged before the connection check, so both the send path and the hold path
		// work on merged data.
		List<Map<String, Object>> mergedAtPlayRequestData = AtPlayHelper.mergeAtPlayRequestData(scheduledCalls);

		if (!_appContext.getMobileCoreWebSocketConnectorCallback().isSocketConnected())
		{
			if (_scheduledCalls != null)
			{
				// New requests are appended to those already held and then merged again. The held
				// list is thus kept merged across several windows.
				_scheduledCalls.addAll(mergedAtPlayRequestData);
				_scheduledCalls = AtPlayHelper.mergeAtPlayRequestData(_scheduledCalls);
			}
			else
			{
				_scheduledCalls = mergedAtPlayRequestData;
			}
		}
		else
		{
			sendRequests(mergedAtPlayRequestData);
		}
	}

	@Override
	public void onNext(IWebSocketMessage message)
	{
		if (message instanceof SocketConnectedMessage)
		{
			// The field is set to null before sending, so a second connected message cannot resend
			// these requests. Requests arriving later also start a fresh list.
			List<Map<String, Object>> heldCalls = _scheduledCalls;
			_scheduledCalls = null;
			sendRequests(heldCalls);
		}
	}

	private void sendRequests(List<Map<String, Object>> atPlayRequests)
	{
		// The list is null when the socket connects with nothing held, and then nothing is sent.
		if (atPlayRequests != null)
		{
			for (Map<String, Object> atPlay : atPlayRequests)
			{
				Map<String, Object> request = MobileCoreWebSocket.getAtPlaySocketRequestData(atPlay);
				// Each merged entry is converted and sent as its own socket message.
				_appContext.getMobileCoreWebSocket().send(request, MobileCoreWebSocket.SOCKET_SEND_METHOD);
			}
		}
	}
}
