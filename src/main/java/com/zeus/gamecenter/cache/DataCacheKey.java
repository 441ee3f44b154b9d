/*
 * Key that pairs a source key with a signature under Glide's Key contract, so SafeKeyGenerator can
 * turn an image url into a disk cache file name outside a Glide request. Equality, hashing and the
 * digest all use both parts.
 */
package com.zeus.gamecenter.cache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;
    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }
    /**
     * The order matters: source bytes first, then signature bytes. Swapping them changes the
     * digest and therefore the file name.
     */
    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
    @Override public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            return sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature);
        }
        return false;
    }
    /**
     * Uses the usual 31-multiplier combine. For example, part hashes of 3 and 5 give 31 × 3 + 5 =
     * 98.
     */
    @Override public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }
    @Override public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + '}';
    }
    public Key getSourceKey() {
        return sourceKey;
    }
}
