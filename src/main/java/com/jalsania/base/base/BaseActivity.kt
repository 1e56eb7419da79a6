/*
 * An open FragmentActivity with nothing added; the tests build it directly as their host activity.
 */
package com.jalsania.base.base

import androidx.fragment.app.FragmentActivity

open class BaseActivity : FragmentActivity()
