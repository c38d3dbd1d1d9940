/*
 * Screen for buying the premium subscription. onCreateView inflates the layout and binds its ten
 * required views, failing with the resource name of the first one absent. onViewCreated then
 * fetches view models, observes the purchase status data for as long as the view exists, starts a
 * billing connection with a callback built around this fragment, and sets the shared
 * MainViewModel's visibility flag to false.
 */
package premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sybenia.cryptowidget.R;

import alarm.EntitlementManager;

import app.main.MainViewModel;

import app.ui.listeners.ChangeObserver;

import app.ui3.RepositoryAdapter;

import androidx.viewbinding.ViewBindings;

import databinding.FragmentPremiumsubscriptionBuyBinding;

import androidx.lifecycle.ViewModelProvider;

public class PremiumBuyFragment extends Fragment {

    /**
     * Non-null only from a successful onCreateView call until onDestroyView.
     */
    public FragmentPremiumsubscriptionBuyBinding binding;

    public PremiumBuyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        View view = inflater.inflate(R.layout.fragment_premiumsubscription_buy, container, false);
        // i always holds the ID currently being looked up, so when a lookup returns null and the
        // nested ifs fall through, the exception names that view; a layout lacking
        // text_additionalBenefits3 fails after benefits 1 and 2 were found.
        int i = R.id.productsAvailableLayout;
        LinearLayout productsAvailableLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.productsAvailableLayout);
        if (productsAvailableLayout != null) {
            i = R.id.text_additionalBenefits1;
            TextView additionalBenefits1 = (TextView) ViewBindings.findChildViewById(view, R.id.text_additionalBenefits1);
            if (additionalBenefits1 != null) {
                i = R.id.text_additionalBenefits2;
                TextView additionalBenefits2 = (TextView) ViewBindings.findChildViewById(view, R.id.text_additionalBenefits2);
                if (additionalBenefits2 != null) {
                    i = R.id.text_additionalBenefits3;
                    TextView additionalBenefits3 = (TextView) ViewBindings.findChildViewById(view, R.id.text_additionalBenefits3);
                    if (additionalBenefits3 != null) {
                        i = R.id.text_additionalBenefits4;
                        TextView additionalBenefits4 = (TextView) ViewBindings.findChildViewById(view, R.id.text_additionalBenefits4);
                        if (additionalBenefits4 != null) {
                            i = R.id.text_additionalBenefits5;
                            TextView additionalBenefits5 = (TextView) ViewBindings.findChildViewById(view, R.id.text_additionalBenefits5);
                            if (additionalBenefits5 != null) {
                                i = R.id.text_additionalBenefits6;
                                TextView additionalBenefits6 = (TextView) ViewBindings.findChildViewById(view, R.id.text_additionalBenefits6);
                                if (additionalBenefits6 != null) {
                                    i = R.id.text_additionalBenefits7;
                                    TextView additionalBenefits7 = (TextView) ViewBindings.findChildViewById(view, R.id.text_additionalBenefits7);
                                    if (additionalBenefits7 != null) {
                                        i = R.id.text_premiumsubscription;
                                        TextView premiumSubscriptionText = (TextView) ViewBindings.findChildViewById(view, R.id.text_premiumsubscription);
                                        if (premiumSubscriptionText != null) {
                                            // The inflated root is cast to ScrollView only after
                                            // every child is found, and the binding keeps it
                                            // together with the nine child views.
                                            ScrollView root = (ScrollView) view;
                                            binding = new FragmentPremiumsubscriptionBuyBinding(root, productsAvailableLayout,
                                                    additionalBenefits1, additionalBenefits2, additionalBenefits3,
                                                    additionalBenefits4, additionalBenefits5, additionalBenefits6,
                                                    additionalBenefits7, premiumSubscriptionText);
                                            return root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null; getResourceName turns the numeric ID into a
        // readable package:type/name string for the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding after the view is destroyed stops the fragment, which can outlive
        // its view, from holding on to the old view tree.
        binding = null;
    }

    public MainViewModel viewModel;
    public BuyViewModel buyViewModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoped to the hosting activity, so this is the same MainViewModel instance the activity
        // and its other fragments receive.
        this.viewModel = (MainViewModel) new ViewModelProvider(this.requireActivity()).get(MainViewModel.class);
        OptionsViewModel optionsViewModel = (OptionsViewModel) new ViewModelProvider(this).get(OptionsViewModel.class);
        // Scoped to this fragment, so the BuyViewModel and its status data survive configuration
        // changes but are not shared with other screens.
        this.buyViewModel = (BuyViewModel) new ViewModelProvider(this).get(BuyViewModel.class);

        // Using the view lifecycle owner removes the observer when the view is destroyed, so a
        // recreated view gets one fresh observer instead of stacking them.
        this.buyViewModel.statusLiveData.observe(this.getViewLifecycleOwner(), new ChangeObserver(2, this));

        // The billing connection request is made on every view creation, with a callback adapter
        // built around this fragment.
        EntitlementManager.startBillingConnection(new RepositoryAdapter(7, this), 3);

        // Sets the activity-wide view model's visibility flag to false each time this screen's
        // view is created.
        this.viewModel.setVisible(false);
    }

    public static final int DEFAULT_FLAGS = 0;
}
