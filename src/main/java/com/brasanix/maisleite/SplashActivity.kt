/*
 * Splash screen that shows its layout and then moves on to MainActivity. After three seconds a
 * delayed Runnable on a main-thread Handler opens MainActivity and closes the splash. onDestroy
 * cancels that Runnable so it cannot fire afterwards.
 */
package com.brasanix.maisleite

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    private var mVisible: Boolean = false
    private var mDelayHandler: Handler? = null
    private val mHideHandler = Handler()
    private val SPLASH_DELAY: Long = 3000 //3 seconds

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        mVisible = true

        //Initialize the Handler
        mDelayHandler = Handler()

        //Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)

    }


    public override fun onDestroy() {
        if (mDelayHandler != null) {
            // Removing the pending callback keeps a destroyed splash from launching MainActivity
            // later.
            mDelayHandler!!.removeCallbacks(mRunnable)
        }

        super.onDestroy()
    }

    internal val mRunnable: Runnable = Runnable {
        // If the user already left the splash, it is finishing, so no MainActivity is started.
        if (!isFinishing) {

            val intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }
    }

    companion object {
        private val AUTO_HIDE = true

        private val AUTO_HIDE_DELAY_MILLIS = 3000

        private val UI_ANIMATION_DELAY = 300
    }



}
