/*
 * Wraps a destination card, its RoomPanels and a StateHolder into a no-argument Action. The
 * constructor the caller uses fixes the kind, and invoke forwards the three stored values to
 * either openDestination or invokeMultiPageCard.
 */
package app.ui.lambdas;

import functions.Action;
import app.compose.StateHolder;
import com.renvobex.meet.net.DestinationCard;
import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.ui.RoomSheetKt;

// Runs one of two destination card bodies, chosen by kind.
public final class DestinationAction implements Action {
    public final int kind;
    public final DestinationCard card;
    public final RoomPanels panels;
    public final StateHolder state;
    public DestinationAction(DestinationCard card, RoomPanels panels, StateHolder mode) {
        kind = 0;
        this.card = card; this.panels = panels; this.state = mode;
    }
    @Override public Object invoke() {
        switch (this.kind) {
            case 0: {
        return RoomSheetKt.openDestination(card, panels, state);
            }
            default: {
                return RoomSheetKt.invokeMultiPageCard(
                    this.card,
                    this.panels,
                    this.state);
            }
        }
    }
    /**
     * This constructor differs from the first only in parameter order, with panels before card,
     * and that order is how a caller selects kind 1 instead of kind 0.
     */
    public DestinationAction(RoomPanels panels,
                             DestinationCard card,
                             StateHolder opened) {
        kind = 1;
        this.panels = panels; this.card = card; this.state = opened;
    }
}
