/*
 * Serializable FAQ entry: string fields plus a list of answers. Custom serialization hooks write
 * and read the fields in one fixed order that both hooks must share.
 */
package com.torvanor.iagent.webservice.iHelp.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class FAQ implements Serializable {
    public String id = "";
    public String name = "";
    public String question = "";
    public String context = "";
    public String priority = "";
    public ArrayList<String> answers = new ArrayList<>();


    /**
     * Reads fields in the order writeObject wrote them: id, question, context, name, priority,
     * answers. Reordering only one side swaps string values, or throws ClassCastException when a
     * String meets the ArrayList cast.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        id = (String) in.readObject();
        question = (String) in.readObject();
        context = (String) in.readObject();
        name = (String) in.readObject();
        priority = (String) in.readObject();
        answers = (ArrayList<String>) in.readObject();
    }

    /**
     * Note that name follows context here, not the declaration order, and readObject mirrors this.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(id);
        out.writeObject(question);
        out.writeObject(context);
        out.writeObject(name);
        out.writeObject(priority);
        out.writeObject(answers);
    }


}
