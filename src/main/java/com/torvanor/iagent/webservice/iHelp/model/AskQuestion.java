package com.torvanor.iagent.webservice.iHelp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a posted question. Text fields start as empty strings and faqs as an empty list.
 */
public class AskQuestion {

    public String emotion = "";
    public String response = "";
    public String standardQuestion = "";
    public List<String> faqs = new ArrayList<>();
}
