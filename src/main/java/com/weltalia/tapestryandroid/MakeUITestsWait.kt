/*
 * Holds one optional IdleWaiter registered by tests and forwards idle checks and start and stop
 * calls to it, doing nothing when none is registered. addIdler replaces any earlier waiter, and
 * needsIdler reports whether the slot is still empty.
 */
package com.weltalia.tapestryandroid

import android.util.Log

import androidx.annotation.Keep

import app.ui.IdleWaiter

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
public object MakeUITestsWait: IdleWaiter {
    @Keep
    fun needsIdler(): Boolean { return _idler == null }

    @Keep
    fun addIdler(idler: IdleWaiter) { _idler = idler }

    @Keep
    override fun isIdleNow(): Boolean? { return _idler?.isIdleNow() }

    fun delayTest(delayMS: Long) {

    }

    @Keep
    override fun startWaiting() {
        Log.d("MakeUITestsWait", "Start Waiting")
        _idler?.startWaiting()
    }

    @Keep
    override fun stopWaiting() {
        val testsOn = isIdleNow()
        Log.d("MakeUITestsWait", "Stop Waiting, Tests Running = ${testsOn}")
        // With no waiter, or one reporting busy, stop is forwarded at once. When it reports idle,
        // a coroutine waits 100 ms and forwards stop only if the waiter is busy by then.
        if ((_idler == null) || (! isIdleNow()!!)) {
            _idler?.stopWaiting()
        } else {
            try {
                // Check again after a short pause
                GlobalScope.launch {
                    delay(100L)
                    if (!_idler!!.isIdleNow()!!) {
                        _idler?.stopWaiting()
                    }
                }
            } catch (e: Exception) {}
        }
    }

    @Keep
    @JvmField
    internal var _idler: IdleWaiter? = null
}
