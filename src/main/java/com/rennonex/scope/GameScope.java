package com.rennonex.scope;

import com.ixledor.gta.app.IGameStartStopCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops a list of services in step with the game's lifecycle. It registers as a
 * start/stop callback on construction. Ready-to-start, reconnect and bring-to-front all start the
 * services; ready-to-stop and sent-to-background stop them. The serviceStarted flag, checked
 * inside the synchronized callbacks, makes a repeated event of the same kind do nothing.
 */
class GameScope
    implements IScopeHandler, IGameStartStopCallback {

    private final List<IService> _services;
    /**
     * True between a start pass and the next stop pass; it is read only inside synchronized
     * callbacks.
     */
    private boolean serviceStarted;

    public GameScope(IGameLifeCycleObservable game) {

        game.addGameStartStopCallback(this);
        _services = new ArrayList<>();
    }

    @Override
    public IScopeHandler addService(IService service) {

        synchronized (_services) {
            _services.add(service);
        }
        return this;
    }

    private void startServices() {

        synchronized (_services) {
            for (IService service : _services) {
                if (service == null) {
                    continue;
                }
                service.start();
            }
            // Set after the loop, so if a service's start throws, the flag stays false and the
            // next start event runs every service's start again.
            serviceStarted = true;
        }
    }

    private void stopServices() {

        synchronized (_services) {
            for (IService service : _services) {
                if (service == null) {
                    continue;
                }
                service.stop();
            }
            serviceStarted = false;
        }
    }

    @Override
    synchronized public void onGameIsReadyToStart() {

        if (!serviceStarted) {
            startServices();
        }
    }

    @Override
    synchronized public void onGameIsReadyToStop() {

        if (serviceStarted) {
            stopServices();
        }
    }

    @Override
    synchronized public void onGameReconnectedToNetwork() {

        // restart all services after a reconnection (same as when brought to front)
        if (!serviceStarted) {
            startServices();
        }
    }

    @Override
    synchronized public void onGameSentToBackground() {

        if (serviceStarted) {
            stopServices();
        }
    }

    @Override
    synchronized public void onGameBroughtToFront() {

        // same as onGameReconnectedToNetwork()
        if (!serviceStarted) {
            startServices();
        }
    }
}
