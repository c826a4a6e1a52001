/*
 * Passes state machine changes to a ConnectionListener as started, stopped or remote-deactivation
 * callbacks, run on the TaskExecutor. After a reset, and after every change except STARTING, it
 * attaches itself to the controller again.
 */
package com.tm.monitoring;

import sdk.api.callback.ConnectionListener;
import sdk.internal.state.Controller;
import sdk.internal.state.StateMachine;
import sdk.internal.threading.TaskExecutor;

class StateForwarder implements StateMachine.Listener {

    private final ConnectionListener listener;
    private final Controller controller;

    StateForwarder(Controller controller, ConnectionListener connectionListener) {
        this.controller = controller;
        this.listener = connectionListener;
    }

    private void postStateChange(StateMachine.State state) {
        // Listener callbacks run on the executor, not on the thread that reports the change.
        TaskExecutor.getInstance().execute(() -> handleState(state));
    }

    private void handleState(StateMachine.State state) {
        // Other states, STARTING among them, produce no callback.
        switch (state) {
            case ACTIVE:
                listener.onStarted();
                break;
            case INACTIVE:
                listener.onStopped();
                break;
            case HEARTBEAT:
                listener.onError(ConnectionListener.ErrorCode.DEACTIVATED_REMOTELY);
                break;
        }
    }

    @Override
    public void onReset() {
        controller.attach(this);
    }

    @Override
    public void onStateReported(StateMachine.State state) {
        // do nothing
    }

    @Override
    public void onStateChanged(StateMachine.State state) {
        postStateChange(state);
        // STARTING is the one change that skips the re-attach.
        if (state != StateMachine.State.STARTING) {
            controller.attach(this);
        }
    }

}
