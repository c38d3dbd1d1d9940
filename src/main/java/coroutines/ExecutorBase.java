/*
 * Abstract executor base that adds no members to AppUtils.
 */
package coroutines;

import app.util2.AppUtils;

public abstract class ExecutorBase extends AppUtils {
}
