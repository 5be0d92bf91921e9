/*
 * Pairs a supplied MessageDigest with a HashState created once at construction; getState returns
 * that same HashState on every call.
 */
package app.cache;

import java.security.MessageDigest;

import hashing.Digester;
import hashing.HashState;

public final class DigestHasher implements Digester {
    public final MessageDigest digest;
    public final HashState hasher;

    public DigestHasher(MessageDigest messageDigest) {
        this.digest = messageDigest;
        this.hasher = new HashState();
    }

    @Override
    public final HashState getState() {
        return this.hasher;
    }
}
