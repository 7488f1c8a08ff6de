package com.rennonex.network.nrgs;

/**
 * implementation of the HashAlgorithmProvider that simply returns the plaintext (no hashing).
 */
public class HashAlgorithmPlaintext implements HashAlgorithmProvider
{
    @Override
    public String calculateHash(String plaintext)
    {
        return plaintext;
    }

    @Override
    public int getAlgorithm()
    {
        return 1;
    }
}
