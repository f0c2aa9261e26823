package eula;

import service.DataSource;

/**
 * Implemented by the host activity. Returns null while the title data is not connected.
 */
public interface DataSourceProvider {

    /**
     * Callers must handle null on every call, because a later call can return a source once
     * connected.
     */
    DataSource getDataSource();
}
