/*
 * Plain holder for one chat change; its string fields start empty rather than null, and
 * chatstepType starts at zero.
 */
package com.torvanor.iagent.webservice.iCHAT.model;

public class ChangeStep
{
    public String token = "";
    public String chatId = "";
    public String message = "";
    public String timestamp = "";
    public String origin = "";
    public String nickname = "";
    public String type = "";
    public String data = "";
    public int chatstepType;
}
