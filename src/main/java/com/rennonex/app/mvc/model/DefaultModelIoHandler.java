/*
 * Persists a model's declared persistent values in the app's Android configuration store. Each
 * value is Java-serialized, Base64-encoded and stored under a key built from the model name and
 * the value key. Model.save and Model.load call save and load once per model, and only keys listed
 * by getPersistentKeys are touched. A model named "device" is handled differently: load fills its
 * width, height and dpi from DeviceInfo instead of reading stored values.
 */
package com.rennonex.app.mvc.model;

import android.content.Context;
import android.util.Base64;

import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.core.android.shared.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

class DefaultModelIoHandler implements IoHandler {

    private WeakReference<Context> _contextWeakRef;

    public DefaultModelIoHandler(Context context) {
        _contextWeakRef = new WeakReference<>(context);
    }

    @Override
    public void save(Model model) {
        List<String> persistentKeys = model.getPersistentKeys();
        for (int i = 0, size = persistentKeys.size(); i < size; i++) {
            String key = persistentKeys.get(i);
            Object value = model.get(key);
            // A null value deletes the stored entry, so a later load leaves that key at whatever
            // the model already holds.
            if (value != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos;
                try {
                    oos = new ObjectOutputStream(baos);
                    oos.writeObject(value);
                    // Closing flushes the object stream's buffered bytes into baos; reading the
                    // array before close could miss data.
                    oos.close();
                    String byteString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    AndroidConfig.set(getSettingsKey(model, key), byteString);
                } catch (IOException e) {
                    // A failure is only printed; the loop goes on with the next key, and any
                    // earlier stored entry for this key is left as it was.
                    e.printStackTrace();
                }
            } else {
                AndroidConfig.delete(getSettingsKey(model, key));
            }
        }
    }

    @Override
    public void load(Model model) {
        if ("device".equals(model.getName())) {
            DeviceInfo deviceInfo = new DeviceInfo(_contextWeakRef.get());
            model.set("width", deviceInfo.resolutionWidth);
            model.set("height", deviceInfo.resolutionHeight);
            // The model must have declared width, height and dpi, or set throws; the density is
            // truncated to an int, e.g. 2.75 gives 2.
            model.set("dpi", (int)deviceInfo.floatDensity);
        } else {
            List<String> persistentKeys = model.getPersistentKeys();
            for (int i = 0, size = persistentKeys.size(); i < size; i++) {
                String key = persistentKeys.get(i);
                String settingsKey = getSettingsKey(model, key);
                if (AndroidConfig.containsKey(settingsKey)) {
                    String encoded = AndroidConfig.getString(settingsKey, null);
                    if (encoded != null) {
                        try {
                            // Decoding mirrors save: Base64 with the same flag, then one
                            // readObject per key.
                            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
                            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(decoded));
                            Object object = objectInputStream.readObject();
                            // set casts to the declared type, so a stored value of another type
                            // throws ClassCastException, which skips only that key.
                            model.set(key, object);
                            objectInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * Example: model "settings" and key "volume" give "settings_volume", so two models with the
     * same name read and write the same entries.
     */
    public String getSettingsKey(Model model, String key) {
        return model.getName() + "_" + key;
    }

}
