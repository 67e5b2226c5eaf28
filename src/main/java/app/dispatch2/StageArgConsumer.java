/*
 * Pairs a fixed string with a one-argument callback. invoke either passes the string and the cast
 * argument to a static helper and returns its result, or writes the string into a DrawingContext
 * and returns Unit. Kinds 0 to 15 forward to stage, draft and semantics helpers, and 16 to 21 set
 * entries through TextUtils2 and DrawingKeys. Any other kind stores the string under TEXT_KEY.
 * Each branch casts without checking, so the argument type must match the kind.
 */
package app.dispatch2;

import com.renvobex.meet.room.RoomDraft;
import com.renvobex.meet.room.RoomSettingsDraft;
import com.renvobex.meet.session.StagePrepare;
import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.SceneViewKt;

import app.track.TrackSlot;

import app.lang.Unit;

import app.draw.DrawingConfig;
import app.draw.DrawingContext;
import app.draw.DrawingKey;
import app.draw.DrawingKeys;
import app.draw.TextUtils2;

import app.function.ArgAction;

public final class StageArgConsumer implements ArgAction {
  /**
   * Values from 22 up, and all negatives, skip the switch and reach the TEXT_KEY write after it.
   */
  public final int kind;

  public final String text;

  public StageArgConsumer(String str, int i) {
    this.kind = i;
    this.text = str;
  }

  @Override
  public final Object invoke(Object obj) {
    int i = this.kind;
    // Shared return value for the branches that only change the context and have no result of
    // their own.
    Unit unit = Unit.INSTANCE;
    String str = this.text;
    switch (i) {
      case 0:
        // The string goes first and the cast argument second, the same order every branch uses.
        return StagePrepare.markFailed(str, (StagePrepare.View)obj);
      case 1:
        return StagePrepare.markRecovering(str, (StagePrepare.View)obj);
      case 2:
        return CameraBackgroundPageKt.describeSwatch(str, (DrawingContext)obj);
      case 3:
        return CreateRoomScreenKt.withPin(str, (RoomDraft)obj);
      case 4:
        return CreateRoomScreenKt.withTitle(str, (RoomDraft)obj);
      case 5:
        return CreateRoomScreenKt.withCapacity(str, (RoomDraft)obj);
      case 6:
        return MyRoomsScreenKt.withTitle(str, (RoomSettingsDraft)obj);
      case 7:
        return MyRoomsScreenKt.withDescription(str, (RoomSettingsDraft)obj);
      case 8:
        return MyRoomsScreenKt.withPin(str, (RoomSettingsDraft)obj);
      case 9:
        return RoomPanelsUiKt.personLineSemantics(str, (DrawingContext)obj);
      case 10:
        return RoomPanelsUiKt.personLineLabel(str, (DrawingContext)obj);
      case 11:
        return RoomPanelsUiKt.managedRowNameKey(str, (DrawingContext)obj);
      case 12:
        return RoomPanelsUiKt.menuItem(str, (DrawingContext)obj);
      case 13:
        return RoomScreenKt.countdownLabel(str, (DrawingContext)obj);
      case 14:
        return SceneViewKt.personNameSemantics(str, (DrawingContext)obj);
      case 15:
        return SceneViewKt.pickableSemantics(str, (DrawingContext)obj);
      case 16:
        // Kinds 16 and 17 differ only in which TextUtils2 setter receives the string.
        TextUtils2.setDescription(str, (DrawingContext)obj);
        return unit;
      case 17:
        TextUtils2.setTag(str, (DrawingContext)obj);
        return unit;
      case 18: {
        DrawingContext drawingContext = (DrawingContext)obj;
        TextUtils2.setDescription(str, drawingContext);
        // Role value 5 is applied after the description; kinds 18 and 20 run the same pair of
        // calls.
        TextUtils2.setRole(5, drawingContext);
        return unit;
      }
      case 19: {
        DrawingContext drawingContext = (DrawingContext)obj;
        TextUtils2.setTag(str, drawingContext);
        DrawingKey orderKey = DrawingKeys.ORDER_KEY;
        TrackSlot slot = TextUtils2.slots[10];
        float f = 0.0F;
        // Writes 0.0 under ORDER_KEY after the tag, so kind 19 both tags the context and sets its
        // order value to zero.
        orderKey.set(drawingContext, f);
        return unit;
      }
      case 20: {
        DrawingContext drawingContext = (DrawingContext)obj;
        TextUtils2.setDescription(str, drawingContext);
        TextUtils2.setRole(5, drawingContext);
        return unit;
      }
      case 21: {
        DrawingContext drawingContext = (DrawingContext)obj;
        // Sets live-region value 1 first, then the tag.
        TextUtils2.setLiveRegion(1, drawingContext);
        TextUtils2.setTag(str, drawingContext);
        return unit;
      }
    }
    // Fall-through for kinds outside 0 to 21. For kind 22, for example, the argument must be a
    // DrawingContext that is also a DrawingConfig, or the cast in the put call throws
    // ClassCastException.
    DrawingContext drawingContext = (DrawingContext)obj;
    TrackSlot[] slots = TextUtils2.slots;
    DrawingKey textKey = DrawingKeys.TEXT_KEY;
    ((DrawingConfig)drawingContext).put(textKey, str);
    return unit;
  }
}
