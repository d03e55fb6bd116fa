/*
 * Registers a security provider named AndroidKeyStore that offers an RSA key-pair generator and a
 * key store, both backed by one static map from alias to key pair. The generator takes the alias
 * from a KeyGenParameterSpec in initialize, makes a 2048-bit pair with the JDK's SunRsaSign
 * provider and stores it under that alias. The store then returns the private key for the alias,
 * plus a minimal certificate carrying the public key. initialize with a spec has to come before
 * generateKeyPair. The map lives for the whole process, so keys persist across tests.
 */
package com.news;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's "AndroidKeyStore" (which Robolectric lacks) for tests: RSA key pairs kept in memory
 * by alias, enough for KeyStoreHelper to wrap the AES key that encrypts the SSO token.
 */
public final class DeviceKeyStore extends Provider {
    /**
     * Static and concurrent so that the generator and the store, which the security framework
     * creates as separate objects, see the same pairs.
     */
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "Test stand-in for the Android key store");
        // The values are class names: the security framework creates these classes when
        // KeyStore.getInstance or KeyPairGenerator.getInstance is asked for this provider.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    public static void install() {
        // Each test calls install, and the check by name keeps the provider to a single
        // registration per process.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new DeviceKeyStore());
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        /**
         * The size passed here is not used, since generateKeyPair always asks for 2048 bits.
         */
        @Override public void initialize(int keysize, SecureRandom random) {
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException();
            // Only the alias is read from the spec, so its other settings have no effect on the
            // pair that is made.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override public KeyPair generateKeyPair() {
            try {
                // Naming SunRsaSign makes the JDK's own RSA code do the work, instead of whichever
                // RSA generator the lookup finds first.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                // put replaces any pair already stored under the same alias.
                KEYS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            // An alias that was never generated yields null.
            return pair == null ? null : pair.getPrivate();
        }

        @Override public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            // The certificate only carries the public key: its encoding is the public key's
            // encoding, its verify methods do nothing, and it prints as the alias.
            return pair == null ? null : new Certificate("X.509") {
                @Override public byte[] getEncoded() { return pair.getPublic().getEncoded(); }
                @Override public void verify(PublicKey key) { }
                @Override public void verify(PublicKey key, String sigProvider) { }
                @Override public String toString() { return alias; }
                @Override public PublicKey getPublicKey() { return pair.getPublic(); }
            };
        }

        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        /**
         * No chains, creation dates or imported entries are kept. The generator is the only thing
         * that adds to the map, so the set calls change nothing, while delete does remove the
         * pair.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        /**
         * Every entry is a key pair, so no alias is reported as a certificate-only entry.
         */
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        /**
         * load ignores its stream and password, so KeyStore.load(null) succeeds and the map keeps
         * whatever keys it already holds.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
