/*
 * Shows a splash screen that either waits two seconds and then opens the web view screen, or first
 * asks for privacy consent. The consent flag is checked through Utils.editShare. Agreeing makes
 * the same call with true and moves on, while disagreeing or pressing back closes the activity.
 * The policy title inside the dialog text is a clickable span that opens PrivacyActivity on top.
 */
package com.galnovex.uretailmobileapk.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.galnovex.uretailmobileapk.R
import com.galnovex.uretailmobileapk.hbuilder.SDK_WebView
import com.galnovex.uretailmobileapk.utils.Utils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动页
 *
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val isSure = Utils.editShare(
            this,
            "privacy",
            arrayOf("isSure", "1"),
            false
        )

        // Any value other than "1" shows the dialog.
        if (isSure != "1") {
            showPrivacyDialog()
        } else {
            // lifecycleScope cancels the delay if the activity is destroyed first, so a dead
            // activity never navigates.
            lifecycleScope.launch {
                //两秒后跳转
                delay(2000L)
                splashToMain()
            }
        }
    }

    //   私密性dialog
    private fun showPrivacyDialog() {
        //加载dialog样式
        dialog = AlertDialog.Builder(this).create()
        // A touch outside must not close the dialog without a choice being made.
        dialog?.setCanceledOnTouchOutside(false)
        // Back cancels the dialog and closes the app, as 不同意 does.
        dialog?.setOnCancelListener { finish() }

        val view = View.inflate(this, R.layout.dialog_privacy, null)
        dialog?.setView(view)

        val sure: TextView = view.findViewById(R.id.sure)
        val noSure: TextView = view.findViewById(R.id.no_sure)
        val textView: TextView = view.findViewById(R.id.privacy_dialog_content)
        val str = SpannableStringBuilder()
        str.append("尊敬的用户您好，感谢您信任并使用YonBIP零售！我们非常重视您的个人隐私安全，在使用我们的服务之前，请认真阅读《YonBIP零售隐私权政策》全部条款。如果您点击同意按钮，表示您同意前述协议，开始接受我们的服务。")
        // Characters 56 to 71 of the text become the link, so editing the text changes what those
        // indices cover.
        str.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                splashToPrivacy()
            }
        }, 56, 71, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        textView.text = str
        // The ClickableSpan only receives taps when LinkMovementMethod is set.
        textView.movementMethod = LinkMovementMethod.getInstance()

        //同意
        sure.setOnClickListener {
            Utils.editShare(
                this,
                "privacy",
                arrayOf("isSure", "1"),
                true
            )
            splashToMain()
        }

        //不同意
        noSure.setOnClickListener {
            finish()
        }
        dialog?.show()
    }

    //私密性跳转
    fun splashToPrivacy() {
        // The splash is not finished here, so returning from the policy page shows the dialog
        // again.
        val intent = Intent()
        intent.setClass(this, PrivacyActivity::class.java)
        startActivity(intent)
    }

    //主页跳转
    fun splashToMain() {
        val intent = Intent()
        intent.setClass(this, SDK_WebView::class.java)
        startActivity(intent)
        // Finishing stops back navigation from returning to the splash.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from outliving its activity's window.
        dialog?.dismiss()
    }
}
