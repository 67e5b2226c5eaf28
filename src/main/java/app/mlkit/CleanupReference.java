/*
 * Phantom reference to a SourceLocation that carries a Set and a CleanupAction alongside it. After
 * the referent is collected, the reference is enqueued on the given queue, and code draining that
 * queue can still reach both.
 */
package app.mlkit;

import app.cleanup.CleanupAction;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupReference extends PhantomReference {
  public final Set references;
  
  public final CleanupAction action;
  
  public CleanupReference(SourceLocation paramSourceLocation, ReferenceQueue paramReferenceQueue, Set paramSet, CleanupAction paramCleanupAction) {
    super(paramSourceLocation, paramReferenceQueue);
    this.references = paramSet;
    this.action = paramCleanupAction;
  }
}
