// Stand-in for the app's shader decryptor: the encrypted shader assets aren't shipped and nothing is decrypted, so every name gives an empty source (a GPU refuses to compile it; under Robolectric GL calls are shadows).
package com.prilaren.utils;

public class EncryptShaderUtil {
    public static final EncryptShaderUtil instance = new EncryptShaderUtil();

    public String getShaderStringFromAsset(String assetPath) {
        return "";
    }
}
