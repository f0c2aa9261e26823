/*
 * Supplies the lazy holder in AccountApiClient with a factory that builds a new client on each
 * invoke; the lazy holder calls it only once.
 */
package app.api;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ClientFactory extends Lambda<AccountApiClient> implements Function0<AccountApiClient> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    ClientFactory() {
        super(0);
    }

    @Override
    public final AccountApiClient invoke() {
        return new AccountApiClient();
    }
}
