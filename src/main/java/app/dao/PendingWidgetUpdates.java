package app.dao;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the ids of the widgets that need a redraw, so that several ticker updates can be pushed
 * to the widgets in one batch (see WidgetBroadcaster.broadcastNewTicker).
 */
public final class PendingWidgetUpdates {

    public final Set<Integer> priceWidgetIds = new HashSet<>();
    public final Set<Integer> bigPortfolioWidgetIds = new HashSet<>();
    public final Set<Integer> smallPortfolioWidgetIds = new HashSet<>();
}
