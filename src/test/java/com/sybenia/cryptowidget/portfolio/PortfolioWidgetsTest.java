/*
 * Tests the Portfolio screen the way a user reaches it: MainActivity is built, the drawer item is
 * chosen, and the test waits for PortfolioFragment. Holdings are added, reopened, saved and
 * deleted through AddCoinFragment, and portfolio creation and Kraken holdings are checked against
 * the premium state. Before each test, seeded sets up a first-run database with Binance BTC-USDT
 * and Kraken BTC-EUR markets, adds a Binance trade at 60000 and turns premium off; the @After
 * method turns premium off again. Each UI step is followed by await or idle, because the fragments
 * load their data asynchronously.
 */
package com.sybenia.cryptowidget.portfolio;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.sybenia.cryptowidget.AppTestRunner;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.Entitlement;
import com.sybenia.cryptowidget.models.entities.Coin;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.ui.main.MainActivity;
import com.sybenia.cryptowidget.ui.portfoliomanagement.AddCoinFragment;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import alarm.Preferences;
import app.db.PortfolioDao;
import app.portfolio.listeners.AddCoinViewModel;
import app.util2.AppUtils;
import exchange.PremiumRequiredException;
import exchangeserver.ExchangeServer;

import static com.sybenia.cryptowidget.TestSupport.await;
import static com.sybenia.cryptowidget.TestSupport.coinsAndMarkets;
import static com.sybenia.cryptowidget.TestSupport.firstRun;
import static com.sybenia.cryptowidget.TestSupport.idle;
import static com.sybenia.cryptowidget.TestSupport.market;
import static com.sybenia.cryptowidget.TestSupport.offMain;
import static com.sybenia.cryptowidget.TestSupport.query;
import static com.sybenia.cryptowidget.TestSupport.screen;
import static com.sybenia.cryptowidget.TestSupport.startStandIn;
import static com.sybenia.cryptowidget.TestSupport.testWorkManager;
import static com.sybenia.cryptowidget.TestSupport.useStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The Portfolio screen opened from the drawer as a user opens it, its
 * holdings through AddCoinFragment, and the premium gates. Prices come from the exchange stand-in.
 */
@RunWith(AppTestRunner.class)
public class PortfolioWidgetsTest {
    /**
     * Only used to read string resources for the expected names and totals.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void standIn() throws Exception {
        startStandIn();
    }

    /** A first run's database with two coins and their markets, and no premium. */
    @Before
    public void seeded() throws Exception {
        useStandIn();
        testWorkManager();
        firstRun();
        // Two markets for one coin, BTC, which is why the add screen later offers two markets and
        // the coin list shows two coins.
        coinsAndMarkets(market("Binance", "BTC", "USDT"), market("Kraken", "BTC", "EUR"));
        // This trade gives BTC-USDT on Binance its price of 60000, which the first test's total is
        // built on.
        ExchangeServer.addTrade("Binance", "BTC", "USDT", new BigDecimal("60000"), BigDecimal.ONE);
        setPremium(false);
    }

    @After
    public void noPremium() {
        setPremium(false);
    }

    /** Only the test's own call sets premium (the entitlement date the billing flow would store). */
    private static void setPremium(boolean premium) {
        // One day ahead turns premium on, and one second in the past turns it off. The free period
        // always ends one second ago, so only the subscription date decides.
        Date until = new Date(System.currentTimeMillis() + (premium ? 86_400_000L : -1000L));
        Preferences.setFreeUntil(new Date(System.currentTimeMillis() - 1000L));
        Preferences.saveEntitlementDate(Entitlement.PREMIUM_SUBSCRIPTION, until);
    }

    /**
     * Opens the portfolio through the navigation drawer's menu item. It is not ready until
     * portfolio 1, the first run's portfolio, is selected.
     */
    private MainActivity portfolioScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_portfolio, 0);
        // Checking the selected id, and not only the fragment type, makes sure the view model has
        // finished picking a portfolio before the caller acts.
        await("portfolio screen", () -> screen(activity) instanceof PortfolioFragment
                && ((PortfolioFragment) screen(activity)).portfolioItemViewModel.getSelectedId() == 1);
        return activity;
    }

    private static Menu menu(MainActivity activity) {
        return ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Reads the holdings through offMain so that the DAO call is kept out of the test's own thread
     * of UI steps.
     */
    private static List<PortfolioItem> items(int portfolioId) throws Exception {
        return offMain(() -> PortfolioDao.getInstance().getPortfolioItems(portfolioId));
    }

    private static void tapFirstRow(PortfolioFragment fragment) {
        RecyclerView list = fragment.binding.portfolioItemList;
        // A RecyclerView that has never been measured and laid out has no bound rows. Without an
        // exact size here, findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void holdingAddedThroughAddCoinIsPricedEditedAndDeletedAndTheTotalFollows() throws Exception {
        MainActivity activity = portfolioScreen();
        activity.findViewById(R.id.fab).performClick();
        await("add coin screen", () -> screen(activity) instanceof AddCoinFragment);
        AddCoinFragment add = (AddCoinFragment) screen(activity);

        // The user picks Bitcoin from the coin list, then its Binance market.
        AutoCompleteTextView coins = add.binding.coinDropdownAutoCompleteTextView;
        await("coin list", () -> coins.getAdapter().getCount() == 2);
        ListAdapter coinList = coins.getAdapter();
        int bitcoin = ((Coin) coinList.getItem(0)).getSymbol().equals("BTC") ? 0 : 1;
        coins.getOnItemClickListener().onItemClick(null, null, bitcoin, bitcoin);
        // Choosing the coin fills the radio group with one chooser per market of BTC: the Binance
        // and Kraken markets seeded above.
        await("markets of BTC", () -> add.binding.portfolioLayoutMarketsRadioGroup.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            app.ui.MarketChooserView chooser = (app.ui.MarketChooserView) add.binding.portfolioLayoutMarketsRadioGroup.getChildAt(i);
            if (chooser.market.getExchange().equals("Binance")) chooser.performClick();
        }
        add.binding.editTextPortfolioAmount.setText("0.5");
        add.binding.editTextPortfolioPaid.setText("25000");
        activity.findViewById(R.id.fab).performClick();
        await("back on the list", () -> screen(activity) instanceof PortfolioFragment);
        PortfolioItem saved = items(1).get(0);
        // The saved holding carries the current price of 60000 from the Binance trade.
        assertEquals(0, new BigDecimal("60000").compareTo(saved.getCurrentPrice()));
        PortfolioFragment portfolio = (PortfolioFragment) screen(activity);
        // The expected total is 0.5 × 60000 = 30000, formatted by the same AppUtils method and
        // resource string the screen uses.
        String total = String.format(activity.getString(R.string.total_value_x), AppUtils.formatPriceOrNA(new BigDecimal("30000")), "USD");
        await("total " + total, () -> portfolio.binding.portfolioTotal != null
                && total.equals(portfolio.binding.portfolioTotal.getText().toString()));

        // Opened again and saved untouched, the holding keeps its amount and what was paid.
        tapFirstRow(portfolio);
        // The reloaded paid field shows 25000 with a grouping separator, "25,000". Saving it
        // unchanged must parse back to 25000, which is checked below.
        await("holding loaded", () -> screen(activity) instanceof AddCoinFragment
                && "25,000".equals(((AddCoinFragment) screen(activity)).binding.editTextPortfolioPaid.getText().toString()));
        activity.findViewById(R.id.fab).performClick();
        await("saved again", () -> screen(activity) instanceof PortfolioFragment);
        saved = items(1).get(0);
        assertEquals(0, new BigDecimal("0.5").compareTo(saved.getAmount()));
        assertEquals(0, new BigDecimal("25000").compareTo(saved.getPaid()));

        tapFirstRow((PortfolioFragment) screen(activity));
        await("holding loaded", () -> screen(activity) instanceof AddCoinFragment);
        // The delete action only appears once the holding has loaded, so the test waits for it to
        // be visible before invoking it.
        await("delete offered", () -> menu(activity).findItem(R.id.menu_delete) != null && menu(activity).findItem(R.id.menu_delete).isVisible());
        menu(activity).performIdentifierAction(R.id.menu_delete, 0);
        await("deleted", () -> screen(activity) instanceof PortfolioFragment);
        assertTrue(items(1).isEmpty());
    }

    /**
     * With every portfolio deleted, the screen must still open in portrait and in landscape. A
     * selection that matches nothing in the empty list must stay as it is.
     */
    @Test
    public void screenOpensWithNoPortfolioStoredInBothOrientations() throws Exception {
        offMain(() -> {
            // Runs raw SQL on the open database, so no DAO or LiveData step takes part.
            AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM portfolios");
            return null;
        });
        for (String orientation : new String[] {"+port", "+land"}) {
            // Each pass builds a new activity under the changed qualifiers, so both layouts are
            // inflated.
            RuntimeEnvironment.setQualifiers(orientation);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_portfolio, 0);
            await("empty list shown", () -> screen(activity) instanceof PortfolioFragment
                    && ((PortfolioFragment) screen(activity)).portfolioItemViewModel.portfolios.getValue() != null);
            PortfolioFragment portfolio = (PortfolioFragment) screen(activity);
            // A portfolio the empty dropdown lacks stays selected (no first one to fall back to).
            Portfolio gone = new Portfolio();
            gone.setId(7);
            portfolio.portfolioItemViewModel.selectPortfolio(gone);
            await("selection kept", () -> portfolio.portfolioItemViewModel.getSelectedId() == 7);
        }
    }

    /**
     * Calls AddCoinViewModel.saveItem directly with a Kraken market. PremiumRequiredException must
     * propagate through offMain, and nothing is stored.
     */
    @Test
    public void holdingOnAPremiumExchangeIsRefusedWithoutPremium() throws Exception {
        AddCoinViewModel viewModel = new AddCoinViewModel();
        viewModel.portfolioId = 1;
        viewModel.coinLiveData.setValue(new Coin("BTC", "Bitcoin"));
        viewModel.marketLiveData.setValue(market("Kraken", "BTC", "EUR"));
        viewModel.amountLiveData.setValue(BigDecimal.ONE);
        try {
            offMain(() -> {
                viewModel.saveItem();
                return null;
            });
            fail("Kraken is a premium exchange");
        } catch (PremiumRequiredException expected) {
        }
        assertTrue(items(1).isEmpty());
    }

    @Test
    public void newPortfolioIsRefusedWithoutPremium() throws Exception {
        MainActivity activity = portfolioScreen();
        PortfolioFragment portfolio = (PortfolioFragment) screen(activity);
        menu(activity).performIdentifierAction(R.id.menu_newPortfolio, 0);
        idle();
        // No dialog was shown, and the portfolio count is still the single first-run one.
        assertNull(portfolio.getChildFragmentManager().findFragmentByTag("createNewPortfolioFragment"));
        assertEquals("1", query("SELECT COUNT(*) FROM portfolios"));
    }

    /**
     * With premium on, Delete starts disabled while only one portfolio exists. It becomes enabled
     * once a second one is created in the dialog, and picking portfolios from the drop-down leaves
     * both names unchanged.
     */
    @Test
    public void createdPortfolioEnablesDeleteAndPickingAPortfolioRenamesNone() throws Exception {
        setPremium(true);
        MainActivity activity = portfolioScreen();
        PortfolioFragment portfolio = (PortfolioFragment) screen(activity);
        await("menu", () -> menu(activity).findItem(R.id.menu_deletePortfolio) != null);
        assertFalse(menu(activity).findItem(R.id.menu_deletePortfolio).isEnabled());

        menu(activity).performIdentifierAction(R.id.menu_newPortfolio, 0);
        idle();
        PortfolioFragment.CreatePortfolioDialogFragment dialog = (PortfolioFragment.CreatePortfolioDialogFragment)
                portfolio.getChildFragmentManager().findFragmentByTag("createNewPortfolioFragment");
        dialog.nameEditText.setText("Savings");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list now holds two portfolios, so Delete is offered without leaving the screen.
        await("delete enabled", () -> menu(activity).findItem(R.id.menu_deletePortfolio).isEnabled());

        // The user picks one portfolio, then the other, from the drop-down.
        AutoCompleteTextView dropdown = portfolio.binding.portfolioDropdownAutoCompleteTextView;
        // The new portfolio's id is read from the second drop-down entry, so the loop below can
        // map position 1 to it and position 0 to portfolio 1.
        int savings = ((Portfolio) dropdown.getAdapter().getItem(1)).getId();
        for (int position : new int[] {1, 0}) {
            dropdown.showDropDown();
            idle();
            // onCommitCompletion picks the entry as a keyboard completion would, at the given
            // position of the shown drop-down; showDropDown and idle come first so that the list
            // is populated.
            dropdown.onCommitCompletion(new CompletionInfo(position, position, null));
            int picked = position == 1 ? savings : 1;
            await("portfolio " + picked + " selected", () -> portfolio.portfolioItemViewModel.getSelectedId() == picked);
        }
        // A rename would run on the database's write threads: they are given time to end.
        Thread.sleep(300);
        // Portfolio 1 must keep the default name from the resources, and the new one must keep
        // "Savings"; if a selection had rewritten a name, these reads would show it.
        PortfolioDao dao = PortfolioDao.getInstance();
        assertEquals(context.getString(R.string.portfolio_default_name), offMain(() -> dao.getPortfolio(1)).getName());
        assertEquals("Savings", offMain(() -> dao.getPortfolio(savings)).getName());
    }
}
