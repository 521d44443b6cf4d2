package com.quararen.module_webview.vm

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel

/**
 * View model H5PayActivity holds for its page.
 */
class VipQueryVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle)
