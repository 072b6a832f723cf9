/*
 * Packs many small, unrelated jobs into one Runnable. The kind, fixed at construction, picks what
 * run and toString do with the two untyped slots, target and payload. The jobs include delivering
 * a finished future's outcome to a callback, binding or timing out an IPC connection, and draining
 * a serial executor's queue. Others run dispatcher batches, handle connection and sign-in results,
 * fan out auth token changes, relay web socket frames and errors, complete database transactions
 * and disconnect registrations, and raise view events. The slot types a caller stores must match
 * the casts run makes for that kind, or run fails with a ClassCastException.
 */
package app.tasks;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.internal.firebase_auth_api.Q_2;
import com.google.android.gms.internal.firebase_auth_api.d2_2;
import com.google.android.gms.internal.firebase_auth_api.r0_2;
import com.google.android.gms.internal.firebase_auth_api.r1_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import app.App;
import app.AppException;
import auth.AuthComponent;
import auth.AuthEntry;
import auth.AuthUser;
import auth.TokenListener;
import callbacks.CompletionHolder;
import callbacks.ResultWrapper;
import channels.ChannelSignal;
import common.AccountAccessor;
import common.AccountAccessorProxy;
import common.AccountResponse;
import common.Checks;
import connection.ConnectionStatus;
import context.EmptyContext;
import coroutines.CompletionSignal;
import coroutines.ExceptionHandlers;
import coroutines.SignalReceiver;
import database.ApplyValueTask;
import database.Path;
import database.Repository;
import database.RepositoryRecord;
import database.TransactionData;
import db.DbError;
import db.DbException;
import db.DbReference;
import db.Snapshot;
import dispatching.BoundedDispatcher;
import errors.RequestException;
import failure.FailureAccess;
import futures.FutureValues;
import holders.ValueHolder;
import ipc.IpcConnection;
import ipc.IpcConnectionTask;
import ipc.IpcRequest;
import link.LinkState;
import link.PendingDisconnect;
import link.PersistentLink;
import listeners.ListenerEntry;
import logging.LogHelper;
import monitor.Watchdog;
import refresh.RefreshFailureListener;
import refresh.TokenRefresher;
import serial.SerialExecutor;
import signin.SignInResponse;
import snapshot.SnapshotNode;
import socket.SocketError;
import text.TextFormat;
import auth.AuthToken;
import app.dispatch2.TaskDispatcher;
import view.EventRaiser;
import view.IndexedNode;
import view.ViewEvent;
import watch.WatchedItem;
import websocket.PendingTimer;
import websocket.TaskScheduler;

import io.flutter.plugins.firebase.auth.AuthStateChannelStreamHandler;
import io.flutter.plugins.firebase.auth.IdTokenChannelStreamHandler;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;

public final class RunnableTask implements Runnable {
    /**
     * Selects the branch taken in run and toString.
     */
    public final int kind;
    /**
     * Per-kind argument. For kind 16 it holds the task being executed, which toString reports; for
     * kind 5 it holds the task to resume with after a re-dispatch.
     */
    public Object payload;
    public Object target;

    public RunnableTask(int kind) {
        this.kind = kind;
    }

    /**
     * Guards drainQueue against an Error thrown by a task by resetting the executor to idle (state
     * 1) before rethrowing. Without this the state would stay at 4, and any later drain would
     * return at once, leaving queued tasks unrun.
     */
    private final void runGuarded() {
        try {
            drainQueue();
        } catch (Error error) {
            synchronized (((SerialExecutor) this.target).queue) {
                ((SerialExecutor) this.target).state = 1;
            }
            throw error;
        }
    }

    // Runs queued tasks one after another; state 4 means running, state 1 idle.
    public void drainQueue() {
        // The first pass alone checks the state and bumps runCount, so one drain counts once
        // however many tasks it runs.
        boolean hasSetRunning = false;
        boolean interruptedDuringTask = false;
        try {
            while (true) {
                SerialExecutor executor = (SerialExecutor) this.target;
                synchronized (executor.queue) {
                    if (!hasSetRunning) {
                        if (executor.state == 4) {
                            // another worker is already draining the queue
                            return;
                        }
                        executor.runCount += 1L;
                        executor.state = 4;
                        hasSetRunning = true;
                    }
                    // Taking the next task and falling back to idle share one hold of the queue
                    // lock, so code that also locks the queue never sees state 4 with an empty
                    // queue.
                    this.payload = executor.queue.poll();
                    if (this.payload == null) {
                        executor.state = 1;
                        return;
                    }
                }
                // Thread.interrupted clears the flag before each task, so an interrupt left by one
                // task does not leak into the next; the accumulated flag is restored in the
                // finally block.
                interruptedDuringTask |= Thread.interrupted();
                // A RuntimeException is logged and the loop moves on to the next task; Errors
                // escape to runGuarded.
                try {
                    ((Runnable) this.payload).run();
                } catch (RuntimeException e) {
                    SerialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + this.payload, e);
                } finally {
                    // Cleared after every task so toString stops reporting a finished task as
                    // running.
                    this.payload = null;
                }
            }
        } finally {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public String toString() {
        String stateName;
        String description;
        Object current = this.payload;
        switch (this.kind) {
            case 0:
                // Kind 0 describes its callback through a LogHelper whose tail is extended with
                // one holder carrying it.
                LogHelper helper = new LogHelper(RunnableTask.class.getSimpleName(), 4);
                ValueHolder holder = new ValueHolder(4);
                ((ValueHolder) helper.tail).next = holder;
                helper.tail = holder;
                holder.value = (FutureResultCallback) this.target;
                return helper.toString();
            // Kind 16 shows the running task if one is set, otherwise the executor state as a
            // name. For example, state 3 prints SequentialExecutorWorker{state=QUEUED}, and a
            // value outside 1 to 4 prints null.
            case 16:
                if (current != null) {
                    description = "SequentialExecutorWorker{running=" + current + "}";
                } else {
                    int state = ((SerialExecutor) this.target).state;
                    if (state == 1) {
                        stateName = "IDLE";
                    } else if (state == 2) {
                        stateName = "QUEUING";
                    } else if (state == 3) {
                        stateName = "QUEUED";
                    } else if (state == 4) {
                        stateName = "RUNNING";
                    } else {
                        stateName = "null";
                    }
                    description = "SequentialExecutorWorker{state=" + stateName + "}";
                }
                return description;
            default:
                return super.toString();
        }
    }

    public RunnableTask(Object target, Object payload, int kind, boolean swapped) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Creates a kind 16 worker whose run drains this executor's queue through runGuarded.
     */
    public RunnableTask(SerialExecutor executor) {
        this.kind = 16;
        this.target = executor;
    }

    /**
     * Kind 15 keeps one list in payload as scratch space across runs, so each run clears it before
     * and after use.
     */
    public RunnableTask(Watchdog watchdog) {
        this.kind = 15;
        this.target = watchdog;
        this.payload = new ArrayList();
    }

    /**
     * Kind 25 completes the holder's task from the error, or with a null result when the error is
     * null.
     */
    public RunnableTask(CompletionHolder completionHolder, DbError dbError, DbReference reference) {
        this.kind = 25;
        this.payload = completionHolder;
        this.target = dbError;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 delivers a failure exposed through FailureAccess first, without reading
                // the future's value.
                Future future = (PendingFuture) this.payload;
                FutureResultCallback callback = (FutureResultCallback) this.target;
                if (future instanceof FailureAccess) {
                    Throwable failure = ((FailureAccess) future).tryGetFailure();
                    if (failure != null) {
                        callback.onFailure(failure);
                        return;
                    }
                }
                Object value;
                try {
                    // A future that is not done yet is an error here. The IllegalStateException is
                    // caught below and handed to onFailure rather than thrown.
                    if (!future.isDone()) {
                        throw new IllegalStateException(TextFormat.format("Future was expected to be done: %s", future));
                    }
                    value = FutureValues.getDoneValue(future);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (Throwable t) {
                    callback.onFailure(t);
                    return;
                }
                // onSuccess runs outside the try, so an exception thrown by the callback itself is
                // not routed to onFailure.
                callback.onSuccess(value);
                return;
            case 1:
                // Kind 1 binds a connection under its lock. A null binder fails it; otherwise the
                // binder becomes the messenger, state is set to 2, and an IpcConnectionTask of
                // kind 1 is handed to the client's executor.
                IBinder serviceBinder = (IBinder) this.target;
                IpcConnection ipcConnection = (IpcConnection) this.payload;
                synchronized (ipcConnection) {
                    if (serviceBinder == null) {
                        ipcConnection.failConnection("Null service connection");
                    } else {
                        try {
                            ipcConnection.messenger = new ValueHolder(serviceBinder);
                            ipcConnection.state = 2;
                            ipcConnection.client.executor.execute(new IpcConnectionTask(ipcConnection, 1));
                        } catch (RemoteException e) {
                            ipcConnection.failConnection(e.getMessage());
                        }
                    }
                }
                return;
            case 2:
                // Kind 2 times out one request, but only if its id is still pending. A request
                // already answered or removed is left alone; otherwise it is removed, failed with
                // a RequestException, and unbindIfIdle is called.
                IpcRequest timedOutRequest = (IpcRequest) this.target;
                IpcConnection timeoutConnection = (IpcConnection) this.payload;
                int requestId = timedOutRequest.requestId;
                synchronized (timeoutConnection) {
                    SparseArray<IpcRequest> pendingRequests = timeoutConnection.pendingRequests;
                    IpcRequest pendingRequest = pendingRequests.get(requestId);
                    if (pendingRequest != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        pendingRequests.remove(requestId);
                        pendingRequest.fail(new RequestException("Timed out waiting for response", null));
                        timeoutConnection.unbindIfIdle();
                    }
                }
                return;
            // Kinds 3 and 4 both hand a signal to a receiver; the receiver and signal sit in
            // opposite slots in the two kinds.
            case 3:
                ((SignalReceiver) this.target).receive((CompletionSignal) this.payload);
                return;
            case 4:
                ((SignalReceiver) this.payload).receive((ChannelSignal) this.target);
                return;
            case 5:
                // Kind 5 runs the payload task, then keeps pulling tasks from the dispatcher. A
                // task's exception goes to the shared handler with an empty context and does not
                // stop the loop.
                BoundedDispatcher boundedDispatcher = (BoundedDispatcher) this.target;
                Object currentTask = this.payload;
                int batchCount = 0;
                while (true) {
                    try {
                        ((Runnable) currentTask).run();
                    } catch (Throwable taskError) {
                        ExceptionHandlers.handleException(EmptyContext.INSTANCE, taskError);
                    }
                    currentTask = boundedDispatcher.nextTask();
                    if (currentTask != null) {
                        // kept so that a re-dispatched worker resumes with this task
                        this.payload = currentTask;
                        batchCount++;
                        // After 16 follow-on tasks, the worker re-dispatches itself if the
                        // dispatcher reports that dispatch is needed, yielding the thread. For
                        // example, when the 16th task is taken, batchCount becomes 16 and the
                        // worker returns with that task unrun in payload. If dispatch is not
                        // needed, the count is not reset and the check repeats for each later
                        // task.
                        if (batchCount < 16 || !boundedDispatcher.dispatcher.isDispatchNeeded(boundedDispatcher)) {
                            continue;
                        } else {
                            boundedDispatcher.dispatcher.dispatch(boundedDispatcher, this);
                            return;
                        }
                    } else {
                        return;
                    }
                }
            case 6:
                // Kind 6 does nothing when no entry is found for the target's key c. A non-zero
                // error code is passed straight to the entry's n; code 0 sets the target's flag a
                // and continues.
                com.google.android.gms.common.api.internal.t_2 clientCallbacks = (com.google.android.gms.common.api.internal.t_2) this.target;
                com.google.android.gms.common.api.internal.r apiClient = (com.google.android.gms.common.api.internal.r) ((com.google.android.gms.common.api.internal.e) clientCallbacks.f).o.get(clientCallbacks.c);
                if (apiClient != null) {
                    ConnectionStatus connectionStatus = (ConnectionStatus) this.payload;
                    if (connectionStatus.errorCode == 0) {
                        clientCallbacks.a = true;
                        com.google.android.gms.common.api.c_2 client = (com.google.android.gms.common.api.c_2) clientCallbacks.b;
                        // When client.b() holds, h is called only if an accessor was stored
                        // earlier by kind 7, along with the scopes stored beside it.
                        if (client.b()) {
                            if (clientCallbacks.a) {
                                AccountAccessor storedAccessor = (AccountAccessor) clientCallbacks.d;
                                if (storedAccessor != null) {
                                    Set storedScopes = (Set) clientCallbacks.e;
                                    ((com.google.android.gms.common.internal.a_2) client).h(storedAccessor, storedScopes);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        try {
                            com.google.android.gms.common.internal.a_2 baseClient = (com.google.android.gms.common.internal.a_2) client;
                            // Otherwise h is called with no accessor, using field x as the scopes
                            // when baseClient.b() holds and an empty set when it does not.
                            Set requiredScopes = baseClient.b() ? baseClient.x : Collections.EMPTY_SET;
                            baseClient.h(null, requiredScopes);
                            return;
                        } catch (SecurityException e) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                            ((com.google.android.gms.common.internal.a_2) client).e("Failed to get service from broker.");
                            apiClient.n(new ConnectionStatus(null, null, 10), null);
                            return;
                        }
                    }
                    apiClient.n(connectionStatus, null);
                    return;
                }
                return;
            case 7:
                // Kind 7 passes a failed sign-in status to the coordinator's callbacks. On
                // success, a failed account status is logged and reported the same way.
                com.google.android.gms.common.api.internal.A_2 signInCoordinator = (com.google.android.gms.common.api.internal.A_2) this.target;
                SignInResponse signInResponse = (SignInResponse) this.payload;
                ConnectionStatus signInStatus = signInResponse.status;
                if (signInStatus.errorCode == 0) {
                    AccountResponse accountResponse = signInResponse.accountResponse;
                    Checks.checkNotNull(accountResponse);
                    ConnectionStatus accountStatus = accountResponse.status;
                    if (accountStatus.errorCode != 0) {
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: " + accountStatus, new Exception());
                        signInCoordinator.q.b(accountStatus);
                    } else {
                        com.google.android.gms.common.api.internal.t_2 connectionCallbacks = signInCoordinator.q;
                        IBinder accessorBinder = accountResponse.accessorBinder;
                        AccountAccessor accountAccessor = null;
                        // An in-process binder yields its local accessor directly; any other
                        // binder is wrapped in a proxy. A null binder leaves the accessor null,
                        // which leads to the error-4 branch below.
                        if (accessorBinder != null) {
                            IInterface localInterface = accessorBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (localInterface instanceof AccountAccessor) {
                                accountAccessor = (AccountAccessor) localInterface;
                            } else {
                                accountAccessor = new AccountAccessorProxy(accessorBinder);
                            }
                        }
                        Set grantedScopes;
                        // The accessor and scopes are stored on the callbacks only when both
                        // exist, so that kind 6 can use them later; h is called right away only
                        // when flag a is already set.
                        if (accountAccessor != null && (grantedScopes = signInCoordinator.e) != null) {
                            connectionCallbacks.d = accountAccessor;
                            connectionCallbacks.e = grantedScopes;
                            if (connectionCallbacks.a) {
                                ((com.google.android.gms.common.internal.a_2) ((com.google.android.gms.common.api.c_2) connectionCallbacks.b)).h(accountAccessor, grantedScopes);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            connectionCallbacks.b(new ConnectionStatus(null, null, 4));
                        }
                    }
                } else {
                    signInCoordinator.q.b(signInStatus);
                }
                ((com.google.android.gms.common.internal.a_2) signInCoordinator.p).d();
                return;
            case 8:
                // Kind 8 hands the first entry of the shared list to the callback, under that
                // list's lock; an empty list means no call.
                synchronized (((com.google.android.gms.internal.firebase_auth_api.G) ((r1_2) this.target).b).h_2) {
                    if (!((com.google.android.gms.internal.firebase_auth_api.G) ((r1_2) this.target).b).h_2.isEmpty()) {
                        ((com.google.android.gms.internal.firebase_auth_api.I_2) this.payload).r((AuthEntry) ((com.google.android.gms.internal.firebase_auth_api.G) ((r1_2) this.target).b).h_2.get(0));
                    }
                }
                return;
            case 9:
                // Kind 9 looks up the entry for the key. If found, g is called for the key unless
                // the entry's flag i is set, and f is called in every found case; a missing key
                // does nothing.
                com.google.android.gms.internal.firebase_auth_api.O_2 sessionStore = (com.google.android.gms.internal.firebase_auth_api.O_2) this.payload;
                String sessionKey = (String) this.target;
                Q_2 sessionEntry = (Q_2) sessionStore.c.get(sessionKey);
                if (sessionEntry != null) {
                    if (!sessionEntry.i) {
                        sessionStore.g(sessionKey);
                    }
                    sessionStore.f(sessionKey);
                    return;
                }
                return;
            // Kind 10 reports the stored AppException to the verification-failure callback.
            case 10:
                ((com.google.android.gms.internal.firebase_auth_api.N_2) this.payload).onVerificationFailed((AppException) this.target);
                return;
            case 11:
                // Kinds 11 and 12 forward the handler's three fields and the FirebaseAuth instance
                // to the matching stream handler's static a.
                io.flutter.plugins.firebase.auth.k idTokenHandler = (io.flutter.plugins.firebase.auth.k) this.payload;
                IdTokenChannelStreamHandler.a(idTokenHandler.a, idTokenHandler.b, idTokenHandler.c, (FirebaseAuth) this.target);
                return;
            case 12:
                io.flutter.plugins.firebase.auth.a_2 authStateHandler = (io.flutter.plugins.firebase.auth.a_2) this.payload;
                AuthStateChannelStreamHandler.a(authStateHandler.a, authStateHandler.b, authStateHandler.c, (FirebaseAuth) this.target);
                return;
            case 13:
                // Kind 13 sends each listener a TaskDispatcher of kind 21 on that listener's own
                // executor. It then calls the id-token stream handler for each token listener
                // directly on this thread; each token listener must be the cast handler type.
                FirebaseAuth firebaseAuth = (FirebaseAuth) this.payload;
                for (ListenerEntry listenerEntry : firebaseAuth.d) {
                    listenerEntry.executor.execute(new TaskDispatcher(21, listenerEntry.listener, (AuthToken) this.target));
                }
                for (TokenListener tokenListener : firebaseAuth.b) {
                    io.flutter.plugins.firebase.auth.k tokenHandler = (io.flutter.plugins.firebase.auth.k) tokenListener;
                    IdTokenChannelStreamHandler.a(tokenHandler.a, tokenHandler.b, tokenHandler.c, firebaseAuth);
                }
                return;
            case 14:
                // Kind 14 looks up the named app. requireNonNull makes a missing auth component
                // fail with a NullPointerException before any refresh.
                String appName = (String) this.payload;
                App firebaseApp = App.getInstance(appName);
                Objects.requireNonNull(firebaseApp.get(AuthComponent.class));
                FirebaseAuth authInstance = FirebaseAuth.getInstance(firebaseApp);
                AuthUser currentUser = authInstance.f;
                if (currentUser != null) {
                    // With a current user, n is called with that user and true, the start is
                    // logged, and a failure listener of kind 3 that holds this task is attached;
                    // with no user, nothing happens.
                    Task refreshTask = authInstance.n(currentUser, true);
                    TokenRefresher.logger.debug("Token refreshing started");
                    refreshTask.addOnFailureListener(new RefreshFailureListener(this, 3));
                    return;
                }
                return;
            case 15:
                ((ArrayList) this.payload).clear();
                try {
                    ((ArrayList) this.payload).addAll(Collections.singletonList(((Watchdog) this.target).tracked));
                    long threshold;
                    synchronized (((Watchdog) this.target).lock) {
                        threshold = (long) (System.nanoTime() - (((Watchdog) this.target).interval * 1.5d));
                    }
                    for (Object item : (ArrayList) this.payload) {
                        Watchdog.check((Watchdog) this.target, (WatchedItem) item, threshold);
                    }
                } catch (Exception ignored) {
                }
                ((ArrayList) this.payload).clear();
                return;
            case 16:
                runGuarded();
                return;
            case 17:
                // Kind 17 registers an on-disconnect request for the path. It is sent at once when
                // the link is Connected, otherwise queued as a PendingDisconnect. In both cases
                // the record carries the repository, path and completion holder for the reply, and
                // checkIdle runs afterwards.
                d2_2 disconnectRequest = (d2_2) this.target;
                Repository repository = (Repository) disconnectRequest.b;
                Path path = (Path) disconnectRequest.c;
                CompletionHolder completionHolder = (CompletionHolder) ((ResultWrapper) this.payload).value;
                PersistentLink persistentLink = repository.connection;
                ArrayList pathSegments = path.asList();
                RepositoryRecord disconnectCallback = new RepositoryRecord(repository, path, completionHolder);
                if (persistentLink.state == LinkState.Connected) {
                    persistentLink.sendOnDisconnect("oc", pathSegments, null, disconnectCallback);
                } else {
                    persistentLink.pendingDisconnects.add(new PendingDisconnect("oc", pathSegments, null, disconnectCallback));
                }
                persistentLink.checkIdle();
                return;
            case 18:
                // Kind 18 throws on the running thread, with payload as the message and target as
                // the cause.
                throw new RuntimeException((String) this.payload, (Throwable) this.target);
            case 19:
                // Kind 19 handles an incoming text frame and does nothing once the socket's flag b
                // is set. While a timer is pending, the frame goes straight to b; otherwise a
                // frame of up to 6 characters is first tried as a count.
                r0_2 webSocket = (r0_2) ((d2_2) this.target).c;
                if (!webSocket.b) {
                    webSocket.e();
                    PendingTimer pendingTimer = (PendingTimer) webSocket.e;
                    String frame = (String) this.payload;
                    if (pendingTimer != null) {
                        webSocket.b(frame);
                        return;
                    }
                    // a short numeric message announces how many frames follow
                    if (frame.length() <= 6) {
                        try {
                            int frameCount = Integer.parseInt(frame);
                            if (frameCount > 0) {
                                webSocket.d(frameCount);
                            }
                            // Any frame that parses as a number returns here; a count of zero or
                            // less is dropped without passing the frame on.
                            return;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    // Frames that do not parse, or are longer than 6 characters, are taken as one
                    // frame. For example, "3" sets up three frames and returns, while "hello" and
                    // "1234567" each become d(1) followed by b.
                    webSocket.d(1);
                    webSocket.b(frame);
                    return;
                }
                return;
            case 20:
                // Kind 20 logs an EOF cause at debug level without the exception and any other
                // error with it, then calls the static a on the socket.
                Throwable socketError = (SocketError) this.payload;
                if (socketError.getCause() instanceof EOFException) {
                    ((LogHelper) ((r0_2) ((d2_2) this.target).c).o).debug("WebSocket reached EOF.", null);
                } else {
                    ((LogHelper) ((r0_2) ((d2_2) this.target).c).o).debug("WebSocket error.", socketError);
                }
                r0_2.a((r0_2) ((d2_2) this.target).c);
                return;
            case 21:
                ((TaskScheduler) this.target).pendingTask = null;
                ((androidx.media3.common.util.f_2) this.payload).run();
                return;
            case 22:
                ((TransactionData) this.payload).handler.onComplete(null, true, (Snapshot) this.target);
                return;
            case 23:
                // Kind 23 schedules an ApplyValueTask on the repository with the transaction's
                // snapshot node and its node wrapped as an IndexedNode.
                TransactionData transaction = (TransactionData) this.payload;
                SnapshotNode snapshotNode = transaction.snapshotNode;
                IndexedNode indexedNode = IndexedNode.from(transaction.node);
                Repository targetRepository = (Repository) this.target;
                targetRepository.scheduleNow(new ApplyValueTask(targetRepository, snapshotNode, indexedNode));
                return;
            case 24:
                ((TransactionData) this.payload).handler.onComplete((DbError) this.target, false, null);
                return;
            case 25:
                TaskCompletionSource taskCompletionSource = ((CompletionHolder) this.payload).taskSource;
                DbError dbError = (DbError) this.target;
                // A non-null error fails the task with a DbException carrying the error's message;
                // null completes it with a null result.
                if (dbError != null) {
                    taskCompletionSource.setException(new DbException("Firebase Database error: " + dbError.message));
                    return;
                } else {
                    taskCompletionSource.setResult(null);
                    return;
                }
            default:
                // Any kind not handled above raises each view event in list order, logging each
                // first when debug logging is on.
                for (Object item : (ArrayList) this.payload) {
                    ViewEvent event = (ViewEvent) item;
                    EventRaiser eventRaiser = (EventRaiser) this.target;
                    if (eventRaiser.logger.logsDebug()) {
                        eventRaiser.logger.debug("Raising " + event, null);
                    }
                    event.fire();
                }
                return;
        }
    }

    /**
     * Same as the four-argument form, but with payload given before target; the order must match
     * the casts run makes for the kind.
     */
    public RunnableTask(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    public RunnableTask(com.google.android.gms.common.api.internal.t_2 clientCallbacks, ConnectionStatus connectionStatus) {
        this.kind = 6;
        this.payload = connectionStatus;
        // The target is checked for null here, so run can dereference it without a check.
        Objects.requireNonNull(clientCallbacks);
        this.target = clientCallbacks;
    }

    public RunnableTask(com.google.android.gms.common.api.internal.A_2 signInCoordinator, SignInResponse signInResponse) {
        this.kind = 7;
        this.payload = signInResponse;
        Objects.requireNonNull(signInCoordinator);
        this.target = signInCoordinator;
    }

    public RunnableTask(r1_2 authHolder, com.google.android.gms.internal.firebase_auth_api.I_2 authCallback) {
        this.kind = 8;
        this.payload = authCallback;
        Objects.requireNonNull(authHolder);
        this.target = authHolder;
    }

    public RunnableTask(FirebaseAuth firebaseAuth, io.flutter.plugins.firebase.auth.a_2 authStateHandler) {
        this.kind = 12;
        this.payload = authStateHandler;
        Objects.requireNonNull(firebaseAuth);
        this.target = firebaseAuth;
    }

    public RunnableTask(FirebaseAuth firebaseAuth, io.flutter.plugins.firebase.auth.k idTokenHandler) {
        this.kind = 11;
        this.payload = idTokenHandler;
        Objects.requireNonNull(firebaseAuth);
        this.target = firebaseAuth;
    }

    /**
     * Kind 14 reads only the app name from payload when it runs; the refresher is stored in
     * target.
     */
    public RunnableTask(TokenRefresher refresher, String appName) {
        this.kind = 14;
        Objects.requireNonNull(refresher);
        this.target = refresher;
        Checks.checkNotEmpty(appName);
        this.payload = appName;
    }
}
