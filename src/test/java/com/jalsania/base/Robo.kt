/*
 * Test helpers: one builds a BaseActivity through Robolectric up to the resumed state, and one
 * advances the paused main looper by a given number of milliseconds.
 */
package com.jalsania.base

import android.os.Looper
import com.jalsania.base.base.BaseActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun setUpActivity() = Robolectric.buildActivity(BaseActivity::class.java).setup()

fun newActivity(): BaseActivity = setUpActivity().get()

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
