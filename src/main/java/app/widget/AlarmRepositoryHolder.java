/*
 * Holds one shared alarm RepositoryAdapter, fetched once when the class is first initialized.
 */
package app.widget;

import app.ui3.RepositoryAdapter;

public abstract class AlarmRepositoryHolder {
    public static final RepositoryAdapter repository = RepositoryAdapter.getAlarmInstance();
}
