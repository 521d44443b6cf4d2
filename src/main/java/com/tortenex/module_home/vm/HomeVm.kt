/*
 * Runs the home screen's startup checks: it fetches app update info in the background, decides
 * whether to start the update flow, and then fetches the user's audit status and may show a dialog
 * for it. init drives this flow, and getAuditStatus is reached either from the update callback or
 * directly. showAuditDialog keeps the shown fragment in auditDialogFragment so that
 * dismessAuditDialog can close it later.
 */
package com.tortenex.module_home.vm

import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import com.hipi.vm.BaseViewModel
import com.kd.base.cons.SPConstant
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.service.home.ConfigReposity
import com.kd.base.util.TimeUtils
import com.tortenex.module_home.dialog.AuditDialogFragment
import com.quararen.cache.MMKVUtils
import com.quararen.lib_update.UpdateHelper

class HomeVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    /**
     * Replaced on each showAuditDialog call that shows a dialog, so only the latest one can be
     * dismissed.
     */
    var auditDialogFragment: AuditDialogFragment? = null
    fun init() {
        bg {
            doWork {
                // Without a fragment manager, neither the update check nor the audit check runs.
                val manager: FragmentManager = getFragmentManagrCall?.invoke() ?: return@doWork
                val repo = getRepo(ConfigReposity::class.java)
                val info = repo.getAppUpdateInfo()
                if (info.updatable == 1) {
                    if (info.force == 0) {//非强制更新
                        // A string stored under the app version key and read below as epoch
                        // milliseconds; empty means nothing is stored for this version.
                        val timeLong = MMKVUtils.get(SPConstant.Config.spName).readString(info.appVersion, "")
                        if (TextUtils.isEmpty(timeLong)) {
                            UpdateHelper(manager).startCheck(info) {
                                getAuditStatus()
                            }
                        } else {
                            val currentTimeLong = System.currentTimeMillis()
                            // A stored time on today's date skips the optional update prompt and
                            // goes straight to the audit check.
                            if (TimeUtils.isSameDate(timeLong.toLong(), currentTimeLong)) {//同一天
                                getAuditStatus()
                            } else {
                                UpdateHelper(manager).startCheck(info) {
                                    getAuditStatus()
                                }
                            }
                        }
                    } else {//强制更新
                        // The callback is empty, so on a forced update the audit status is never
                        // fetched.
                        UpdateHelper(manager).startCheck(info) { }
                    }
                } else {//不更新
                    getAuditStatus()
                }
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun getAuditStatus() {
        bg {
            doWork {
                val repo = getRepo(ConfigReposity::class.java)
                val auditInfo = repo.getMyAuditStatus()
                showAuditDialog(auditInfo.status)
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun showAuditDialog(status: Int) {
        getFragmentManagrCall?.run {
            val manager = this.invoke()
            // Only statuses 2, 3 and 4 show a dialog; any other value, or a missing manager, shows
            // nothing.
            if (manager != null && (status == 2 || status == 3 || status == 4)) {
                auditDialogFragment = AuditDialogFragment.newInstance(status)
                auditDialogFragment?.show(manager)
            }
        }
    }

    fun dismessAuditDialog() {
        auditDialogFragment?.run {
            // Dismiss is only tried when the fragment holds a dialog, and any exception it throws
            // is ignored.
            if (this.dialog != null) {
                try {
                    auditDialogFragment?.dismiss()
                } catch (exception: Exception) {
                }
            }
        }
    }
}
