/*
 * Keeps the live Socket.IO link for chat and writes incoming messages into the local chat
 * database. connect creates the socket once, registers one handler per lifecycle event plus "new
 * message" and "joined", and connects; disconnect removes the same handler instances and closes
 * the link. joinChatRoom and sendMessage emit on the socket, so they need connect first, and
 * joinChatRoom also loads the group name that later incoming messages are stored with. Handler
 * callbacks switch to the UI thread before calling the listener; most lifecycle handlers only log,
 * and the error handlers clear the receivingMessage preference.
 */
package com.pritarex.vendorapp.mainchatscreen.history;

import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatParser {
	/**
	 * Null until connect runs; disconnect leaves it set, so a later connect reuses the same
	 * socket.
	 */
	public Socket socket;
	private AppCompatActivity activity;

	private int userId;
	private int groupId;
	/**
	 * Set by joinChatRoom and stored with every incoming message, whichever group that message
	 * belongs to.
	 */
	private String groupName;
	private ChatParserListener listener;
	/**
	 * The id handed to the listener after a new message; it keeps its previous value when a
	 * payload fails to parse.
	 */
	private int lastMessageId;
	public ChatParser(AppCompatActivity activity)
	{
		this.activity=activity;
	}
	/**
	 * Builds the socket only once; a bad apiHost URI surfaces as an unchecked RuntimeException.
	 */
	private void connectSocket()
	{
		try
		{
			if (socket==null)
			{
				IO.Options options=new IO.Options();
				// forceNew false lets the client share a cached connection manager for the same
				// host, and reconnection makes it retry after drops.
				options.forceNew=false;
				options.reconnection=true;

				socket=IO.socket(AppConstants.apiHost,options);


				AppConstants.logDebug("chatParser","socketid "+socket.id());

			}
		}
		catch (URISyntaxException ex)
		{
			throw new RuntimeException(ex);
		}
	}
	/**
	 * Loads the group name before emitting joinRoom with the group id, user id and an empty
	 * string; the socket must already exist.
	 */
	public void joinChatRoom(int groupId, int userId)
	{
		AppConstants.logDebug("chatParser","joinChatRoom "+groupId+" user "+userId);
		ChatHistoryDatabase db=new ChatHistoryDatabase(activity,"chatdb.db",null,1);
		groupName=db.getGroupNameFromMapping(groupId);
		this.groupId=groupId;
		this.userId=userId;
		socket.emit("joinRoom", groupId, userId, "");
	}
	/**
	 * Arguments go out positionally in this order, so reordering the parameters changes what the
	 * server receives.
	 */
	public void sendMessage(int userId, int groupId, String content, String contentType, String timestamp, int isReceived, String userName, String modifiedDate)
	{
		socket.emit("send message", userId, groupId, content,contentType,timestamp,isReceived,userName,modifiedDate);
    }
	/**
	 * Handlers are registered before socket.connect() so that the first connect or error event is
	 * not missed.
	 */
	public void connect(Application globalApp)
	{
		  connectSocket();
		  
		  socket.on("connect_error", connectErrorHandler);
		  socket.on("connect_timeout", connectTimeoutHandler);

		  socket.on("reconnect", reconnectHandler);
		  socket.on("reconnect_attempt", reconnectAttemptHandler);
		  socket.on("connect", connectHandler);
		  socket.on("disconnect", disconnectHandler);
		  socket.on("ping", pingHandler);
		  socket.on("pong", pongHandler);
		  socket.on("new message", newMessageHandler);
		  socket.on("joined", joinHandler);

		  socket.connect();
			AppConstants.logDebug("chatParser", "socketid after connect " + socket.id());
	}
	public interface ChatParserListener
	{
		void onConnect();
		void onConnectError();
		void onJoinGroup();
		void onNewMessage(int messageId);
	}
	public void setListener(ChatParserListener listener)
	{
		this.listener=listener;
	}
	/**
	 * off needs the same listener instances that were passed to on, which is why the handlers are
	 * fields; the socket must already have been created by connect.
	 */
	public void disconnect(Application globalApp)
	{
				  socket.off("connect_error", connectErrorHandler);
				  socket.off("connect_timeout", connectTimeoutHandler);
				  socket.off("reconnect", reconnectHandler);
				  socket.off("reconnect_attempt", reconnectAttemptHandler);
				  socket.off("connect", connectHandler);
				  socket.off("disconnect", disconnectHandler);
				  socket.off("ping", pingHandler);
				  socket.off("pong", pongHandler);
				  socket.off("new message", newMessageHandler);
				  socket.off("joined", joinHandler);

				  socket.disconnect();
			AppConstants.logDebug("chatParser", "socketid after disconnect " + socket.id());

	}

	/**
	 * Socket.IO calls listeners off the main thread, so the listener call is posted with
	 * runOnUiThread.
	 */
	private Emitter.Listener joinHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			AppConstants.logDebug("ChatParser","onJoinGroup "+args.toString());
				AppConstants.logDebug("chatParser", "socketid after onJoinGroup " + socket.id());
			activity.runOnUiThread(new Runnable() 
	          {

				@Override
				public void run() {
					if (listener!=null)
						listener.onJoinGroup();
				}
	              
	          });	
	        
		}
		
	};
	/**
	 * Assumes the event carries at least one argument; clears receivingMessage before notifying
	 * the listener.
	 */
	private Emitter.Listener connectErrorHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			AppConstants.logDebug("ChatParser","onConnectError "+args[0].toString());
			AppConstants.logDebug("chatParser", "socketid after onConnectError " + socket.id());
			    
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {
					PreferenceUtils.saveBoolean(activity, "receivingMessage", false);
                	if (listener!=null)
					listener.onConnectError();
				}
                
            });	
		}

	};
	/**
	 * Only clears receivingMessage; the listener gets no call on a timeout.
	 */
	private Emitter.Listener connectTimeoutHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			AppConstants.logDebug("ChatParser","onConnectTimeOutError "+args[0].toString());
			AppConstants.logDebug("chatParser", "socketid after onConnectTimeOutError " + socket.id());
			    
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {
					PreferenceUtils.saveBoolean(activity, "receivingMessage", false);
				}
                
            });	
		}

	};
	/**
	 * The ping, pong, reconnect, reconnect-attempt and disconnect handlers only log; the Runnables
	 * they post do nothing.
	 */
	private Emitter.Listener pingHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			AppConstants.logDebug("ChatParser","onPing "+args.toString());
			AppConstants.logDebug("chatParser", "socketid after onPing " + socket.id());
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {
                	
				}
                
            });	
		}

	};
	private Emitter.Listener pongHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			AppConstants.logDebug("ChatParser","onPong "+args.toString());
			AppConstants.logDebug("chatParser", "socketid after onPong " + socket.id());
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {
                	
				}
                
            });	
		}

	};
	private Emitter.Listener reconnectHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			AppConstants.logDebug("ChatParser","onReconnect "+args.toString());
			AppConstants.logDebug("chatParser", "socketid after onReconnect " + socket.id());
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {
                	
				}
                
            });	
		}

	};
	private Emitter.Listener reconnectAttemptHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			AppConstants.logDebug("ChatParser","onReconnectAttempt "+args.toString());
			AppConstants.logDebug("chatParser", "socketid after onReconnectAttempt " + socket.id());
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {

                	
				}
                
            });	
		}

	};
	private Emitter.Listener connectHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			AppConstants.logDebug("ChatParser","onConnect "+args.toString());
			AppConstants.logDebug("chatParser", "socketid after onConnect " + socket.id());
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {
                	if (listener!=null)
					listener.onConnect();
				}
                
            });	
		}

	};
	private Emitter.Listener disconnectHandler=new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			AppConstants.logDebug("ChatParser","onDisconnect "+args.toString());
			AppConstants.logDebug("chatParser", "socketid after onDisconnect " + socket.id());
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {
                	
				}
                
            });	
		}

	};
	
	/**
	 * Stores one pushed message and then notifies the listener on the UI thread, even when the
	 * payload failed to parse.
	 */
	private Emitter.Listener newMessageHandler=new Emitter.Listener() {

		@Override
		public void call(Object... args) {

			AppConstants.logDebug("ChatParser","onReceivingMessage "+args[0].toString());
			
	        // Expects a JSONObject with keys groupId, mobileNo, msg, type, timestamp, userId, Id,
	        // LId and un; a missing key jumps to the catch.
	        JSONObject data = (JSONObject) args[0];
	        
	        int messageId;
	        int group;
	        String number;
	        int received;
	        
	        String message;
	        String type;
        	String time;
	        int user;
	        int lId;
	        String name;
	        try
	        {
		        // Set true on every incoming message; only the connect error and timeout handlers
		        // set it back to false.
		        PreferenceUtils.saveBoolean(activity,"receivingMessage",true);


		        ChatHistoryDatabase db=new ChatHistoryDatabase(activity,"chatdb.db",null,1);

		        group=data.getInt("groupId");
		        number=data.getString("mobileNo");
		        received=0;
		        if (number.trim().equals(PreferenceUtils.getString2(activity, "mobileNo", "0")))
				{
					received=1;

				}
		        message=data.getString("msg");
		        type=data.getString("type");
		        time=data.getString("timestamp");
		        user=data.getInt("userId");
		        messageId=data.getInt("Id");
		        lId=data.getInt("LId");
		        name=data.getString("un");

		        // The sender's latest stored message supplies the display name, image and modified
		        // date; when none is stored, the payload name and "na" are used.
		        ChatContact contact=db.getLatestMessageByUser(user);
		        if (contact==null)
		        {
					contact=new ChatContact();
					contact.userName=name;
					contact.image="na";
					contact.modifiedDate="na";
				}
				else if (contact.userName.trim().equals("na") || contact.userName.trim().equals(""))
					contact.userName = name;
				// Own messages replace the locally stored copy when it is known by its local id
				if (number.trim().equals(PreferenceUtils.getString2(activity, "mobileNo", "0")))
				{
					if (db.hasLocalId(lId))
					{
						AppConstants.logDebug("messageId", String.valueOf(messageId)+":"+(message));
						// Replaces the row that holds this local id with the server id and data;
						// received is stored as 1.
						db.updateHistory(messageId, number, message, time,type, 1, group, user,contact.userName,(groupName),contact.image,contact.modifiedDate,lId,0);
					}
					else
					{
						AppConstants.logDebug("messageId", String.valueOf(messageId)+":"+(message));
						db.insertHistory(messageId, number, message, time,type, 1, group, user,contact.userName,(groupName),contact.image,contact.modifiedDate,0);
					}
				}
				else
				{
					AppConstants.logDebug("messageId", String.valueOf(messageId)+":"+(message));
					// received is always 0 here, because the own-number case was handled above.
					db.insertHistory(messageId, number, message, time,type, received, group, user,contact.userName,(groupName),contact.image,contact.modifiedDate,0);
				}


		        // Saves the database's newest message id, which can be higher than this message's
		        // id.
		        PreferenceUtils.saveInt(activity,"lastMessageId",db.getLastMessageId());

		        lastMessageId=messageId;

	        }
	        catch (JSONException e)
	        {
	        	e.printStackTrace();
	        	   
	        }
			// Runs after the catch as well, so on a bad payload the listener is called with the
			// previous lastMessageId.
			activity.runOnUiThread(new Runnable() 
            {

				@Override
				public void run() {
                	if (listener!=null)
					listener.onNewMessage(lastMessageId);
				}
                
            });	
			
		}

	};
}
