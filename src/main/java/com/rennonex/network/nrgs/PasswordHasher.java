package com.rennonex.network.nrgs;

/**
 * This singleton contains the instance of HashAlgorithmProvider that is used for password hashing.
 * <p>
 * The instance can be overwritten by calling @see set().
 */
public class PasswordHasher
{
    /**
     * the instance of the singleton
     */
    private static HashAlgorithmProvider sInstance;

    /**
     * sets the instance of the HashAlgorithmProvider class
     */
    public static void set(HashAlgorithmProvider instance)
    {
        sInstance = instance;
    }

    /**
     * get the instance of the HashAlgorithmProvider class
     */
    public static HashAlgorithmProvider getInstance()
    {
        if (sInstance == null)
        {
            // choose the default implementation (plaintext)
            set(new com.rennonex.network.nrgs.HashAlgorithmPlaintext());
        }

        return sInstance;
    }

    /**
     * just delegates to the getAlgorithm of the instance set here.
     * 
     * @return algorithm id of the hashing algorithm we use.
     */
    public static int getAlgorithm()
    {
        return getInstance().getAlgorithm();
    }
}
