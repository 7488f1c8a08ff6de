package com.torvanor.iagent.configuration;

/**
 * Settings the host app passes to iAGENT.initConfiguration for the contact form: whether files can
 * be attached, a preset email address and whether the user may edit it.
 */
public class CustomiAGENTConfiguration {
    public boolean mailContactAttachmentsEnabled = true;
    public String mailContactEmailInput = "";
    public boolean mailContactEmailInputEnabled = true;
}
