/*
 * Holds a token and a chat id, both empty until set.
 */
package com.torvanor.iagent.webservice.iCHAT.model;

public class StartNewChat
{
    public String token = "";
    public String chatId = "";
}
