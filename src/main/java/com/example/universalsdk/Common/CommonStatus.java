/*
 * Holds process-wide SDK state in one lazily created instance, which owns a game status, a user
 * status and an SDK resources object. It also owns a single-thread executor that callers use to
 * run background SDK work in submission order. Other code reaches all shared state through
 * getInstance() and these getters. Only the debug flag can change after construction.
 */
package com.example.universalsdk.Common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonStatus {
    private static CommonStatus instance;
    /**
     * Has exactly one worker thread, so tasks queued here run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Fixed value, returned unchanged by getStorePermission().
     */
    private final int storePermission = 222;
    private final GameStatus gameStatus;
    private final UserStatus userStatus;
    private final SDKResources sdkResources;
    /**
     * Starts false and changes only through setDebugMode.
     */
    private boolean isDebugMode = false;

    private CommonStatus() {
        gameStatus = new GameStatus();
        userStatus = new UserStatus();
        sdkResources = new SDKResources();
    }

    public int getStorePermission() {
        return storePermission;
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public SDKResources getSdkResources() {
        return sdkResources;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    public static CommonStatus getInstance() {
        // The first call builds the instance and its three sub-objects; every later call returns
        // that same object.
        if (instance == null) {
            instance = new CommonStatus();
        }
        return instance;
    }

}
