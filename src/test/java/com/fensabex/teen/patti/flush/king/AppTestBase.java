/*
 * Starts one AppDriver server before a subclass's first test and stops it after its last;
 * AppDriver.reset runs after every test, so no state carries into the next test.
 */
package com.fensabex.teen.patti.flush.king;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Tests that share one stand-in server per class and start each test as a new process would. */
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppDriver.stopServer();
    }

    @After
    public void resetApp() throws Exception {
        AppDriver.reset();
    }
}
