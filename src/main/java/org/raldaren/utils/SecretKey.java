/*
 * Appends a fixed salt to a password, then hashes it with MD5.getMD5.
 */
package org.raldaren.utils;

public class SecretKey {
    static String key = "YOUR_SECRET_SALT";


    public static String getSecretKey(String password) {
        password += key;
        return MD5.getMD5(password);
    }
}
