package com.torvanor.iagent.webservice.iHelp.model;

/**
 * One row of a chat list: a user message, an answer (remote), a typing placeholder or an info line.
 */
public class ChatMessage {

    public String msg = "";
    public boolean remote;
    public boolean isTypingMsg;
    public boolean isInfo;
    public String timeStamp = "";
}
