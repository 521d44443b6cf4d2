package com.tortenex.module_home

import com.kd.base.model.ManMeetBean

interface ManOnOprateListener {
    fun onHeart(item: ManMeetBean)

    /**
     * Receives the user's IM id, not the ManMeetBean passed to onHeart.
     */
    fun onTalk(imUser: String)
}
