/*
 * Encrypts and decrypts strings with the Blowfish cipher and can wrap the ciphertext in URL-safe
 * Base64. The key is taken directly from the bytes of a password the caller supplies. The
 * constructor obtains one Cipher, and encrypt and decrypt each reinitialise it in their own mode
 * with a fresh key before using it. Failures in these steps are mostly logged and returned as
 * null, and the Base64 wrappers pass that null on to their next step.
 */
package com.bradenor.taltenix.util;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishEncryption {
	
	KeyGenerator keyGenerator = null;
	/**
	 * Replaced on every encrypt or decrypt call, so two threads sharing one instance would
	 * overwrite each other's key and cipher mode.
	 */
	SecretKey secretKey = null;
	Cipher cipher = null;

	public BlowfishEncryption() {
		try {
			// If the provider cannot supply Blowfish, the failure is only logged and cipher stays
			// null.
			cipher = Cipher.getInstance("Blowfish");
		} catch (NoSuchPaddingException e) {
			Log.e("BlowfishEncryption", "No Such Padding Exception while initializing Blowfish :: "
					+ e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			Log.e("BlowfishEncryption", "No Such Algorithm Exception while initializing Blowfish :: "
					+ e.getMessage(), e);
		}
	}

	private String encodeBase64(final byte[] rawData) {
		String base64Val = null;
		try {
			// URL_SAFE uses '-' and '_' in place of '+' and '/', and decodeBase64 must use the
			// same flag for the alphabets to match. A null input from a failed encrypt throws
			// inside encodeToString, so null comes back through the catch.
			base64Val = Base64.encodeToString(rawData, Base64.URL_SAFE);
		} catch (Exception e) {
			// Return null on failure
		}

		return base64Val;
	}

	private byte[] decodeBase64(final String base64Data) {
		byte[] rawData = null;
		try {
			rawData = Base64.decode(base64Data, Base64.URL_SAFE);
		} catch (Exception e) {
			// Return null on failure
		}

		return rawData;
	}

	public String decrypt(final byte[] cipherText, String password) {
		String strVal = null;
		try {
			// The password's platform-default bytes are the key with no derivation step, so the
			// identical password must reach both encrypt and decrypt. An empty password gives an
			// empty key, which SecretKeySpec rejects with an IllegalArgumentException that these
			// catches do not handle.
			secretKey = new SecretKeySpec(password.getBytes(), "Blowfish");

			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			byte[] rawData = cipher.doFinal(cipherText);
			// Uses the platform default charset, matching the text.getBytes() call in encrypt, so
			// text round-trips only between devices that share that charset.
			strVal = new String(rawData);
		} catch (IllegalBlockSizeException e) {
			Log.e("BlowfishEncryption", "Exception while decrypting data " + e.getMessage(), e);
			strVal = null;
		} catch (BadPaddingException e) {
			Log.e("BlowfishEncryption", "Exception while decrypting data 111 :: "
					+ e.getMessage(), e);
			strVal = null;
		} catch (InvalidKeyException e) {
			Log.e("BlowfishEncryption", "Exception while decrypting data 222 :: "
					+ e.getMessage(), e);
			strVal = null;
		}

		return strVal;
	}

	public byte[] encrypt(final String text, String password) {
		byte[] rawData = null;
		try {
			secretKey = new SecretKeySpec(password.getBytes(), "Blowfish");

			cipher.init(Cipher.ENCRYPT_MODE, secretKey);

			byte[] textData = text.getBytes();
			rawData = cipher.doFinal(textData);
		} catch (IllegalBlockSizeException e) {
			Log.e("BlowfishEncryption", "Exception while encrypting data " + e.getMessage(), e);
		} catch (BadPaddingException e) {
			Log.e("BlowfishEncryption", "Exception while encrypting data 111 :: "
					+ e.getMessage(), e);
		} catch (InvalidKeyException e) {
			Log.e("BlowfishEncryption", "Exception while encrypting data 222 :: "
					+ e.getMessage(), e);
		}

		return rawData;
	}

	/**
	 * Encrypts the text and returns it in URL-safe Base64 format
	 */
	public String encryptToBase64(final String text, String password) {
		// A null result from encrypt becomes null here by way of encodeBase64.
		byte[] rawData = encrypt(text, password);

		return encodeBase64(rawData);
	}

	public String decryptFromBase64(final String cipherText, String password) {
		// Reverses encryptToBase64: decodes with the same URL-safe alphabet, then decrypts with
		// the same password.
		byte[] encryptedData = decodeBase64(cipherText);
		String cleanText = decrypt(encryptedData, password);

		return cleanText;
	}
	
}
