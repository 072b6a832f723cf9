/*
 * Runs one of two jobs, chosen by kind. Kind 0 runs the target and returns null. Any other kind
 * treats the target as a sync tree: it checks persistence state, empties the pending-write record
 * and marks it CLEARED. If writes had been queued, it applies an acknowledgement at the root path.
 */
package app.tasks;

import callbacks.ValueTree;
import database.Path;
import database.RepositoryRecord;
import database.SyncTree;
import database.WriteState;
import operations.AckWriteOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class CallableTask implements Callable {
    public final int kind;
    public final Object target;

    public CallableTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                ((androidx.media3.exoplayer.a_2) this.target).run();
                return null;
            default:
                SyncTree syncTree = (SyncTree) this.target;
                syncTree.persistence.checkState();
                RepositoryRecord writeRecord = syncTree.pendingWrites;
                // The copy is taken before items is replaced, so the emptiness check below sees
                // what was pending at this moment.
                ArrayList writes = new ArrayList(writeRecord.items);
                writeRecord.state = WriteState.CLEARED;
                writeRecord.items = new ArrayList();
                // When nothing was pending, no acknowledgement is applied and an empty list is
                // returned, so clearing an idle tree has no effect on views.
                return writes.isEmpty() ? Collections.EMPTY_LIST : SyncTree.applyOperation(syncTree, new AckWriteOperation(Path.EMPTY, new ValueTree(Boolean.TRUE), true));
        }
    }
}
