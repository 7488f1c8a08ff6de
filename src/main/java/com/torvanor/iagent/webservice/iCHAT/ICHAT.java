/*
 * Runs one chat session as a polling loop and turns server changes into calls on the UI-facing
 * ICHATProtocol delegate. initializeChat posts the start request, and its reply sets chatId and
 * fetches the first batch of changes. Each batch is dispatched step by step through
 * checkChangeStepType and checkChatStepType, and then the next poll is scheduled. chatId, token
 * and scheduleCheck are shared by these callbacks, and polling continues only while scheduleCheck
 * stays true. A request error goes only to showError and schedules no further poll, so it ends the
 * loop.
 */
package com.torvanor.iagent.webservice.iCHAT;

import android.os.Handler;

import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.iCHAT.model.ChangeStep;
import com.torvanor.iagent.webservice.iCHAT.model.Changes;
import com.torvanor.iagent.webservice.iCHAT.model.ChangesStepMessage;
import com.torvanor.iagent.webservice.iCHAT.model.StartNewChat;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATApisProtocol;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ICHAT implements ICHATApisProtocol
{
	/**
	 * Empty until the start reply arrives, and replaced by a ChatChangeInitChatId change. It forms
	 * the path of every later request.
	 */
	public String chatId = "";
	/**
	 * Set only by a ChatChangeInitChatId change; until then requests carry an empty token header.
	 */
	public String token = "";
	/**
	 * Read after each batch is handled. Clearing it lets a request already in flight finish but
	 * stops the next poll.
	 */
	public boolean scheduleCheck = false;
	
	public final ICHATProtocol delegate;
	
	/**
	 * Holds the delayed poll runnables; stop() removes them all by passing null.
	 */
	private final Handler delayHandler = new Handler();
	
	/**
	 * Makes delegate.chatInitialized fire only for the first chat step of type 0.
	 */
	private boolean chatInitialized = false;
	
	// -----------------------------------------------------------------------
	// public
	// -----------------------------------------------------------------------
	public ICHAT( ICHATProtocol delegate )
	{
		this.delegate = delegate;
	}
	
	public void initializeChat( String nodeId, String label, String language, String channel, boolean cobrowsingAvailable )
	{
		StartNewChatApi startNewChat = new StartNewChatApi( ICHAT.this );
		// If put throws a JSONException, it is reported as PARSING_ERROR and no request is sent.
		try
		{
			JSONObject obj = new JSONObject();
			obj.put( "category", nodeId );
			obj.put( "nickname", label );
			obj.put( "language",  language );
			obj.put( "channel",  channel );
			obj.put( "cobrowseAvailable",  cobrowsingAvailable );
			startNewChat.start( obj );
		}
		catch( JSONException e )
		{
			onError( ErrorCode.PARSING_ERROR );
		}
	}
	
	@Override
	public void onDataReady()
	{
		
	}
	
	@Override
	public void onDataReady( int error )
	{
		delegate.showError( error );
	}
	
	@Override
	public void onDataReady( StartNewChat data )
	{
		// Only the id is copied here; the token arrives later with a ChatChangeInitChatId change.
		// Polling then starts at once.
		chatId = data.chatId;
		scheduleCheck = true;
		checkForChanges();
	}
	
	@Override
	public void onDataReady( Changes data )
	{
		for( ChangeStep change : data.changeSteps )
		{
			checkChangeStepType( change );
		}
		// Checked after the whole batch is dispatched, so a stop change anywhere in the batch
		// prevents the next poll.
		if( scheduleCheck )
		{
			int steps = data.changeSteps.size();
			scheduleCheckForChanges( steps );
		}
	}
	
	@Override
	public void onError( int error )
	{
		delegate.showError( error );
	}
	
	/**
	 * A batch with changes polls again at once, while an empty one waits. For example, 3 steps
	 * give a delay of 0 ms and 0 steps give 5000 ms.
	 */
	private void scheduleCheckForChanges( int changeSteps )
	{
		delayHandler.postDelayed( new Runnable()
		{
			
			@Override
			public void run()
			{
				ICHAT.this.checkForChanges();
			}
		}, changeSteps > 0 ? 0L : 5000L );
	}
	
	private void checkForChanges()
	{
		GetChatChangesApi chatChanges = new GetChatChangesApi( ICHAT.this );
		chatChanges.start( chatId, token );
	}
	
	public void checkChangeStepType( ChangeStep change )
	{
		// Matches by exact type text; types not listed here are ignored.
		if( change.type.contentEquals( "ChatChangeInitAck" ) )
			return;
		else if( change.type.contentEquals( "ChatChangeInitNack" ) )
		{
			// Only the message "11" adds the agent-not-found notice; any other nack still ends the
			// chat.
			if( change.message.equals( "11" ) )
			{
				delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.AGENT.NOTFOUND" ) );
			}
			scheduleCheck = false;
			delegate.chatEnded();
		}
		else if( change.type.contentEquals( "ChatChangeInitChatId" ) )
		{
			chatId = change.chatId;
			token = change.token;
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.WAITFOR.AGENT" ) );
		}
		else if( change.type.contentEquals( "ChatChangeChatstep" ) )
		{
			checkChatStepType( change );
		}
		else if( change.type.contentEquals( "ChatChangeStop" ) )
		{
			scheduleCheck = false;
			delegate.chatEnded();
		}
		else if( change.type.contentEquals( "ChatChangeStopPolling" ) )
		{
			// Unlike ChatChangeStop, polling ends without telling the delegate that the chat
			// ended.
			scheduleCheck = false;
		}
		else if( change.type.contentEquals( "ChatChangeMetainformation" ) )
		{
			if( change.message != null )
			{
				ChangesStepMessage metaInformation = new ChangesStepMessage( change.message );
				if( metaInformation.typing )
				{
					delegate.addTypingMsg();
				}
				else
				{
					delegate.removeTypingMsg();
				}
			}
		}
	}
	
	public void checkChatStepType( ChangeStep chatStep )
	{
		// Stays 0 when the timestamp is null or not a number; the failure is only logged.
		long timestamp = 0;
		try
		{
			timestamp = Long.parseLong( chatStep.timestamp );
		}
		catch( Exception e )
		{
			Logger.log( "Error parsing timestamp" );
		}
		
		// Types 0, 1 and 3 are tested by separate ifs, while 10 to 32 form one else-if chain.
		// Types not listed, such as 2 or 16, add nothing.
		if( chatStep.chatstepType == 0 )
		{
			/**
			 * Initialize Chat Window
			 */
			if( !chatInitialized )
			{
				delegate.chatInitialized();
				chatInitialized = true;
			}
			
			if( chatStep.origin.contains( "agent" ) )
				delegate.addInfoMsg( chatStep.nickname + " " + iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.STARTED" ) );
		}
		
		/**
		 * Message Changes
		 */
		if( chatStep.chatstepType == 1 )
		{
			if( chatStep.message != null )
			{
				delegate.addReceivedMsg( chatStep.message, timestamp );
			}
		}
		
		/**
		 * Agent left change
		 */
		if( chatStep.chatstepType == 3 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.AGENT.LEFT" ) );
		}
		
		/**
		 * Chat triggered changes
		 */
		if( chatStep.chatstepType == 10 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.CLOSED.BYAGENT" ) );
		}
		else if( chatStep.chatstepType == 11 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.AGENT.UNAVAILABLE" ) );
		}
		else if( chatStep.chatstepType == 12 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.CLOSED" ) );
		}
		else if( chatStep.chatstepType == 13 )
		{
			// Shows the same notice as a ChatChangeInitNack with message "11".
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.AGENT.NOTFOUND" ) );
		}
		else if( chatStep.chatstepType == 14 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.TECH.ERROR" ) );
		}
		else if( chatStep.chatstepType == 15 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.CUSTOMER.BLOCK" ) );
		}
		
		else if( chatStep.chatstepType == 17 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.MISSING.PERMISSION" ) );
		}
		else if( chatStep.chatstepType == 18 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.CLOSED" ) );
		}
		
		else if( chatStep.chatstepType == 32 )
		{
			delegate.addInfoMsg( iAGENT.sharedInstance.configuration.localization.getLoclizedString( "CHAT.TOPIC.CHANGED" ) );
		}
	}
	
	public void stop()
	{
		// Cleared first so that a changes reply already in flight cannot schedule a new poll.
		scheduleCheck = false;
		delayHandler.removeCallbacksAndMessages( null );
		// The stop request reports nothing back, and the delegate is told the chat ended without
		// waiting for it.
		StopChatApi stopChat = new StopChatApi();
		stopChat.start( chatId, token );
		delegate.chatEnded();
	}
	
	public void sendTextMessage( String message )
	{
		SendChatMessageApi sendMessage = new SendChatMessageApi( ICHAT.this );
		sendMessage.start( chatId, token, message );
	}
	
	public void sendStartTyping()
	{
		TypingApi.start( chatId, token );
	}
	
	public void sendStopTyping()
	{
		TypingApi.stop( chatId, token );
	}
}
