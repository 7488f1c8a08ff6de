package com.rennonex.network.nrgs;

/**
 * interface providing methods that can be used to implement different mechanisms for hashing passwords.
 * implementations of this interface can be used to replace the default mechanism of sending passwords in
 * plaintext.
 */
public interface HashAlgorithmProvider
{
    /**
     * calculates the hash for the given plaintext
     *
     * @param plaintext the plaintext to hash
     *
     * @return the hashed plaintext
     */
    String calculateHash(String plaintext);

    /**
     * Gets the index of the hash algorithm used by this provider.
     *
     * @return the algorithm index
     */
    int getAlgorithm();
}
