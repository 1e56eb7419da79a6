/*
 * Shows a web page by hosting BaseWebViewFragment, passing it the target URL and the toolbar flag
 * from the launching intent. openUrl builds that intent. onCreate reads it and places the fragment
 * in fl_fragment_container, reusing one already registered under its tag.
 */
package com.jalsania.base.view.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jalsania.base.R
import com.jalsania.base.base.BaseActivity
import com.jalsania.base.databinding.FwActivityBaseFragmentBinding

open class BaseWebViewActivity : BaseActivity() {


    /**
     * Lazy, so the first access in onCreate inflates the layout and sets the content view. This
     * must happen before the fragment transaction so that the container exists.
     */
    private val binding: FwActivityBaseFragmentBinding by lazy {
        FwActivityBaseFragmentBinding.inflate(layoutInflater).apply {
            setContentView(this.root)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.apply {


            var fragment =
                supportFragmentManager.findFragmentByTag("BaseWebViewFragment")
            if (fragment == null) {
                fragment = BaseWebViewFragment(R.layout.fw_fragment_base_webview)
            }

            fragment.arguments = Bundle().apply {
                // A missing URL becomes an empty string, and the toolbar is shown unless the
                // caller turned it off.
                putString(BaseWebViewFragment.TARGET_URL, intent.getStringExtra(BaseWebViewFragment.TARGET_URL) ?: "")
                putBoolean(BaseWebViewFragment.IS_SHOW_TOOLBAR, intent.getBooleanExtra(BaseWebViewFragment.IS_SHOW_TOOLBAR, true))
            }

            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment_container, fragment, "BaseWebViewFragment")
                .commit()
        }
    }

    companion object {

        fun openUrl(context: Context, url: String, isShowToolbar: Boolean = true) {
            val intent = Intent(context, BaseWebViewActivity::class.java)
            intent.putExtra(BaseWebViewFragment.TARGET_URL, url)
            intent.putExtra(BaseWebViewFragment.IS_SHOW_TOOLBAR, isShowToolbar)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

}
