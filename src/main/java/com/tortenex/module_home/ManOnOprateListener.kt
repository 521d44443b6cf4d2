package com.tortenex.module_home

import com.kd.base.model.ManMeetBean

interface ManOnOprateListener {
    fun onHeart(item: ManMeetBean)

    /**
     * Receives a plain String, not the ManMeetBean passed to onHeart.
     */
    fun onTalk(item: String)
}
