package alarm;

import api.ApiFactory;

import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;
import com.sybenia.cryptowidget.models.exchanges.IExchange;

import exchange.ExchangeBusyException;
import exchange.ExchangeException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Loads and parses one ticker from an exchange. Nothing is stored and nobody is notified; that is
 * UpdateManager's job.
 */
public abstract class TickerFetcher {

    /**
     * Three retries; an exchange that is busy counts as a plain failure here.
     */
    public static Ticker fetchTicker(IExchange exchange, Market market) throws ExchangeException {
        try {
            return fetchTicker(exchange, market, 3);
        } catch (ExchangeBusyException e) {
            throw new ExchangeException(e);
        }
    }

    /**
     * GETs the exchange's ticker URL for the market and parses the body with the exchange's
     * getTicker. A failed attempt is tried again up to retries times; the last failure becomes the
     * cause of the ExchangeException (an IOException when the network failed). HTTP 429 or 418
     * (too many requests) throws ExchangeBusyException at once.
     */
    public static Ticker fetchTicker(IExchange exchange, Market market, int retries) throws ExchangeException, ExchangeBusyException {
        if (exchange == null || market == null) {
            throw new ExchangeException();
        }

        String url = exchange.getUrlTicker(market);
        for (int attempt = 0; ; attempt++) {
            try {
                Response<ResponseBody> response = ApiFactory.getApi().getExchangeTickers(url).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.errorBody() != null) {
                        response.errorBody().close();
                    }
                    if (response.code() == 429 || response.code() == 418) {
                        throw new ExchangeBusyException();
                    }
                    throw new IllegalStateException("HTTP " + response.code() + " for " + url);
                }
                try (ResponseBody body = response.body()) {
                    return exchange.getTicker(market.getMarketName(), body.string());
                }
            } catch (IOException | RuntimeException e) {
                if (attempt >= retries) {
                    throw new ExchangeException(e);
                }
            }
        }
    }
}
