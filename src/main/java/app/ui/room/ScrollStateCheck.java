/*
 * Boolean supplier over a ScrollableOffset. Kind 0 reports whether offset is below maximum, and
 * any other kind whether offset is above 0. For example, offset 0 with maximum 50 gives true and
 * false.
 */
package app.ui.room;

public final class ScrollStateCheck implements ad.a_2 {
    public final int kind;
    public final ScrollableOffset state;

    public ScrollStateCheck(ScrollableOffset position, int i) {
        this.kind = i;
        this.state = position;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ScrollableOffset position = this.state;
                return position.offset.f() < position.maximum.f();

            default:
                return this.state.offset.f() > 0.0F;
        }
    }
}
