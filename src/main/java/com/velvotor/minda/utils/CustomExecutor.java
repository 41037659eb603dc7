package com.velvotor.minda.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one executor shared by the POST and multipart requests. It has a single thread, so those
 * requests run one after another in the order they were made.
 */
public class CustomExecutor {

    private static Executor instance;

    public static synchronized Executor getInstance() {
        if (instance == null) {
            instance = Executors.newSingleThreadExecutor();
        }
        return instance;
    }
}
