/*
 * Pluggable cipher: encrypt yields a field map, decrypt returns text.
 */
package com.fentenix.interfaces.Cryptor;

import java.util.Map;

public interface Cryptor {

    public Map<String, Object> encrypt(String body);

    public String decrypt(String body);

}
