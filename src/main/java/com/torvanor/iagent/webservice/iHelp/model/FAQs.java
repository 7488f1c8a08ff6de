/*
 * Wraps a list of FAQ entries that starts empty.
 */
package com.torvanor.iagent.webservice.iHelp.model;

import java.util.ArrayList;

public class FAQs {
    public ArrayList<FAQ> faqs = new ArrayList<>();

}
