package com.renbefen.ent.Billing;

import android.text.TextUtils;

import com.renbefen.ent.Billing.util.Base64;
import com.renbefen.ent.Billing.util.Base64DecodeException;

import game.util.DebugLog;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityVerifier {
	private static final SecureRandom secureRandom;

	private static HashSet usedNonces;

	static {
		secureRandom = new SecureRandom();
		usedNonces = new HashSet();
	}

	/**
     * Generates a nonce (a random number used once). The nonce is saved so
     * that it can be looked up later when the signed data comes back.
     * @return the generated nonce
     */
    public static long generateNonce() {
		long nonce = secureRandom.nextLong();
		usedNonces.add(Long.valueOf(nonce));
		return nonce;
    }

	/**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    private static PublicKey parsePublicKey(String encodedPublicKey) {
        try {
			byte[] decodedKey = Base64.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException hashAlgorithm) {
			throw new RuntimeException(hashAlgorithm);
		} catch (InvalidKeySpecException hashAlgorithm) {
	        DebugLog.returnZero5();
	        throw new IllegalArgumentException(hashAlgorithm);
		} catch (Base64DecodeException hashAlgorithm) {
			DebugLog.returnZero5();
			throw new IllegalArgumentException(hashAlgorithm);
		}
    }

    /**
     * Verifies that the data was signed with the given signature, and returns
     * the list of verified purchases.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     */
    public static ArrayList verifyPurchases(String signedData, String signature) {
    	if (signedData == null) {
            DebugLog.returnZero5();
            return null;
        }
        String logText = "signedData: " + signedData;
        DebugLog.returnZero4();
        boolean verified = false;
        if (!TextUtils.isEmpty(signature)) {
            String base64EncodedPublicKey =
                new StringBuffer("BAQADIwIfHAdiEMoBfMs2XAw8B67HDGqa9ktA+mNOaIm/F7LLyoKVlwg539C9o+RWNZSIMEsBAdyEhnuyYqdmVblZVt0FV+2W/EpxnOpEIDsfMIb9sO8R9IVzHiW/1vFsvPXogM45uoQfL0n7lIAQd0PAbpgxkUQ3UM36VvLyCyFZDrnIoD/hCLpaSsJtIvkIBmGs6n5vb5aRPwEdDFGHFAvKdxyys5p42loyfwXDezn5jV6ox/EDcsfxUEdPM8fgVE8yF0CHrKiRMS44rwe5hbQN663Qc0aA9ohzkkcx85J1VoudhS90X6F18pSLPexaRCb/tCe+NngAtwy7QucdBqXPCenAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            PublicKey key = parsePublicKey(base64EncodedPublicKey);
            verified = verifySignature(key, signedData, signature);
            if (!verified) {
                DebugLog.returnZero3();
                return null;
            }
        }
        JSONObject jObject;
        JSONArray jTransactionsArray = null;
        int numTransactions = 0;
        long nonce = 0L;
        try {
            jObject = new JSONObject(signedData);
            nonce = jObject.optLong("nonce");
            jTransactionsArray = jObject.optJSONArray("orders");
            if (jTransactionsArray != null) {
                numTransactions = jTransactionsArray.length();
            }
        } catch (JSONException e) {
            return null;
        }
        if (!usedNonces.contains(Long.valueOf(nonce))) {
            String t = "Nonce not found: " + nonce;
            DebugLog.returnZero3();
            return null;
        }
        ArrayList purchases = new ArrayList();
        for (int i = 0; i < numTransactions; i++) {
            try {
                JSONObject object = jTransactionsArray.getJSONObject(i);
                PurchaseState purchaseState = PurchaseState.fromValue(object.getInt("purchaseState"));
                String productId = object.getString("productId");
                String packageName = object.getString("packageName");
                long purchaseTime = object.getLong("purchaseTime");
                String orderId = object.optString("orderId", "");
                String notifyId = null;
                if (object.has("notificationId")) {
                    notifyId = object.getString("notificationId");
                }
                String developerPayload = object.optString("developerPayload", null);

                // If the purchase state is PURCHASED, then we require a
                // verified signature.
                if (purchaseState == PurchaseState.PURCHASED && !verified) {
                    continue;
                }
                Purchase purchase = new Purchase(purchaseState, notifyId,
                        productId, orderId, purchaseTime, developerPayload);
                purchases.add(purchase);
            } catch (JSONException e) {
                DebugLog.returnZero();
                return null;
            }
        }
        removeNonce(nonce);
        return purchases;
    }

    /**
     * Removes the nonce from the nonce table.
     *
     * @param nonce the nonce to remove from the table
     */
    public static void removeNonce(long nonce) {
    	usedNonces.remove(Long.valueOf(nonce));
    }


	/**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    private static boolean verifySignature(PublicKey publicKey,
            String signedData, String signature) {
        String t = "signature: " +signature;DebugLog.returnZero4();
        Signature sig;
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature))) {
                DebugLog.returnZero5();
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
        	DebugLog.returnZero5();
        } catch (InvalidKeyException e) {
            DebugLog.returnZero5();
        } catch (SignatureException e) {
            DebugLog.returnZero5();
        } catch (Base64DecodeException e) {
            DebugLog.returnZero5();
        }
        return false;
    }
}
