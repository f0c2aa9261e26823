package app.api;

import fb.Function0;

import gb.Lambda;

/**
 * Lazy factory that builds the one AccountApiClient.
 */
final class ClientFactory extends Lambda<AccountApiClient> implements Function0<AccountApiClient> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    ClientFactory() {
        super(0);
    }

    @Override
    public final AccountApiClient e() {
        return new AccountApiClient();
    }
}
