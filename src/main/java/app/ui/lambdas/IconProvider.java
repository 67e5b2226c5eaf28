/*
 * Supplies icons on demand: each instance stores one selector, and invoke returns the matching
 * Icons factory result, so one class serves twenty-nine icon callbacks. Selectors 0 to 28 map to
 * icons. Any other value, including negatives, falls to the default and returns
 * RoomPanelsUiKt.createQuestionFilterState() instead. Nothing is cached here, so each invoke calls
 * the factory again.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.Icons;
import com.renvobex.meet.ui.RoomPanelsUiKt;

public final class IconProvider implements ad.a_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;

    /**
     * The selector is not range-checked. For example, new IconProvider(3) yields the volume-up
     * icon, while new IconProvider(29) or new IconProvider(-1) reaches the default branch.
     */
    public IconProvider(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return Icons.broadcastIcon();
            case 1:
                return Icons.tuneIcon();
            case 2:
                return Icons.addIcon();
            case 3:
                return Icons.volumeUpIcon();
            case 4:
                return Icons.contrastIcon();
            case 5:
                return Icons.videocamIcon();
            case 6:
                return Icons.stopCircleIcon();
            case 7:
                return Icons.timerIcon();
            case 8:
                return Icons.arrowDownIcon();
            case 9:
                return Icons.personRemoveIcon();
            case 10:
                return Icons.blockIcon();
            case 11:
                return Icons.emojiIcon();
            case 12:
                return Icons.refreshIcon();
            case 13:
                return Icons.playIcon();
            case 14:
                return Icons.sendIcon();
            case 15:
                return Icons.videocamOffIcon();
            case 16:
                return Icons.leaveIcon();
            case 17:
                return Icons.moreVertIcon();
            case 18:
                return Icons.visibilityIcon();
            case 19:
                return Icons.visibilityOffIcon();
            case 20:
                return Icons.chevronRightIcon();
            case 21:
                return Icons.chevronLeftIcon();
            case 22:
                return Icons.pauseIcon();
            case 23:
                return Icons.checkIcon();
            case 24:
                return Icons.handIcon();
            case 25:
                return Icons.fullscreenIcon();
            case 26:
                return Icons.expandIcon();
            case 27:
                return Icons.collapseIcon();
            case 28:
                return Icons.closeIcon();
            // Catch-all for every selector outside 0 to 28. Its result comes from RoomPanelsUiKt
            // rather than Icons, so what invoke returns depends on the selector.
            default:
                return RoomPanelsUiKt.createQuestionFilterState();
        }
    }
}
