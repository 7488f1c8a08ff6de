/*
 * Hashes password strings according to one process-wide HasherType. create or getInstance sets the
 * shared instance, defaulting to PLAIN, which returns the input unchanged. SHA_256 yields the
 * digest as 64 lowercase hex characters, the length checkPasswordLength requires for that type.
 */
package com.rennonex.app.android.shared;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordHasher {

    public enum HasherType {
        UNUSED_ZERO,
        PLAIN,
        MD5,
        TDES,
        MD5_RENNONEX,
        SHA_1,
        SHA_256;

        private static HasherType[] allValues = values();

        /**
         * Maps a stored ordinal back to its constant using a cached values() array; n outside 0..6
         * throws ArrayIndexOutOfBoundsException.
         */
        public static HasherType fromOrdinal(int n) {return allValues[n];}
    };

    private static PasswordHasher sInstance;

    private HasherType _type;

    private PasswordHasher(HasherType type) {
        sInstance = this;
        if (type==null) {
            type = HasherType.PLAIN;
        }
        sInstance._type = type;
    }

    public static void create(HasherType type) {
        sInstance = new PasswordHasher(type);
    }

    /**
     * Lazily creates a PLAIN hasher if create was never called.
     */
    public static PasswordHasher getInstance() {
        if (sInstance==null) {
            // never existed? make one
            create(HasherType.PLAIN);
        }
        return sInstance;
    }

    public String hash(String s) {
        String result = null;
        if (s == null) {
            return result;
        }

        switch (_type) {
            case PLAIN:
                result = s;
                break;

            case SHA_256:
                result = hash_sha_256(s);
                break;
        }

        return result;
    }

    private String hash_sha_256(String s) {
        String result = null;

        MessageDigest sha_256 = null;
        try {
            sha_256 = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        sha_256.reset();
        try {
            // Encoding as UTF-8 keeps the digest independent of the platform default charset.
            result = bin2hex(sha_256.digest(s.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * converts a binary byte array to hex string
     * @param data the byte array to convert
     * @return the hex string representation of the byte array
     */
    static String bin2hex(byte[] data) {
        // BigInteger(1, data) reads the bytes as a positive number, and the width restores leading
        // zeros: bytes 00 0F give %04x of 15, which is 000f, and a 32-byte SHA-256 digest always
        // gives 64 characters.
        return String.format("%0" + (data.length * 2) + "x", new BigInteger(1, data));
    }

    public static void checkPasswordLength(String password, HasherType type) {
        if (password==null) return;
        // Only SHA_256 is checked; for other types, and for null, any length passes.
        if (type == HasherType.SHA_256) {
            // password length
            if (password.length() != 64) {
                throw new RuntimeException("Password not hashed!");
            }
        }

    }

    public HasherType getType() {
        return _type;
    }
}
