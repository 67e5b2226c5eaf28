/*
 * Binds a person to a one-argument callback so that a no-argument click handler can report that
 * person. Kind 0 calls onPersonClick and any other kind onPersonLongClick, each given both the
 * callback and the person.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.Person;
import com.renvobex.meet.ui.SceneViewKt;

import ad.a_2;
import ad.c_2;

public final class SceneViewThunk implements a_2 {
    public final c_2 callback;
    public final Person person;
    public final int kind;

    public SceneViewThunk(c_2 callback, Person person, int n) {
        this.kind = n;
        this.callback = callback;
        this.person = person;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SceneViewKt.onPersonClick(this.callback, this.person);
            default:
                return SceneViewKt.onPersonLongClick(this.callback, this.person);
        }
    }
}
