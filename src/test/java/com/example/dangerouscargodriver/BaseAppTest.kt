package com.example.dangerouscargodriver

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J4 start: the Application (BaseApplication, in BaseApp.kt), as the manifest starts it, sets up its app-wide view models and hands the user's phone to JPush as the alias. */
@RunWith(RobolectricTestRunner::class)
class BaseAppTest {

    @Test
    fun userPhoneReachesJPushAsAliasOnce() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        assertSame(app.getAppViewModelProvider().get(com.example.dangerouscargodriver.base.viewmodel.AppViewModel::class.java), appViewModel)
        val user = UserInfo().apply { baseInfo.phone = "13800000001" }

        appViewModel.mUserInfo.value = user
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        appViewModel.mUserInfo.value = user
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

        val aliases = shadowOf(app).broadcastIntents.map { it.getStringExtra("alias") }
        assertEquals(listOf("13800000001"), aliases)
        assertTrue(MMKVUtils.alias.contains("13800000001"))
    }
}
