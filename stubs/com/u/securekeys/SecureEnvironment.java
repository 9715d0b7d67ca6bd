// Replacement for the SecureKeys library, which no registry serves. The real library decrypts the
// stored value with its own private key, which this project does not have, so the value comes back
// as it is stored in ProcessedMap.
package com.u.securekeys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecureEnvironment {

    // The value stored under the lower-case hex SHA-256 of the key, or "" for a null, empty or unknown key
    public static String getString(String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            Object value = ProcessedMap.retrieve().get(hex.toString());
            return value == null ? "" : (String) value;
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
