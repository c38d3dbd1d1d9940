package app.db;

// Library case of PortfolioDao: a copy of Play Billing's
// internal BillingLogger (its constructor and the two log methods). It uses the billing library's
// own internal event classes and compiles nowhere outside that library; the billing library logs
// for itself, and nothing in the app calls these members, so the build leaves this file out.
// Below them, the lines of the emoji2 EmojiEditTextHelper and font request callback
// copies (their private delegate state): PortfolioDao hands these to the public EmojiEditTextHelper
// and FontRequestCallback calls that do the same.

import app.concurrent.CancelableFuture;
import app.dao.PortfolioQueryCallable;
import app.dispatch.EventLogger;
import app.emoji.EdgeTreatmentMinFrac;
import app.errors.FutureFailedException;
import app.fonts.CallbackRunnable;
import app.fonts.ResultCallback;
import app.os.CancelListener;
import app.reflect.cache.Future;
import app.text.EditTextDelegate;
import app.util2.CctLogger;
import com.google.android.gms.internal.play_billing.a2_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.google.android.gms.internal.play_billing.f2_2;
import com.google.android.gms.internal.play_billing.k2_2;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.internal.play_billing.x1_2;
import res.Styleable;
import room.InsertDao;
import room.SqlStatement;
import room.SqlTransaction;

final class PortfolioDaoLibraryCases {
  public final void logPurchaseEvent(x1_2 purchaseEvent) {
    // Throwable is caught, so any failure while building or logging the event is only logged under
    // "BillingLogger" and never reaches the caller.
    try {
      c0_2 ofBuilder = k2_2.n();
      f2_2 clientInfo = (f2_2) this.extra;
      // extra is attached only when it is non-null.
      if (clientInfo != null) {
        ofBuilder.d();
        k2_2.q((k2_2) ofBuilder.g, clientInfo);
      }
      ofBuilder.d();
      k2_2.r((k2_2) ofBuilder.g, purchaseEvent);
      ((EventLogger) this.helper).log((k2_2) ofBuilder.b());
    } catch (Throwable throwable) {
      s_2.e("BillingLogger", "Unable to log.");
    }
  }

  public final void logBillingEvent(a2_2 billingEvent) {
    try {
      c0_2 ofBuilder = k2_2.n();
      f2_2 clientInfo = (f2_2) this.extra;
      // extra is attached only when it is non-null.
      if (clientInfo != null) {
        ofBuilder.d();
        k2_2.q((k2_2) ofBuilder.g, clientInfo);
      }
      ofBuilder.d();
      k2_2.m((k2_2) ofBuilder.g, billingEvent);
      ((EventLogger) this.helper).log((k2_2) ofBuilder.b());
    } catch (Throwable throwable) {
      s_2.e("BillingLogger", "Unable to log.");
    }
  }

  /**
   * extra is the transaction itself, which getDependentWorkIds and hasNoUnfinishedPrerequisites
   * cast directly.

  public PortfolioDao(Context context, f2_2 clientInfo) {

    super();
    EventLogger logger = new EventLogger(context);
    this.helper = logger;
    this.extra = clientInfo;
  }


  public final KeyListener wrapKeyListener(KeyListener keyListener) {
    // NumberKeyListener instances are returned unchanged. Every other listener is wrapped by the
    // delegate's treatment.
    boolean assignable = keyListener instanceof NumberKeyListener;
    if (!assignable) {
      final EdgeTreatmentMinFrac tmp;
      tmp = (EdgeTreatmentMinFrac) ((EditTextDelegate) helper).treatment;
      keyListener =
      tmp.wrapListener(keyListener);
    }
    return keyListener;
  }

    EditTextDelegate editTextDelegate = (EditTextDelegate) this.helper;
    ((EdgeTreatmentMinFrac) editTextDelegate.treatment).setEnabled(result);

  public final InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
    final EditTextDelegate tmp;
    tmp = (EditTextDelegate) this.helper;
    // A null connection means the view takes no input. It is passed through unwrapped.
    if (inputConnection == null) {
      return null;
    }
    return ((EdgeTreatmentMinFrac) tmp.treatment).wrapInputConnection(inputConnection, editorInfo);
  }

  public final void onResult(ResultCallback result) {
    int code = result.code;
    // Only code 0 counts as success. Any other code is posted with the code itself.
    boolean success = code == 0;
    if (success) {
      RequestCallback callback = (RequestCallback) this.extra;
      ((Handler) this.helper).post(new CallbackRunnable(this, callback, result.value, 0));
      return;
    }
    RequestCallback callback = (RequestCallback) this.extra;
    ((Handler) this.helper).post(new androidx.activity.g_2(this, callback, code, 3));
  }

  public PortfolioDao(EditText editText) {

    super();
    this.extra = editText;
    EditTextDelegate delegate = new EditTextDelegate(editText);
    this.helper = delegate;
  }
}
