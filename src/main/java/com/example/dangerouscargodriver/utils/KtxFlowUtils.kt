/*
 * Runs a countdown and a repeating timer as cold Flows collected in a coroutine on
 * Dispatchers.Main. Each function returns its Job, and cancelling that Job is the only way to stop
 * the repeating timer.
 */
package com.example.dangerouscargodriver.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 用 Flow 做的倒计时与定时循环，回调都在主线程
 */
class KtxFlowUtils {
    companion object {
        /**
         * 从 total 倒数到 0，每秒回调一次 onTick；正常数完才回调 onFinish，取消时不回调
         */
        fun countDownCoroutines(total: Int, onTick: (Int) -> Unit, onFinish: () -> Unit, scope: CoroutineScope): Job =
            scope.launch(Dispatchers.Main) {
                flow {
                    for (i in total downTo 0) {
                        emit(i)
                        // No delay follows 0, so onFinish comes right after the last tick. A total
                        // of 3 ticks 3, 2, 1, 0 over three seconds. A negative total emits
                        // nothing, so only onFinish runs, at once.
                        if (i > 0) delay(1000)
                    }
                }.onEach { onTick(it) }
                    .onCompletion { if (it == null) onFinish() }
                    .collect()
            }

        /**
         * 每 second 秒执行一次 loop，直到协程被取消；结束时（包括取消）执行 doFinally
         */
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        fun countCoroutines(loop: () -> Unit, doFinally: () -> Unit, second: Int, scope: CoroutineScope = GlobalScope): Job =
            scope.launch(Dispatchers.Main) {
                flow {
                    while (true) {
                        emit(Unit)
                        // loop runs as soon as collection starts and then every second seconds.
                        // With the default GlobalScope it keeps going until the returned Job is
                        // cancelled.
                        delay(second * 1000L)
                    }
                }.onEach { loop() }
                    .onCompletion { doFinally() }
                    .collect()
            }
    }
}
