/*
 * Sets up the settings screen in initLazyLoad and leaves initialization empty. Rows s1 and s2 open
 * SettingActivity with a url and a title extra. Row s3 asks for confirmation and then launches an
 * external chat link. Row s4 deletes the cache contents, row s5 shows a fixed message, and the
 * version label is filled from the package info.
 */
package com.lantetia.drink.ui.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.lxj.xpopup.XPopup
import com.lantetia.drink.ToastUtils
import com.lantetia.drink.basic.BaseFragment
import com.lantetia.drink.databinding.FragmentSettingBinding
import com.lantetia.drink.ext.putExtras
import com.lantetia.drink.ui.activity.SettingActivity

open class SettingFragment : BaseFragment<FragmentSettingBinding>(FragmentSettingBinding::inflate) {

    override fun initialization() = Unit

    override fun initLazyLoad() {
        binding.apply {
            s1.setOnClickListener {
                activity?.let {
                    it.startActivity(
                        Intent(it, SettingActivity::class.java).putExtras(
                            "url" to "http://www.app-site.example/hejiu/yinsi.html",
                            "title" to "隐私政策"
                        )
                    )
                }
            }
            s2.setOnClickListener {
                activity?.let {
                    it.startActivity(
                        Intent(it, SettingActivity::class.java).putExtras(
                            "url" to "http://www.app-site.example/hejiu/yonghu.html",
                            "title" to "用户协议"
                        )
                    )
                }
            }
            s3.setOnClickListener {
                // The chat link launches only from the confirm callback, so dismissing the popup
                // launches nothing.
                XPopup.Builder(context)
                    .asConfirm("提示", "即将离开本应用跳转至QQ临时会话，是否继续?") {
                        connectUs()
                    }.show()
            }
            s4.setOnClickListener {
                // The cache directory is emptied, and the message appears 300 ms after the tap.
                requireContext().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                s4.postDelayed({
                    ToastUtils.show("清除成功！")
                }, 300)
            }
            s5.setOnClickListener {
                // No update check runs here; the toast is a fixed message, delayed 300 ms like the
                // cache row.
                s5.postDelayed({
                    ToastUtils.show("已是最新版本！")
                }, 300)
            }
            version.text = getVersionName()
        }
    }

    /**
     * Any exception from starting the view intent, for example when no installed app handles the
     * scheme, becomes a short toast instead of a crash.
     */
    private fun connectUs() {
        try {
            val uri =
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "没有安装QQ", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A NameNotFoundException is printed and mapped to an empty string, so the version label then
     * shows no text.
     */
    private fun getVersionName(): String {
        val packageManager: PackageManager = requireContext().packageManager
        return try {
            packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }
}
