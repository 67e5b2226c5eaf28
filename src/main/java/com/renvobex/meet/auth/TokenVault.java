/*
 * Storage contract for account credentials and, separately, a guest session, each with its own
 * save, load and clear.
 */
package com.renvobex.meet.auth;

public interface TokenVault {
    void clear();

    void clearGuest();

    Credentials load();

    GuestSession loadGuest();

    void save(Credentials credentials);

    void saveGuest(GuestSession guestSession);
}
