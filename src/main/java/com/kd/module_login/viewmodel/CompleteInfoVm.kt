/*
 * Backs a profile-completion screen: it loads label and fate choices, fetches STS credentials,
 * collects results from an OSS upload service and submits the finished profile. Each repository
 * call runs inside a bg block whose doWork posts the result to a LiveData, and whose catchError
 * prints the failure and shows a centred toast. Upload results arrive through the Connection
 * callback, which turns them into a CompleteInfoLabelModel holding the avatar and photos and posts
 * it to ossSuccessLiveData. updateUserInfo sends the completed model, refreshes the cached
 * BasicUserInfo, logs into IM and then emits the server's UpdateUserModel.
 */
package com.kd.module_login.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.example.a11699.config.OssConfig
import com.example.a11699.service.OssBinder
import com.hipi.vm.BaseViewModel
import com.kd.base.dialog.LoadingDialog
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.ImHelper
import com.kd.base.model.BasicUserInfo
import com.kd.base.model.mine.CompleteInfoLabelModel
import com.kd.base.model.mine.LabelModel
import com.kd.base.model.mine.OssModel
import com.kd.base.model.mine.UpdateUserModel
import com.kd.base.service.login.MineReposity
import com.quararen.imageloader.config.GlobalConfig

class CompleteInfoVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    //获取标签
    val LabelListLiveData by lazy { MutableLiveData<ArrayList<LabelModel>>() }
    //获取命格
    val FateListLiveData by lazy { MutableLiveData<ArrayList<LabelModel>>() }
    //sts liveDate
    val stsLiveData by lazy { MutableLiveData<OssModel>() }
    //oss 上传成功
    val ossSuccessLiveData by lazy {MutableLiveData<CompleteInfoLabelModel>()}
    //完善资料
    val updateUserlLiveData by lazy {MutableLiveData<UpdateUserModel>()}

    /**
     * desc   :  获取标签
     */
    fun getLabel(gender: Int) {

        // The gender value is the only field in the request body built from this map.
        val hashMap: LinkedHashMap<String, Any> = LinkedHashMap()
        hashMap["gender"] = gender

        bg {

            doWork {
                val labelList = getRepo(MineReposity::class.java).getLabel(hashMap.creatRequestBody())
                LabelListLiveData.value = labelList
            }

            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }

        }
    }

    /**
     * desc   : 获取命格
     */
    fun getFate() {

        bg {

            doWork {
                val fateList = getRepo(MineReposity::class.java).getFate()
                FateListLiveData.value = fateList
            }

            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }

        }
    }

    /**
     * desc   : 更新用户信息
     */
    fun updateUserInfo(userInfo: CompleteInfoLabelModel){

        bg{
            doWork {
                showLoadingCall?.invoke(true)
                // Gender "1" sends annualIncome and expecteds to updateManInfo, and "2" sends
                // impressions and photos to updateWemenInfo. Both maps also carry area, avatar,
                // birthday, city, gender, height, nickname, province, uid and weight. Any other
                // gender sends no request and yields null.
                var updateUserModel: UpdateUserModel? = when(userInfo.gender){
                    "1"->{
                        val hashMap = linkedMapOf<String, Any?>()
                        hashMap["area"] = userInfo.area
                        hashMap["annualIncome"] = userInfo.annualIncome
                        hashMap["avatar"] = userInfo.avatar
                        hashMap["birthday"] = userInfo.birthday
                        hashMap["city"] = userInfo.city
                        hashMap["gender"] = userInfo.gender
                        hashMap["height"] = userInfo.height
                        hashMap["expecteds"] = userInfo.expecteds
                        hashMap["nickname"] = userInfo.nickname
                        hashMap["province"] = userInfo.province
                        hashMap["uid"] = userInfo.uid
                        hashMap["weight"] = userInfo.weight
                        getRepo(MineReposity::class.java).updateManInfo(hashMap.creatRequestBody())
                    }

                    "2"->{
                        val hashMap = linkedMapOf<String, Any?>()
                        hashMap["area"] = userInfo.area
                        hashMap["avatar"] = userInfo.avatar
                        hashMap["birthday"] = userInfo.birthday
                        hashMap["city"] = userInfo.city
                        hashMap["gender"] = userInfo.gender
                        hashMap["height"] = userInfo.height
                        hashMap["impressions"] = userInfo.impressions
                        hashMap["nickname"] = userInfo.nickname
                        hashMap["photos"] = userInfo.photos
                        hashMap["province"] = userInfo.province
                        hashMap["uid"] = userInfo.uid
                        hashMap["weight"] = userInfo.weight
                        getRepo(MineReposity::class.java).updateWemenInfo(hashMap.creatRequestBody())
                    }
                    else->{
                        null
                    }
                }

                //更新BasicUserInfo
                val basicUserInfo = UserInfoManager.basicUserInfo ?: BasicUserInfo()
                // The cached info is reused if present, otherwise a new one is created. Every
                // field listed here is overwritten from the response, so a null updateUserModel
                // stores nulls for all of them.
                basicUserInfo.uid = updateUserModel?.uid
                basicUserInfo.gender = updateUserModel?.profile?.gender
                basicUserInfo.nickname = updateUserModel?.profile?.nickname
                basicUserInfo.avatar =  updateUserModel?.profile?.avatar
                basicUserInfo.token = updateUserModel?.token
                basicUserInfo.imSigin = updateUserModel?.profile?.userSign
                basicUserInfo.vip =  updateUserModel?.profile?.vip
                UserInfoManager.updateUserInfo(basicUserInfo)
                // The loading indicator is hidden before the IM login. If updateUserModel, its
                // uid, profile or userSign is null, the non-null assertions in the next call throw
                // and control passes to catchError after the cache was already updated.
                showLoadingCall?.invoke(false)
                //im登录
                ImHelper.loginIm(updateUserModel?.uid!!,updateUserModel?.profile!!.userSign!!)
                // The screen is notified only after the IM login call returns without throwing.
                updateUserlLiveData.value = updateUserModel!!

            }

            catchError {
                // Loading is hidden here as well, because the failure can happen after the
                // indicator was shown in doWork.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }

    }


    /**
     * This single instance is what callers bind the upload service with, so its callback can post
     * into this ViewModel.
     */
    val mConnection: Connection = Connection()

    /**
     * desc   :  sts
     */
    fun getStsInformation(){
        bg {
            doWork {
                val result = getRepo(MineReposity::class.java).getStsInformation()
                // Observers receive the STS credentials, for example to configure an upload.
                stsLiveData.value =result
            }

            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }


        }
    }

    /**
     * Declared inner so the upload callbacks can reach ossSuccessLiveData on the enclosing
     * ViewModel.
     */
    inner class Connection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast expects the bound service to return an OssBinder, otherwise a
            // ClassCastException is thrown.
            val binder: OssBinder = service as OssBinder
            //回调函数
            OssBinder.setCallback(binder, object : OssBinder.UploadChangeCallback {
                override fun onUploadSuccess(urls: ArrayList<Map<Int, String>>) {
                    LoadingDialog.cancelLoadingDialog()
                    val workList = arrayListOf<String>()
                    var headPic = ""

                    val completeInfoLabelModel: CompleteInfoLabelModel = CompleteInfoLabelModel()

                    // Each entry maps key 1 to the access URL and key 2 to the folder name. For
                    // [{1:"a",2:AVATAR},{1:"b",2:PICTUREWALL}] the result is avatar "a" and photos
                    // ["b"]. When several entries use the avatar folder, the last one wins.
                    // Entries in other folders are ignored, and a missing key becomes the string
                    // "null".
                    for (index in 0 until urls.size){

                        val accessUrl = urls[index][1].toString()
                        val workUrl = urls[index][2].toString()

                        if (workUrl == OssConfig.AVATAR_FOLDER_NAME){
                            headPic = accessUrl

                            completeInfoLabelModel.avatar = headPic

                        }else if (workUrl == OssConfig.PICTUREWALL_FOLDER_NAME){
                            workList.add(accessUrl)

                        }

                    }

                    // Photos is set even when no picture-wall URLs arrived, giving an empty list
                    // rather than null.
                    completeInfoLabelModel.photos = workList

                    ossSuccessLiveData.value = completeInfoLabelModel
                }

                override fun onUploadError(msg: String?) {
                    // A toast appears only when a message is present, but the loading dialog is
                    // cancelled in either case.
                    msg?.let { toastCenter(GlobalConfig.context,it) }
                    LoadingDialog.cancelLoadingDialog()
                }

            })

        }

        /**
         * A disconnect is ignored, and no state is reset.
         */
        override fun onServiceDisconnected(name: ComponentName?) {

        }

    }
}
