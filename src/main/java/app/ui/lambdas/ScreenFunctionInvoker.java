/*
 * Packs many one-argument callbacks into a single ArgAction type, where the integer kind fixed at
 * construction picks the screen function that invoke forwards its argument to. Most kinds cast the
 * argument to DrawingContext and call a semantics-style function. The rest cast it to a data type
 * such as ManagedRoom, ModParticipant, QuestionDto, ValuePair, IndexedItem, ModRequest or
 * BannedPerson and return what the matching key or sort-key function gives. The caller must pair
 * each kind with an argument of the type its case expects.
 */
package app.ui.lambdas;

import collections.IndexedItem;
import com.renvobex.meet.net.BannedPerson;
import com.renvobex.meet.net.ManagedRoom;
import com.renvobex.meet.net.ModParticipant;
import com.renvobex.meet.net.ModRequest;
import com.renvobex.meet.net.QuestionDto;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.DeviceConflictDialogKt;
import com.renvobex.meet.ui.EntryUiKt;
import com.renvobex.meet.ui.LoginScreenKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.PresentationStageKt;
import com.renvobex.meet.ui.ReactionsUiKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import core.ValuePair;
import drawing.DrawingContext;
import functions.ArgAction;

/**
 * One-argument UI callback that forwards to the screen function selected by {@code kind}.
 */
public final class ScreenFunctionInvoker implements ArgAction {
    /**
     * Selects the target in invoke: 0 to 28 each have their own case, and every other value,
     * negative ones included, falls to the default branch.
     */
    public final int kind;

    public ScreenFunctionInvoker(int kind) { this.kind = kind; }

    /**
     * Returns the target's result unchanged and checks the argument only through the cast, so a
     * wrong argument type for the kind fails with ClassCastException when called.
     */
    @Override public final Object invoke(Object p1) {
        switch (kind) {
            case 0: return CreateRoomScreenKt._draftsSemantics$lambda$2((DrawingContext) p1);
            case 1: return CreateRoomScreenKt.groupSemantics$lambda$1((DrawingContext) p1);
            case 2: return DeviceConflictDialogKt.dialogSemantics((DrawingContext) p1);
            case 3: return EntryUiKt.sheetSemanticsBlock$lambda$0((DrawingContext) p1);
            case 4: return LoginScreenKt.setDisplayNameSemantics$lambda$2((DrawingContext) p1);
            case 5: return LoginScreenKt.setUsernameLabelSemantics$lambda$0((DrawingContext) p1);
            case 6: return LoginScreenKt.setPasswordSemantics$lambda$1((DrawingContext) p1);
            case 7: return LoginScreenKt.setDisplayNameLabelSemantics$lambda$1((DrawingContext) p1);
            case 8: return MyRoomsScreenKt.applyLabelSemantics$lambda$8((DrawingContext) p1);
            case 9: return MyRoomsScreenKt.titleSemantics$lambda$6((DrawingContext) p1);
            case 10: return MyRoomsScreenKt.applyActionSemantics$lambda$7((DrawingContext) p1);
            // Unlike its neighbours, this kind expects a ManagedRoom rather than a DrawingContext.
            case 11: return MyRoomsScreenKt.roomKey((ManagedRoom) p1);
            case 12: return PresentationStageKt.applyMarksSemantics$lambda$2((DrawingContext) p1);
            case 13: return ReactionsUiKt.clearPickerSemantics$lambda$1((DrawingContext) p1);
            case 14: return ReactionsUiKt.clearSemantics$lambda$0((DrawingContext) p1);
            // Kinds 15, 16, 17, 23 and 24 all take a ModParticipant but reach different functions,
            // so swapping these numbers still compiles while changing behaviour.
            case 15: return RoomPanelsUiKt.participantSortKey((ModParticipant) p1);
            case 16: return RoomPanelsUiKt.peopleSortKey((ModParticipant) p1);
            case 17: return RoomPanelsUiKt.peopleSecondarySortKey((ModParticipant) p1);
            case 18: return RoomPanelsUiKt.askBoxSemantics$lambda$19((DrawingContext) p1);
            case 19: return RoomPanelsUiKt.questionKey((QuestionDto) p1);
            case 20: return RoomPanelsUiKt.peopleItemKey((ValuePair) p1);
            case 21: return RoomPanelsUiKt.indexedPeopleItemKey((IndexedItem) p1);
            case 22: return RoomPanelsUiKt.requestItemKey((ModRequest) p1);
            case 23: return RoomPanelsUiKt.peopleGroupKey((ModParticipant) p1);
            case 24: return RoomPanelsUiKt.participantItemKey((ModParticipant) p1);
            case 25: return RoomPanelsUiKt.bannedItemKey((BannedPerson) p1);
            case 26: return RoomPanelsUiKt.sectionHeaderSemantics$lambda$29((DrawingContext) p1);
            case 27: return RoomPanelsUiKt.requestRowDetail$lambda$26((DrawingContext) p1);
            case 28: return RoomScreenKt.barItem((DrawingContext) p1);
            // Catches kind 29 and any number outside 0..28, so an unassigned kind runs this
            // function instead of failing.
            default: return RoomScreenKt.setTopBarSemantics$lambda$0((DrawingContext) p1);
        }
    }
}
