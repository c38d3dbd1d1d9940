/*
 * Informational premium screen. onCreateView inflates its LinearLayout-rooted layout and returns
 * the binding's root, and onViewCreated fetches the activity-wide MainViewModel and sets its
 * visibility flag to false.
 */
package premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sybenia.cryptowidget.R;

import app.main.MainViewModel;

import databinding.FragmentPremiumsubscriptionInfoBinding;

import androidx.lifecycle.ViewModelProvider;

public class PremiumInfoFragment extends Fragment {

    public PremiumInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_premiumsubscription_info, container, false);
        // The inflate result is checked before being wrapped, because the binding is built around
        // a non-null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The binding is built from the root alone and is not kept in a field; only its root is
        // returned.
        LinearLayout background = (LinearLayout) new FragmentPremiumsubscriptionInfoBinding((LinearLayout) rootView).root;

        return background;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public MainViewModel viewModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Activity scope, so this MainViewModel is the same instance the buy screen and the
        // activity use.
        this.viewModel = (MainViewModel) new ViewModelProvider(this.requireActivity()).get(MainViewModel.class);
        OptionsViewModel optionsViewModel = (OptionsViewModel) new ViewModelProvider(this).get(OptionsViewModel.class);
        ProductViewModel productViewModel = (ProductViewModel) new ViewModelProvider(this).get(ProductViewModel.class);

        this.viewModel.setVisible(false);
    }
}
