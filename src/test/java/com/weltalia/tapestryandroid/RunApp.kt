package com.weltalia.tapestryandroid

import app.sync.ApiRequests
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The README's run command, not a test (surefire runs it only when named: mvn test -Dtest=RunApp):
 * starts the server stand-in on 127.0.0.1, points the app at it, starts App and FirstActivity as the
 * host does, follows the screens the app starts, and prints what the screen on top shows.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        StubServer.start(Integer.getInteger("run.port", 0))
        System.setProperty(ApiRequests.SERVER_URL_PROPERTY, StubServer.apiUrl())
        try {
            var screen: android.app.Activity = Screens.start(FirstActivity::class.java)
            println("screen: ${screen.javaClass.simpleName} ${Screens.texts()}")
            while (true) {
                val next = try { Screens.next(screen, 5_000) } catch (e: AssertionError) { break }
                screen = Screens.start(next)
                println("screen: ${screen.javaClass.simpleName} ${Screens.texts()}")
            }
            println("on top: ${screen.javaClass.simpleName}")
            Screens.texts().forEach { println("  $it") }
        } finally {
            StubServer.stop()
            stopKoin()
        }
    }
}
