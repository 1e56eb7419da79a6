/*
 * An open Fragment that passes its layout resource id straight to Fragment's constructor, which
 * inflates that layout as the fragment's view.
 */
package com.jalsania.base.base

import androidx.fragment.app.Fragment

open class BaseFragment(contentLayoutId: Int) : Fragment(contentLayoutId)
