/*
 * Robolectric check of app start: the package's launch intent must target SplashActivity, which
 * starts MainActivity only once three seconds of main-looper time have passed, and MainActivity
 * then has an action bar whose R.id.padrao toolbar menu holds the backup and restore items.
 */
package com.brasanix.maisleite

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensMainActivityWithToolbarAndMenuAfterThreeSeconds() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // 2900 ms is just under the delay, so nothing may have started yet; idleFor advances the
        // paused main looper's clock and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        // The extra 100 ms reaches exactly 3000 ms, which must be enough for the delayed start to
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val opened: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        // Drains pending main-looper tasks before the action bar and menu are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(main.supportActionBar)
        val menu = main.findViewById<Toolbar>(R.id.padrao).menu
        assertNotNull(menu.findItem(R.id.backup))
        assertNotNull(menu.findItem(R.id.restore))
    }
}
