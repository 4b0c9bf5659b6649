/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding. The key is passed as a
 * Base64 string, and the ciphertext is exchanged as Base64 text. Plain text is converted with the
 * platform default charset in both directions, so decrypt restores encrypt's input only when the
 * key string and the default charset are the same on both sides.
 */
package com.qualavex.livetv.testplayer.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
    public static String encrypt(String secret, String keyStr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The Base64 key must decode to 16, 24 or 32 bytes; any other length makes init throw
        // InvalidKeyException.
        Key key = createKey(android.util.Base64.decode(keyStr, android.util.Base64.DEFAULT));
        
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptionBytes = c.doFinal(secret.getBytes());
        // Base64.DEFAULT output wraps long lines and ends with a newline, and decrypt's DEFAULT
        // decoding accepts that form.
        String encrypted = android.util.Base64.encodeToString(encryptionBytes, android.util.Base64.DEFAULT);
        
        return encrypted;
    }
    
    public static Key createKey(byte[] key) {
		return new SecretKeySpec(key, "AES");
    	
    }
    
    public static String decrypt(String encrypted, String keyStr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
    	Key key = createKey(android.util.Base64.decode(keyStr, android.util.Base64.DEFAULT));
        
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] encryptionBytes = c.doFinal(android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT));
        String decrypted = new String(encryptionBytes);
        
        return decrypted;
    }
}
