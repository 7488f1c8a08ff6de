/*
 * Plain holder pairing an emotion with a response, both starting as empty strings.
 */
package com.torvanor.iagent.webservice.iHelp.model;

public class Ask {

    public String emotion = "";
    public String response = "";
}
