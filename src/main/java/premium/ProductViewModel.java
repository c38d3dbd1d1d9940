/*
 * View model with no state or behaviour of its own.
 */
package premium;

import androidx.lifecycle.ViewModel;

public final class ProductViewModel extends ViewModel {
    public ProductViewModel() {
    }
}
