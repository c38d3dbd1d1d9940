package viewmodel;

/**
 * Base of the widget configuration view models; the activity hosting the configuration keeps it
 * as its subscription model.
 */
public abstract class ConfigViewModel extends BaseViewModel {
}
