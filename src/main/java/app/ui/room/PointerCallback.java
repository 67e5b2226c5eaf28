/*
 * Routes pointer events to a TextDragObserver. Kind 0 forwards the packed offset of a start
 * position to onStart. Any other kind derives a delta from the change and forwards it to onDrag.
 */
package app.ui.room;

public final class PointerCallback implements ad.c_2 {
    public final int kind;
    public final TextDragObserver target;

    public PointerCallback(TextDragObserver observer, int i) {
        this.kind = i;
        this.target = observer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                s2.b_2 start = (s2.b_2) obj;
                long startOffset = start.a;
                this.target.onStart(startOffset);
                break;

            default:
                f3.u_2 change = (f3.u_2) obj;
                long delta = f3.t_2.f(change, false);
                this.target.onDrag(delta);
                // a() on the change runs only after onDrag has received the delta.
                change.a();
                break;
        }

        return nc.y_2.a;
    }
}
