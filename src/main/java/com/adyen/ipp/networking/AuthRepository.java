package com.adyen.ipp.networking;

/**
 * Authentication storage; LocalAuthRepository implements it with native calls.
 */
public interface AuthRepository {
}
