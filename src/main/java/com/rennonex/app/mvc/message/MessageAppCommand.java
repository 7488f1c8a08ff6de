/*
 * Message carrying an integer command id. obtain keeps one cached instance per command value and
 * resets it before each return, so callers share instances. toExtendedString and dump turn the id
 * into a readable name by scanning, through reflection, the static int fields of the classes
 * passed in.
 */
package com.rennonex.app.mvc.message;

import com.rennonex.app.core.debug.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

public class MessageAppCommand extends Message {

    public int command;

    /**
     * Keyed by the decimal string of the command; for example, command 7 is stored under "7".
     */
    private static Hashtable _cachedMessages = new Hashtable();

    public MessageAppCommand(final int command) {
        super();
        this.command = command;
    }

    /**
     * Returns a cached message for the given command, creating it on first use.
     */
    public static MessageAppCommand obtain(int command) {
        MessageAppCommand ret = null;

        final String messageCode = "" + command;

        if (_cachedMessages.containsKey(messageCode)) {
            ret = (MessageAppCommand) _cachedMessages.get(messageCode);
        } else {
            ret = new MessageAppCommand(command);
            _cachedMessages.put(messageCode, ret);
        }

        // Reset runs on new and cached instances alike, so any earlier reference to the same
        // command's message is reset too.
        ret.reset();

        return ret;
    }

    @Override
    public String toString() {
        return "MessageAppCommand [command=" + command + "]";
    }

    public void dump(Class[] commandEnums) {
        Logger.log(toExtendedString(commandEnums));
    }

    public String toExtendedString(Class[] commandEnums) {
        String ret = null;

        // Classes are tried in order and the first match wins; if two classes both declare a
        // static int equal to 3, the first class's field name is used.
        for (int i = 0; i < commandEnums.length; i++) {
            ret = getValueNameForClass(commandEnums[i], command);
            if (ret != null) {
                ret = toString() + " - " + ret;
                break;
            }
        }

        // With no match, or an empty class array, the result falls back to the plain toString.
        if (ret == null) {
            ret = toString();
        }

        return ret;
    }

    public static String getValueNameForClass(Class clazz, int value) {
        Field fields[] = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // Only static fields of primitive int type are considered; instance fields and
            // Integer-typed fields are skipped.
            if (Modifier.isStatic(field.getModifiers())
                    && field.getType() == int.class) {
                try {
                    // get(null) works because the field is static; a field that is not accessible
                    // throws IllegalAccessException, which is printed and skipped.
                    if (((Integer) field.get(null)).intValue() == value) {
                        return field.getName();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
